package com.telrivio.library.mjj.core;

import android.content.Context;
import android.provider.Settings;

/**
 * Facts about the device the settings read.
 */
public class ContextEnv {

	/** The device's id (Android id), "" when it has none. */
	public static String getUDID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
