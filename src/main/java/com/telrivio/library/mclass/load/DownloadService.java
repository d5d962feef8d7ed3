package com.telrivio.library.mclass.load;

import android.content.Context;

/**
 * Holds the app's one DownloadManager (made again when the application context changes).
 */
public class DownloadService {

	private static DownloadManager DOWNLOAD_MANAGER;

	public static DownloadManager getDownloadManager(Context context) {
		Context appContext = context.getApplicationContext();
		if (DOWNLOAD_MANAGER == null || DOWNLOAD_MANAGER.getContext() != appContext) {
			DOWNLOAD_MANAGER = new DownloadManager(appContext);
		}
		return DOWNLOAD_MANAGER;
	}
}
