/*
 * Forwards both network checks unchanged to the library's NetUtils, keeping its results and
 * behavior.
 */
package com.evnenor.phone.boss.util;

import android.content.Context;

/**
 * The app's name for com.telrivio.library.utils.NetUtils.
 */
public class NetUtils {

	public static boolean hasNetwork(Context context) {
		return com.telrivio.library.utils.NetUtils.hasNetwork(context);
	}

	public static boolean isWifi(Context context) {
		return com.telrivio.library.utils.NetUtils.isWifi(context);
	}
}
