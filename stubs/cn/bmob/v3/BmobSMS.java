// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// SMS codes: a requested code is kept for that phone and logged (the log stands for the receiving phone).
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;

public class BmobSMS {

	/** Sends a six-digit code to the phone; answers with the SMS id. */
	public static void requestSMSCode(Context context, String phoneNumber, String template,
			final RequestSMSCodeListener listener) {
		final Integer smsId;
		if (phoneNumber == null || phoneNumber.trim().length() == 0) {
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
					listener.done(null, new BmobException(9018, "mobilePhoneNumber is empty."));
				}
			}
		});
	}
}
