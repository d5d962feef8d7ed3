package com.telrivio.library.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Exact decimal arithmetic for prices: doubles go through their decimal strings into BigDecimal,
 * so 0.1 + 0.2 gives 0.3. Rounding is half-up. Also the lenient text-to-number conversions and
 * the price and countdown formats the screens show.
 */
public class Arith {
	/** Decimal places of a division that names none. */
	private static final int DEF_DIV_SCALE = 10;

	public static double add(double v1, double v2) {
		return decimal(v1).add(decimal(v2)).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return decimal(v1).subtract(decimal(v2)).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return decimal(v1).multiply(decimal(v2)).doubleValue();
	}

	public static double div(double v1, double v2) {
		return div(v1, v2, DEF_DIV_SCALE);
	}

	/**
	 * v1 / v2 rounded half-up to scale places; a divisor of 0 throws ArithmeticException.
	 */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		return decimal(v1).divide(decimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * v rounded half-up to scale places: 12.345 gives 12.35.
	 */
	public static double round(double v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		return decimal(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * A price as shown: two places, half-up. 170 gives "170.00", 12.345 gives "12.35".
	 */
	public static String round(double v) {
		return decimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * A balance text as shown: two places, half-up; empty or unreadable text gives "0.00".
	 */
	public static String getBanlance(String balance) {
		return round(stringToDouble(balance));
	}

	/**
	 * Drops the zeros after the decimal point, and the point when nothing is left after it:
	 * "12.50" gives "12.5", "2.0" gives "2". Text without a point is returned as it is.
	 */
	public static String formatPrice(String price) {
		if (price == null || price.indexOf('.') < 0) {
			return price;
		}
		return price.replaceAll("0+$", "").replaceAll("\\.$", "");
	}

	/**
	 * A computed price as text: rounded half-up to two places, without trailing zeros.
	 * 159.996 gives "160", 12.345 gives "12.35".
	 */
	public static String jisuan(double price) {
		return formatPrice(decimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
	}

	public static double stringToDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float stringToFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Whole numbers; a decimal text is cut to its whole part ("90.5" gives 90). Empty or
	 * unreadable text gives 0.
	 */
	public static int stringToInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return (int) stringToDouble(s);
		}
	}

	/**
	 * Seconds from start to end, both "yyyy-MM-dd HH:mm:ss"; 0 when either does not parse.
	 */
	public static int getDiffernet(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			return (int) ((format.parse(end).getTime() - format.parse(start).getTime()) / 1000);
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * A count of seconds as a countdown: "29:05" below an hour, "1:02:03" from an hour on.
	 */
	public static String getTime(int seconds) {
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	public static double ArrayListMax(List<Double> values) {
		return Collections.max(values);
	}

	public static double ArrayListMin(List<Double> values) {
		return Collections.min(values);
	}

	private static BigDecimal decimal(double v) {
		return new BigDecimal(Double.toString(v));
	}
}
