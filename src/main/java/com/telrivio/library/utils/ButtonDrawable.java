/*
 * Puts a drawable resource on the left or right of a TextView or Button at its minimum size, and
 * clears every other compound drawable on that view.
 */
package com.telrivio.library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

public class ButtonDrawable {
    public static void setDrawable(Context  context,int image,TextView textView) {
        Resources res = context.getResources();
        Drawable img_off = res.getDrawable(image);
        // setCompoundDrawables draws with the drawable's own bounds, so without this line the
        // image would have zero size and not appear.
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        textView.setCompoundDrawables(img_off, null, null, null);
    }

    public static void setDrawableRight(Context  context,int image,TextView textView) {
        Resources res = context.getResources();
        Drawable img_off = res.getDrawable(image);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        textView.setCompoundDrawables(null, null, img_off, null);
    }
    /**
     * Same as the TextView version; Button is a TextView, so Java picks this overload only when
     * the argument's static type is Button.
     */
    public static void setDrawable(Context  context,int image,Button button) {
        Resources res = context.getResources();
        Drawable img_off = res.getDrawable(image);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        button.setCompoundDrawables(img_off, null, null, null);
    }
}
