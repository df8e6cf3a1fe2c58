// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// A user: a row of the "_User" table; sign-up, log-in, the current user until log-out, SMS password reset.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.ResetPasswordByCodeListener;
import cn.bmob.v3.listener.SaveListener;

public class BmobUser extends BmobObject {

	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String email;
	private String mobilePhoneNumber;
	private Boolean mobilePhoneNumberVerified;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public void setMobilePhoneNumberVerified(Boolean mobilePhoneNumberVerified) {
		this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
	}

	/** Stores the user unless the username is taken; the new user becomes the current user. */
	public void signUp(Context context, final SaveListener listener) {
		final int result = BmobStore.signUp(this);
		final String name = getUsername();
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (result == 0) {
					listener.onSuccess();
				} else if (result == 202) {
					listener.onFailure(202, "username '" + name + "' already taken.");
				} else {
					listener.onFailure(109, "username or password is empty.");
				}
			}
		});
	}

	/** Checks username and password; on success this user is the current user until logOut. */
	public void login(Context context, final SaveListener listener) {
		final boolean ok = BmobStore.login(this);
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.onSuccess();
				} else {
					listener.onFailure(101, "username or password incorrect.");
				}
			}
		});
	}

	public static void logOut(Context context) {
		BmobStore.logOut();
	}

	/** The logged-in user read from its row as an instance of clazz, or null. */
	public static <T> T getCurrentUser(Context context, Class<T> clazz) {
		return BmobStore.user(clazz, BmobStore.currentUserId());
	}

	/** Sets the password of the user whose phone was sent that code. */
	public static void resetPasswordBySMSCode(Context context, String code, String newPassword,
			final ResetPasswordByCodeListener listener) {
		final int result = code == null || newPassword == null || newPassword.length() == 0 ? 207
				: BmobStore.resetPassword(code, newPassword);
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (result == 0) {
					listener.done(null);
				} else if (result == 101) {
					listener.done(new BmobException(101, "no user has the phone that code was sent to."));
				} else {
					listener.done(new BmobException(207, "code error."));
				}
			}
		});
	}
}
