/*
 * Deletes a directory tree depth-first.
 */
package com.renronor.easyplay.utils.carmer;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 删除目录及其中所有文件（用于清除头像、照片的本地缓存）
	 */
	public static void deleteDir2(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			return;
		}
		deleteFile(dir);
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory; a null
	 * listFiles result skips the children.
	 */
	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}
}
