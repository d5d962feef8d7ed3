/*
 * Reports whether external storage is currently in the mounted state.
 */
package com.telrivio.library.mjj.utils;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardUtils {

	/** 外部存储是否已挂载可用 */
	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
