// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Answer of Bmob.uploadBatch.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.datatype.BmobFile;

public abstract class UploadBatchListener {

	/** Called once, when every file is stored: the files and their URLs in the given order. */
	public abstract void onSuccess(List<BmobFile> files, List<String> urls);

	/** Does nothing unless overridden. */
	public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {
	}

	public abstract void onError(int statusCode, String errorMsg);
}
