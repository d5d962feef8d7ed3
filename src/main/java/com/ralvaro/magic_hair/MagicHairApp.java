package com.ralvaro.magic_hair;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evnenor.phone.boss.ApplicationEx;
import com.ralvaro.magic_hair.style.HairPackageManager;
import com.telrivio.library.mjj.core.SettingManager;

/**
 * The try-on's app-wide state (the application itself is ApplicationEx): its context, a handler
 * on the main thread, the folder downloaded style packages go to, and the package manager. The
 * first call for the manager sets up the settings and scans the packages (the bundled default one
 * and the downloaded ones).
 */
public class MagicHairApp {

	/** Downloaded packages: one JZ<packageId> folder each. */
	public static String localHairPackPath = new java.io.File(getAppExContext().getFilesDir(), "hairpack").getPath();

	private static Handler sUiHandler;

	public static Context getAppExContext() {
		return ApplicationEx.getInstance().getApplicationContext();
	}

	public static synchronized Handler getUiHander() {
		if (sUiHandler == null) {
			sUiHandler = new Handler(Looper.getMainLooper());
		}
		return sUiHandler;
	}

	public static synchronized HairPackageManager getHairPackageManager() {
		HairPackageManager manager = HairPackageManager.getInstance(getAppExContext(), localHairPackPath);
		if (!sScanned) {
			sScanned = true;
			SettingManager.getInstance().init(getAppExContext());
			manager.startScanPackageTask();
		}
		return manager;
	}

	private static boolean sScanned;
}
