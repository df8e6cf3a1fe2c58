// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Answer of BmobFile.upload.
package cn.bmob.v3.listener;

public abstract class UploadFileListener {

	public abstract void onSuccess();

	/** Percent done; does nothing unless overridden. */
	public void onProgress(Integer value) {
	}

	public abstract void onFailure(int code, String msg);
}
