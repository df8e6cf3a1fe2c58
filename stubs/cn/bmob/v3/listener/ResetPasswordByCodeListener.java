// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Answer of BmobUser.resetPasswordBySMSCode.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class ResetPasswordByCodeListener {

	/** e is null on success. */
	public abstract void done(BmobException e);
}
