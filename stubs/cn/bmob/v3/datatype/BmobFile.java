// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// A file: upload copies it into the app's files dir and gives back a file:// URL the image loader can show.
package cn.bmob.v3.datatype;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.listener.UploadFileListener;

public class BmobFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private final File file;
	private String url;

	public BmobFile(File file) {
		this.file = file;
	}

	public void upload(Context context, final UploadFileListener listener) {
		String error = null;
		try {
			url = BmobStore.keepFile(context, file);
		} catch (IOException e) {
			error = e.getMessage();
		}
		final String failure = error;
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (failure != null) {
					listener.onFailure(9016, failure);
				} else {
					listener.onProgress(100);
					listener.onSuccess();
				}
			}
		});
	}

	/** The file:// URL after a successful upload, else null. */
	public String getFileUrl(Context context) {
		return url;
	}
}
