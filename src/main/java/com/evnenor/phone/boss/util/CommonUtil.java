/*
 * Builds a progress dialog for an activity and writes info-level log lines when the static debug
 * flag is on.
 */
package com.evnenor.phone.boss.util;

import android.app.Activity;
import android.util.Log;

import com.evnenor.phone.boss.view.CustomProgressDialog;

public class CommonUtil {
	/**
	 * While true, both log methods pass through to Log.i; when false, they do nothing.
	 */
	private static boolean debug = true;

	public static CustomProgressDialog showProgressDialog(Activity context,
			String msg) {
		CustomProgressDialog progressDialog = CustomProgressDialog
				.creatNewDialog(context);
		progressDialog.setMessage(msg);
		// The back key can cancel the dialog, but touches outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	public static void log(Class<?> clazz, String str) {
		if (debug) {
			// The tag is the class's fully qualified name.
			Log.i(clazz.getName(), str);
		}
	}

	public static void log(String tag, String str) {
		if (debug) {
			Log.i(tag, str);
		}
	}

}
