/*
 * Shows a title and its description side by side in one horizontal row; the caller fills both
 * through the two setters.
 */
package com.telrivio.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;

/**
 * One "title: description" line, as a product's attribute and its value.
 */
public class SettingView extends LinearLayout {
	private final TextView tv_setting_title;
	private final TextView tv_setting_des;

	public SettingView(Context context) {
		this(context, null);
	}

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The two-argument inflate attaches the layout's views to this row, so the lookups below
		// find them among its children.
		LayoutInflater.from(context).inflate(R.layout.view_setting, this);
		tv_setting_title = (TextView) findViewById(R.id.tv_setting_title);
		tv_setting_des = (TextView) findViewById(R.id.tv_setting_des);
	}

	/**
	 * The title and description are set separately, and each replaces only its own text.
	 */
	public void setTitle(String title) {
		tv_setting_title.setText(title);
	}

	public void setDes(String des) {
		tv_setting_des.setText(des);
	}
}
