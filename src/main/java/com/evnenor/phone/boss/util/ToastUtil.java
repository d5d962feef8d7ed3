/*
 * Shows short custom-layout toasts through two cached Toast/TextView pairs held in static fields.
 * Each pair is built on first use from the application context. Later calls only swap the text and
 * show the same Toast again, so a new message reuses the existing toast rather than creating
 * another one.
 */
package com.evnenor.phone.boss.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.boss.aer.R;

/**
 * Toast 显示
 */
public class ToastUtil {
	/**
	 * toast1 and tv_sign_text1 serve the fixed-offset overload. toast2 and tv_sign_text2 serve the
	 * overload that takes a height. If either member of a pair is null, that pair is rebuilt.
	 */
	public static Toast toast1 = null;
	public static TextView tv_sign_text1 = null;
	public static Toast toast2 = null;
	public static TextView tv_sign_text2 = null;

	public static void show(Context context, String msg) {
		if (toast1 == null || tv_sign_text1 == null) {
			// Only the first call inflates the layout, using the application context. Later
			// calls reuse the cached view whatever context they pass.
			View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast, null); // 获得自定义布局
			tv_sign_text1 = (TextView) layout.findViewById(R.id.tv_sign_text);
			toast1 = new Toast(context.getApplicationContext());
			toast1.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, (int) context.getResources().getDimension(R.dimen.my_48dp));
			toast1.setDuration(Toast.LENGTH_SHORT);
			toast1.setView(layout);
		}
		tv_sign_text1.setText(msg);
		toast1.show();
	}

	/**
	 * hight is in dp and is converted to pixels with DipPx on every call.
	 */
	public static void show(Context context, String msg, int hight) {
		if (toast2 == null || tv_sign_text2 == null) {
			View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast, null); // 获得自定义布局
			tv_sign_text2 = (TextView) layout.findViewById(R.id.tv_sign_text);
			toast2 = new Toast(context.getApplicationContext());
			toast2.setDuration(Toast.LENGTH_SHORT);
			toast2.setView(layout);
			
		}
		tv_sign_text2.setText(msg);
		// Gravity is reapplied on every call, unlike in the other overload, so the latest hight
		// replaces any earlier offset on the shared toast2.
		toast2.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, DipPx.dip2px(context, hight));
		toast2.show();
	}
	
}
