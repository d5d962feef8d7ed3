package com.evnenor.phone.boss.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrivio.library.utils.SPUtils;

/**
 * Reads and writes the same preferences file as SPUtils (SPUtils.FILE_NAME): Login writes
 * login_username through SPUtils and reads it back here.
 */
public class SharedPregerencesUtils {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SPUtils.FILE_NAME, Context.MODE_PRIVATE);
	}

	/** A null value removes the key. */
	public static void putString(Context context, String key, String value) {
		SPUtils.putSharePre(context, key, value);
	}

	/** A missing key gives null. */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SPUtils.putSharePre(context, key, value);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return SPUtils.getSharePreBoolean(context, key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		SPUtils.putSharePre(context, key, value);
	}

	/** A missing key gives 0. */
	public static int getInt(Context context, String key) {
		return SPUtils.getSharePreInt(context, key);
	}
}
