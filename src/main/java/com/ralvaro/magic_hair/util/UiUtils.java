package com.ralvaro.magic_hair.util;

import android.content.Context;
import android.widget.Toast;

public class UiUtils {

	/** A short toast of the string resource. */
	public static void toastMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
