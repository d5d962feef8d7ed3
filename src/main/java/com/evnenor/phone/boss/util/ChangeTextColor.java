/*
 * Wraps a string in a SpannableStringBuilder that colors the characters from start to end, so it
 * can be passed straight to setText.
 */
package com.evnenor.phone.boss.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * textView.setText(ChangeTextColor.textInfo(temp, Color.RED, 3,temp.length()));
 * 
 */
public class ChangeTextColor {

	public static SpannableStringBuilder textInfo(String tempStr, int color,int start, int end) {
		SpannableStringBuilder style = new SpannableStringBuilder(tempStr);
		// With exclusive-inclusive, text inserted later at end takes the color and text inserted
		// at start does not; start and end must lie within the string.
		style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
}
