/*
 * Formats the current time or a shifted day as fixed strings. Boundary times come from literal
 * digits in the pattern, since SimpleDateFormat copies digits and other non-letter characters
 * unchanged. Each call builds a new formatter with Locale.CHINA, so no formatter is shared between
 * threads.
 */
package com.evnenor.phone.boss.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具。时间字符串都是 yyyy-MM-dd HH:mm:ss。
 */
public class TimeTools {

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static String format(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}

	/** 当前时间 */
	public static String getNowTime() {
		return format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
	}

	/** 今天 00:00:00 */
	public static String getToday() {
		return format(Calendar.getInstance(), "yyyy-MM-dd 00:00:00");
	}

	/** 今天 23:59:59 */
	public static String getTodayEnd() {
		return format(Calendar.getInstance(), "yyyy-MM-dd 23:59:59");
	}

	/** 昨天 00:00:00 */
	public static String getYesterday() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls the month and year over, so on the first of a month this yields the
		// last day of the previous month.
		calendar.add(Calendar.DATE, -1);
		return format(calendar, "yyyy-MM-dd 00:00:00");
	}

	/** 昨天 23:59:59 */
	public static String getYesterdayEnd() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -1);
		return format(calendar, "yyyy-MM-dd 23:59:59");
	}

	/** 本月 1 日 00:00:00 */
	public static String getMonth() {
		// Only the year and month come from the calendar; the day and time are literal.
		return format(Calendar.getInstance(), "yyyy-MM-01 00:00:00");
	}

	/** 今年 1 月 1 日 00:00:00 */
	public static String getYear() {
		return format(Calendar.getInstance(), "yyyy-01-01 00:00:00");
	}

	/** 从今天起第 7 天的 23:59:59 */
	public static String getDayTo7() {
		Calendar calendar = Calendar.getInstance();
		// Adds 6, not 7, because today counts as day 1.
		calendar.add(Calendar.DATE, 6);
		return format(calendar, "yyyy-MM-dd 23:59:59");
	}

	/** 0 为周日，6 为周六 */
	public static String toWeek(int week) {
		// week must be 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
		return WEEKS[week];
	}

	/** 两个毫秒时间相差的分钟数 */
	public static int getOffectMinutes(long end, long start) {
		// Integer division truncates toward zero: 119999 ms gives 1, and an end before the start
		// gives a negative count.
		return (int) ((end - start) / (60 * 1000));
	}

	/** 两个毫秒时间相差的小时数 */
	public static int getOffectHour(long end, long start) {
		return (int) ((end - start) / (60 * 60 * 1000));
	}
}
