/*
 * Checks for and launches the package named in HAIR_APP through the PackageManager.
 */
package com.evnenor.phone.boss.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 打开另一个应用（换发型 App）
 */
public class StartAppUtils {
	/** 换发型 App 的包名 */
	public static final String HAIR_APP = "com.evnenor.phone.miaotiyan";

	/** 该包名的应用是否已安装 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 启动换发型 App；已在运行时回到它 */
	public static void openAppAgain(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(HAIR_APP);
		// Null when the package is missing or has no launcher activity; in that case nothing
		// happens.
		if (intent != null) {
			// Needed because context need not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
