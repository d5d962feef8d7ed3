/*
 * Gathers screen density, pixel width and height, and a cache path into a DeviceInfo, and reads
 * the installed version name.
 */
package com.evnenor.phone.boss.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.evnenor.phone.boss.entity.DeviceInfo;

import java.io.File;

/**
 * 初始化App数据
 * 
 */
public class InitAppData {

	public static DeviceInfo getDeviceInfo(Context mContext) {
		DeviceInfo deviceInfo = new DeviceInfo();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		deviceInfo.setDensity(dm.density);
		deviceInfo.setScreenWidth(dm.widthPixels);
		deviceInfo.setScreenHeight(dm.heightPixels);

		File sdcardPath = Environment.getExternalStorageDirectory();
		// The path is the external storage root, then the package name, then a trailing separator.
		// For package a.b, it is root/a.b/. The directory is not created here.
		String path = sdcardPath.getAbsolutePath() + File.separator
				+ mContext.getPackageName() + File.separator;
		deviceInfo.setCachePath(path);
		return deviceInfo;
	}

	public static String getVersionName(Context mContext) {
		String versionName = null;
		PackageManager pm = mContext.getPackageManager();
		try {
			// Flags 0 asks for no extra package details; versionName is still filled.
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
