/*
 * Puts a drawable resource on a TextView or Button as a compound drawable, on the left or on the
 * right, and clears the other three sides. Each method looks the image up through the context's
 * resources, sizes it to its own minimum width and height, and then attaches it.
 */
package com.evnenor.phone.boss.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

public class ButtonDrawable {

	public static void setDrawable(Context context, int image, TextView textView) {
		Resources res = context.getResources();
		Drawable img_off = res.getDrawable(image);
		// setCompoundDrawables uses the bounds already set on the drawable, so without this line
		// the image would have no size to draw at.
		img_off.setBounds(0, 0,img_off.getMinimumWidth(), img_off.getMinimumHeight());
		textView.setCompoundDrawables(img_off, null, null, null);
	}
	
	public static void setDrawable(Context context, int image, Button button) {
		Resources res = context.getResources();
		Drawable img_off = res.getDrawable(image);
		img_off.setBounds(0, 0,img_off.getMinimumWidth(), img_off.getMinimumHeight());
		button.setCompoundDrawables(img_off, null, null, null);
	}
	
	public static void setDrawableRight(Context context, int image, TextView textView) {
		Resources res = context.getResources();
		Drawable img_off = res.getDrawable(image);
		img_off.setBounds(0, 0,img_off.getMinimumWidth(), img_off.getMinimumHeight());
		textView.setCompoundDrawables(null, null, img_off, null);
	}
}
