/*
 * Base for the app's pages. onCreate fills the shared fields (context, userManager, mApplication
 * and screen width W) and registers the page with ActivityCollector; onDestroy unregisters it.
 * Subclasses must call super.onCreate before using those fields. It also provides toasts, logging,
 * current-user lookup, progress dialogs delegated to BaseFragment, and keyboard hiding.
 * updateUserInfos sends the device location to the server and reloads the friend map.
 */
package com.renronor.easyplay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.bmob.im.BmobUserManager;
import cn.bmob.im.bean.BmobChatUser;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.renronor.easyplay.bean.MyUser;
import com.renronor.easyplay.fragment.BaseFragment;
import com.renronor.easyplay.utils.ActivityCollector;
import com.renronor.easyplay.utils.CollectionUtils;

import java.util.List;

/**
 * 页面基类：上下文、用户管理、Toast、日志、加载对话框、当前用户，
 * 并登记到 ActivityCollector，退出登录时可以关闭所有页面。
 */
public class BaseActivity extends Activity {

	protected Context context;
	protected BmobUserManager userManager;
	protected MyApplication mApplication;
	/**
	 * 屏幕宽度，每个页面 onCreate 时更新
	 */
	public static int W;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		userManager = BmobUserManager.getInstance(this);
		mApplication = MyApplication.getInstance();
		W = getResources().getDisplayMetrics().widthPixels;
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 每个页面复用一个Toast，新消息直接替换正在显示的那条
	 */
	Toast mToast;

	/**
	 * Null or empty text is ignored. Posting to the UI thread lets network callbacks call this
	 * directly.
	 */
	public void ShowToast(final String text) {
		if (!TextUtils.isEmpty(text)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			});
		}
	}

	public void ShowToast(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(resId);
				}
				mToast.show();
			}
		});
	}

	public void ShowLog(String msg) {
		Log.i("EasyPlay", msg);
	}

	/**
	 * 当前登录的用户，未登录时为 null
	 */
	public MyUser GetCurrentUser() {
		// Returns the cached user as MyUser, so callers can use MyUser fields without a cast.
		return BmobUser.getCurrentUser(this, MyUser.class);
	}

	/**
	 * 加载对话框与标签页共用 BaseFragment 的：每次 show 新建一个对话框，cancel 只关闭最近的一个
	 */
	public static void showProgress(Context context) {
		BaseFragment.showProgress(context);
	}

	public static void cancelProgress() {
		BaseFragment.cancelProgress();
	}

	public static void showProgress03(Context context) {
		BaseFragment.showProgress02(context);
	}

	public static void cancelProgress03() {
		BaseFragment.cancelProgress02();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Skipped when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN. Otherwise
		// it needs a focused view to supply the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			View focus = getCurrentFocus();
			if (focus != null && manager != null) {
				manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 登录后调用：把设备当前位置存到当前用户上，并把用户的好友加载到 MyApplication 的联系人中
	 */
	public void updateUserInfos() {
		// The location update and the contact query start independently; neither waits for the
		// other.
		updateUserLocation();
		userManager.queryCurrentContactList(new FindListener<BmobChatUser>() {

			@Override
			public void onSuccess(List<BmobChatUser> list) {
				// A successful query replaces the whole contact map in MyApplication. A failure
				// only logs and leaves the old map in place.
				mApplication.setContactList(CollectionUtils.list2map(list));
			}

			@Override
			public void onError(int code, String msg) {
				ShowLog("查询好友列表失败：" + msg);
			}
		});
	}

	/**
	 * 还没有定位到位置（经纬度为空字符串）或未登录时什么都不做
	 */
	private void updateUserLocation() {
		String latitude = mApplication.getLatitude();
		String longtitude = mApplication.getLongtitude();
		MyUser user = GetCurrentUser();
		// The location strings stay "" until the first fix arrives, so an empty string means there
		// is nothing to send yet.
		if (user == null || latitude.equals("") || longtitude.equals("")) {
			return;
		}
		// A new MyUser holding only the location is updated against the current user's object id,
		// rather than by changing the cached current user.
		MyUser newUser = new MyUser();
		// BmobGeoPoint 的参数顺序是经度在前、纬度在后
		newUser.setLocation(new BmobGeoPoint(Double.parseDouble(longtitude), Double.parseDouble(latitude)));
		newUser.update(this, user.getObjectId(), new UpdateListener() {

			@Override
			public void onSuccess() {
				ShowLog("用户位置已更新");
			}

			@Override
			public void onFailure(int code, String msg) {
				ShowLog("用户位置更新失败：" + msg);
			}
		});
	}
}
