/*
 * Builds a spinner and a message view in code, without a layout file. Instances come only from
 * creatNewDialog, and setMessage can update the text at any time after that, whether the dialog is
 * shown or not.
 */
package com.evnenor.phone.boss.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner and a message.
 */
public class CustomProgressDialog extends Dialog {
	private TextView mMessage;

	private CustomProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		layout.addView(new ProgressBar(context));
		mMessage = new TextView(context);
		mMessage.setPadding(24, 0, 0, 0);
		layout.addView(mMessage);
		setContentView(layout);
	}

	public static CustomProgressDialog creatNewDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
}
