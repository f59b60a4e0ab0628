/*
 * Static helpers for the quote detail screens. They turn time strings and tick seconds into
 * minutes, format minute counts and K-line stamps as text, and format indicator values. Two
 * separate double-click guards keep their last-click times in static fields, so the back button
 * and the period switch never block each other.
 */
package com.calsalix.hrwealththrough.util.market;

import java.util.Locale;

/**
 * 行情详情用的时间换算、防连点和数值格式
 */
public class BasicUtils {

	private static long lastClickTime;
	private static long mylastClickTime;

	/**
	 * 开收市时间 "HH:mm-HH:mm" 中开市时刻距0点的分钟数，格式不对时为0
	 */
	public static int getkaipanTimes(String open_close_time) {
		try {
			// Only the part before '-' is read, so "21:00-02:30" gives 21*60+0 = 1260; a missing
			// ':' or non-digit text lands in the catch.
			String[] hm = open_close_time.split("-")[0].trim().split(":");
			return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 距0点的毫秒数转为 "HH:mm"（超过一天的从头算）
	 */
	public static String calculatTime(int millis) {
		// The input is in milliseconds, so callers pass minutes*60000; 1500 minutes wraps past
		// midnight to 60, which prints as "01:00".
		int minutes = millis / 60000 % (24 * 60);
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * 主推包的 m_nSecond（开市以来的秒数）换成开市以来的整分钟数
	 */
	public static int getZhuTuiTime(String m_nSecond) {
		try {
			// Integer division drops partial minutes, so 5459 seconds gives 90.
			return Integer.parseInt(m_nSecond.trim()) / 60;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 分钟K线的时间 yyMMddHHmm 转为 "MM-dd HH:mm"，格式不对时为""
	 */
	public static String getFiveAndOther(String time) {
		if (time == null || !time.matches("\\d{1,10}")) {
			return "";
		}
		// Zero-padding to 10 digits restores a leading zero, so 901021530 becomes 0901021530 and
		// prints "01-02 15:30"; the two year digits are dropped.
		String t = String.format(Locale.US, "%010d", Long.parseLong(time));
		return t.substring(2, 4) + "-" + t.substring(4, 6) + " " + t.substring(6, 8)
				+ ":" + t.substring(8, 10);
	}

	/**
	 * 500毫秒内的第二次点击算连点（返回按钮用）
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// The time is stored even when a double click is reported, so with taps at 0, 300 and 700
		// ms both the second and the third are rejected.
		lastClickTime = time;
		return 0 < timeD && timeD < 500;
	}

	/**
	 * 500毫秒内的第二次点击算连点（K线周期切换用）；同一毫秒内的重入不算
	 */
	public static boolean myisFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - mylastClickTime;
		mylastClickTime = time;
		return 0 < timeD && timeD < 500;
	}

	/**
	 * 指标数值保留两位小数
	 */
	public static String getpriceFormat(double value) {
		return String.format(Locale.US, "%.2f", value);
	}
}
