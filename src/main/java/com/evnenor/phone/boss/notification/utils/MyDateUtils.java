/*
 * Formats dates as text in the Chinese locale: the current time as "yyyy-MM-dd HH:mm:ss", and such
 * full timestamps turned into shorter forms for display.
 */
package com.evnenor.phone.boss.notification.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDateUtils {
	/**
	 * 得到当前时间
	 */
	public static String getCurrTime() {
		String currTime = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINESE);
		Date curDate = new Date();
		currTime = formatter.format(curDate);
		return currTime;
	}

	public static String getShortDate(String currTime) {
		String date = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINESE);
		try {
			// The input is kept first, so a string that fails to parse is returned unchanged
			// instead of an empty string.
			date = currTime;
			Date curDate = formatter.parse(currTime);
			// Drops the time and joins year, month and day with dots.
			formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINESE);
			date = formatter.format(curDate);
		} catch (ParseException e) {
		}
		return date;
	}

	public static String getDate(String currTime) {
		String date = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINESE);
		try {
			date = currTime;
			Date curDate = formatter.parse(currTime);
			// Keeps month, day, hours and minutes; the year and seconds are dropped.
			formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
			date = formatter.format(curDate);
		} catch (ParseException e) {
		}
		return date;
	}
}
