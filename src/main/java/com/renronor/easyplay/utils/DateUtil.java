/*
 * Both helpers create a new SimpleDateFormat on each call, since that class is not safe to share
 * across threads. Both use the device's default time zone, so midnight is local midnight.
 */
package com.renronor.easyplay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按 pattern（如 "yyyy-MM-dd"）格式化毫秒时间
	 */
	public static String format(long time, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd" 形式的日期当天零点的毫秒时间；解析不了时返回 0
	 */
	public static long getdaytime(String day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return sdf.parse(day).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
