/*
 * Creates one HttpUtils and one BitmapUtils on first request and hands out the same objects
 * afterwards, so a setting changed on either is seen by every caller.
 */
package com.evnenor.phone.boss.notification.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

/**
 * 
*@ClassName: XUtilsManager
*@Description: 得到XUtils的实例
 */
public class XUtilsManager {
	public static HttpUtils httpUtils = null;
	public static BitmapUtils bitmapUtils=null;
	public static HttpUtils getHttpUtilsInstance(){
		if (httpUtils==null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}
	/**
	 * The context is used only on the first call.
	 */
	public static BitmapUtils getBitmapUtilsInstance(Context context){
		if (bitmapUtils==null) {
			bitmapUtils = new BitmapUtils(context);
		}
		return bitmapUtils;
	}
}
