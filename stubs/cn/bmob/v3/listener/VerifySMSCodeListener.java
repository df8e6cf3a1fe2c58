// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Answer of BmobSMS.verifySmsCode: null, or the error.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class VerifySMSCodeListener {

	/** ex is null when the code is right. */
	public abstract void done(BmobException ex);
}
