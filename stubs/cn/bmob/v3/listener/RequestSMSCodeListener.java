// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Answer of BmobSMS.requestSMSCode: the SMS id, or an error.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class RequestSMSCodeListener {

	/** ex is null on success. */
	public abstract void done(Integer smsId, BmobException ex);
}
