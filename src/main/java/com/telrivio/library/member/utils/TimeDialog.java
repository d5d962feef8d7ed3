package com.telrivio.library.member.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.telrivio.library.R;

import java.util.Locale;

/**
 * A date picking dialog: a title, a date picker and a confirm button that hands the picked date
 * as "yyyy-MM-dd" to the listener.
 */
public class TimeDialog extends Dialog implements View.OnClickListener {

	private TextView tv_title;
	private DatePicker dp_time;
	private OnTimeSelectListener listener;

	public interface OnTimeSelectListener {
		void onTimeSelect(String time);
	}

	public TimeDialog(Context context) {
		super(context, R.style.LoadingDialogStyle);
		setContentView(R.layout.member_dialog_time);
		setCanceledOnTouchOutside(true);
		tv_title = (TextView) findViewById(R.id.member_time_title);
		dp_time = (DatePicker) findViewById(R.id.member_time_picker);
		findViewById(R.id.member_time_ok).setOnClickListener(this);
		findViewById(R.id.member_time_cancel).setOnClickListener(this);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * Starts the picker at a "yyyy-MM-dd" date; text that isn't one leaves today.
	 */
	public void setTime(String time) {
		String[] t = time.split("-");
		try {
			dp_time.updateDate(Integer.parseInt(t[0]), Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]));
		} catch (RuntimeException e) {
			// not a date: the picker keeps today
		}
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.member_time_ok && listener != null) {
			listener.onTimeSelect(String.format(Locale.CHINA, "%04d-%02d-%02d",
					dp_time.getYear(), dp_time.getMonth() + 1, dp_time.getDayOfMonth()));
		}
		dismiss();
	}
}
