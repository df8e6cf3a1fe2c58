/*
 * String helpers: a blank check and a reader that returns a whole stream as text.
 */
package com.renronor.easyplay.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符串工具
 */
public class ToolString {

	/**
	 * 不为null，且去掉首尾空白后不为空
	 */
	public static boolean isNoBlankAndNoNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 以UTF-8读出整个流的文本（如assets中的json文件），读完后关闭流
	 */
	public static String readTextFile(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		try {
			// Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
			// character split across two 1024-byte reads still decodes correctly.
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
		} catch (IOException e) {
			// On a read error, the bytes read so far are still decoded and returned.
			Log.e("ToolString", "readTextFile: " + e.getMessage());
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		try {
			return outputStream.toString("UTF-8");
		} catch (IOException e) {
			return outputStream.toString();
		}
	}
}
