// Part of the stand-in for the hosted Bmob service (data/user/file/SMS/IM), written from the app's calls.
// Entry points: initialize (nothing to connect to in-process) and the batch file upload.
package cn.bmob.v3;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UploadBatchListener;

public class Bmob {

	/** The in-process service needs no connection or key. */
	public static void initialize(Context context, String applicationId) {
	}

	/** Stores every file under the app's files dir; onSuccess once, with all files and their file:// URLs. */
	public static void uploadBatch(Context context, final String[] filePaths, final UploadBatchListener listener) {
		final List<BmobFile> files = new ArrayList<BmobFile>();
		final List<String> urls = new ArrayList<String>();
		String error = filePaths == null || filePaths.length == 0 ? "no files to upload." : null;
		for (int i = 0; error == null && i < filePaths.length; i++) {
			File file = new File(filePaths[i]);
			try {
				String url = BmobStore.keepFile(context, file);
				BmobFile bf = new BmobFile(file);
				BmobStore.set(bf, "url", url);
				files.add(bf);
				urls.add(url);
			} catch (IOException e) {
				error = e.getMessage();
			}
		}
		final String failure = error;
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				if (failure != null) {
					listener.onError(9016, failure);
					return;
				}
				int total = files.size();
				for (int i = 0; i < total; i++) {
					listener.onProgress(i + 1, 100, total, (i + 1) * 100 / total);
				}
				listener.onSuccess(files, urls);
			}
		});
	}
}
