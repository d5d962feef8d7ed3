/*
 * Decides whether a file download may start: Wi-Fi always allows it, and otherwise the user's
 * mobile-network preference decides, which defaults to false.
 */
package com.evnenor.phone.boss.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 此文件是否需要下载工具类
 * 
 * 
 */
public class DownLoadNetUtil {

	/**
	 *  判断是否能下载文件
	 *  
	 * @param context
	 * @return
	 */
	public static boolean isLoad(Context context) {
		
		boolean isLoad = NetUtils.isWifi(context); // 先判断 Wifi
		
		boolean loadByMobile = false;

		if (!isLoad) { // 如果 Wifi没连接，再判断 3G网络 以及 用户设置
			
			// The preference is read only when Wi-Fi is not connected.
			SharedPreferences preferences = context
					.getSharedPreferences(
							"yingxtAndroidUserPreferences",
							Context.MODE_PRIVATE);

			// 用户设置的移动网络下是否下载文件，默认否
			loadByMobile = preferences
					.getBoolean(
							"loadbymobilenetwork",
							false);

			isLoad = loadByMobile;
		}

		return isLoad;

		
	}
}
