/*
 * Classifies the current connection as WIFI, MOBILE or NONE from the ConnectivityManager states
 * for the wifi and mobile network types. getInstance keeps one shared instance built with the
 * first context passed, and each getConnectState call also stores the two states it read in public
 * fields.
 */
package com.evnenor.phone.boss.notification.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
	private Context mContext = null;
	public static NetWorkUtils mNetWorkUtils = null;
	public NetworkInfo.State wifiState = null;
	public NetworkInfo.State mobileState = null;

	public enum NetWorkState {
		WIFI, MOBILE, NONE
	}

	/**
	 * Only the first call's context is kept; contexts passed later are ignored.
	 */
	public static NetWorkUtils getInstance(Context context) {
		if (mNetWorkUtils == null) {
			mNetWorkUtils = new NetWorkUtils(context);
		}
		return mNetWorkUtils;
	}

	public NetWorkUtils(Context context) {
		this.mContext = context;
	}

	public NetWorkUtils() {

	}

	public NetWorkState getConnectState() {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
		// devices without a wifi or mobile radio return no info for that type
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		wifiState = wifiInfo != null ? wifiInfo.getState() : null;
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		mobileState = mobileInfo != null ? mobileInfo.getState() : null;
		// Checks run in order: wifi down with mobile up gives MOBILE, both down gives NONE, and
		// connected wifi gives WIFI even when mobile is also up. If wifi info is missing, the
		// result is NONE even when mobile is connected.
		if (wifiState != null && mobileState != null
				&& NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED == mobileState) {

			return NetWorkState.MOBILE;
		} else if (wifiState != null && mobileState != null
				&& NetworkInfo.State.CONNECTED != wifiState
				&& NetworkInfo.State.CONNECTED != mobileState) {

			return NetWorkState.NONE;
		} else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {

			return NetWorkState.WIFI;
		}
		return NetWorkState.NONE;
	}
}
