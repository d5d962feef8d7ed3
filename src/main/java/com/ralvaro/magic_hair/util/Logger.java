package com.ralvaro.magic_hair.util;

import android.util.Log;

/**
 * The try-on's log: debug and info lines under the tag "MagicHair" unless one is given.
 */
public class Logger {
	private static final String TAG = "MagicHair";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
