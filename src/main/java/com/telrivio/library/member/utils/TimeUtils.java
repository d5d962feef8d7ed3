package com.telrivio.library.member.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the member and bill screens show and send them.
 */
public class TimeUtils {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * The start of today, "yyyy-MM-dd 00:00:00".
	 */
	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + " 00:00:00";
	}

	/**
	 * The day of a time in milliseconds, "yyyy-MM-dd".
	 */
	public static String getDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * Whole days from startDate to endDate, as text. Only the "yyyy-MM-dd" start of each is read;
	 * "0" when either does not parse.
	 */
	public static String getOff(String startDate, String endDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			long start = format.parse(startDate).getTime();
			long end = format.parse(endDate).getTime();
			return String.valueOf(Math.round((end - start) / (double) DAY_MILLIS));
		} catch (ParseException e) {
			return "0";
		}
	}
}
