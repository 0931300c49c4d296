/*
 * Formats times for display: server timestamps, call durations in milliseconds, and chat times
 * that drop the parts matching the current date.
 */
package com.cyrerex.livetranslation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

	/** 秒(10位左右)或毫秒(13位)时间戳 -> "yyyy-MM-dd HH:mm"; 空值返回 "" */
	public static String parseTime(String time) {
		if (time == null) return "";
		time = time.trim();
		if (time.length() == 0 || "null".equals(time)) return "";
		long t;
		try {
			t = Long.parseLong(time);
		} catch (NumberFormatException e) {
			return time.startsWith("null") ? "" : time;
		}
		if (t == 0) return "";
		// Fewer than 12 digits is read as seconds: "1500000000" has 10 digits and is multiplied by
		// 1000, while a 13-digit value is used as milliseconds.
		if (time.length() < 12) t *= 1000;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t));
	}

	/** 通话时长(毫秒) -> "HH:mm:ss" */
	public static String getHHmmss(long duration) {
		long s = duration / 1000;
		// For example 3,725,000 ms is 3725 s, shown as 01:02:05.
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** 聊天时间: 今天只显示 "HH:mm", 今年显示 "MM-dd HH:mm", 否则 "yyyy-MM-dd HH:mm" */
	public static String getChatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		String pattern;
		// The year is compared first, so the same day-of-year in another year still shows the full
		// date.
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR))
			pattern = "yyyy-MM-dd HH:mm";
		else if (c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))
			pattern = "MM-dd HH:mm";
		else
			pattern = "HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
