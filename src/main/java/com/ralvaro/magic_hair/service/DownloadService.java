package com.ralvaro.magic_hair.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralvaro.magic_hair.download.DownloadOperater;

/**
 * Holds the one DownloadOperater of the app, so downloads go on while screens come and go.
 */
public class DownloadService extends Service {

	private static DownloadOperater sDownloadManager;

	public static synchronized DownloadOperater getDownloadManager(Context context) {
		if (sDownloadManager == null) {
			sDownloadManager = new DownloadOperater(context.getApplicationContext());
		}
		return sDownloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
