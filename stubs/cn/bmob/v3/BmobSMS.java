// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// SMS codes: a requested code is kept for that phone and logged (the log stands for the receiving phone);
// a code is verified against the last one that phone got.
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

public class BmobSMS {

	/** Sends a six-digit code to an 11-digit mobile number; answers with the SMS id. */
	public static void requestSMSCode(Context context, String phoneNumber, String template,
			final RequestSMSCodeListener listener) {
		final Integer smsId;
		if (phoneNumber == null || !phoneNumber.matches("1\\d{10}")) {
			smsId = null;
		} else {
			String code = BmobStore.sendCode(phoneNumber);
			smsId = BmobStore.nextSmsId();
			Log.i("BmobSMS", "SMS " + smsId + " to " + phoneNumber + " (template \"" + template + "\"): code " + code);
		}
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (smsId != null) {
					listener.done(smsId, null);
				} else {
					listener.done(null, new BmobException(301, "mobilePhoneNumber must be a valid mobile number."));
				}
			}
		});
	}

	/** Answers null when code is the last one sent to that phone. */
	public static void verifySmsCode(Context context, String phoneNumber, String code,
			final VerifySMSCodeListener listener) {
		final boolean ok = code != null && code.equals(BmobStore.smsCode(phoneNumber));
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				listener.done(ok ? null : new BmobException(207, "code error."));
			}
		});
	}
}
