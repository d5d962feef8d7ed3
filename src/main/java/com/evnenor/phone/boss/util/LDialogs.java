/*
 * Creates loading dialogs with the LoadingDialogStyle theme and the progress layout, which touches
 * outside the dialog cannot close. The second form also sets the layout's title text. Neither
 * method shows its dialog.
 */
package com.evnenor.phone.boss.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;

public class LDialogs {
	
	public static Dialog alertProgress(Context context) {
		Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(false);
		lDialog.setContentView(R.layout.progress);
		return lDialog;
	}
	
	public static Dialog alertProgress(Context context,String title) {
		Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(false);
		// The layout is inflated here, not passed by id, so that tv_title can be found in it
		// before the dialog is returned.
		View view = LayoutInflater.from(context).inflate(R.layout.progress, null);
		lDialog.setContentView(view);
		 TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		 tv_title.setText(title);
		return lDialog;
	}
	
}
