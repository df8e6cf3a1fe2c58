/*
 * Only MEDIA_MOUNTED counts, so a read-only mount or a removed card returns false.
 */
package com.renronor.easyplay.utils;

import android.os.Environment;

/**
 * 存储卡检查
 */
public class CheckSDcardUtil {

	/**
	 * 外部存储是否已挂载可读写
	 */
	public static boolean isSdcardExisting() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
