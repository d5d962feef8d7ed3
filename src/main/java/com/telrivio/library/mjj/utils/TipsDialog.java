package com.telrivio.library.mjj.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrivio.library.R;

/**
 * The one tips dialog on screen at a time: a turning progress icon with a message, or the
 * cancel-order dialog that asks for a reason. Showing one closes the one before.
 */
public class TipsDialog {
	private static TipsDialog instance;
	private Dialog dialog;

	/**
	 * confirm gets the reason picked (0, 1, or 2 for "other") and, for "other", the text typed.
	 */
	public interface TipsDialogClickListener {
		void confirm(int flag, String errorMsg);

		void cancel();
	}

	public static synchronized TipsDialog getInstance() {
		if (instance == null) {
			instance = new TipsDialog();
		}
		return instance;
	}

	/**
	 * A progress dialog: the icon turning, the message under it; back closes it when cancelable.
	 */
	public void showProcess(Context context, int iconResId, String message, boolean cancelable) {
		View view = LayoutInflater.from(context).inflate(R.layout.tips_dialog_process, null);
		ImageView iv_tips_icon = (ImageView) view.findViewById(R.id.iv_tips_icon);
		iv_tips_icon.setImageResource(iconResId);
		RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(1000);
		turn.setRepeatCount(Animation.INFINITE);
		turn.setInterpolator(new LinearInterpolator());
		iv_tips_icon.startAnimation(turn);
		((TextView) view.findViewById(R.id.tv_tips_message)).setText(message);
		show(context, view, cancelable);
	}

	/**
	 * Asks why an order is cancelled. A buyer is offered "picked the wrong product" and "no
	 * longer wanted", a seller "wrong information" and "out of stock"; both also "other", with a
	 * field for the reason.
	 */
	public void showCancelDialog(Context context, final TipsDialogClickListener listener, boolean isBuyer) {
		View view = LayoutInflater.from(context).inflate(R.layout.tips_dialog_cancel, null);
		final RadioGroup rg_tips_reason = (RadioGroup) view.findViewById(R.id.rg_tips_reason);
		final EditText et_tips_other = (EditText) view.findViewById(R.id.et_tips_other);
		((RadioButton) view.findViewById(R.id.rb_tips_reason0)).setText(isBuyer ? R.string.tips_reason_wrong_product
				: R.string.tips_reason_wrong_info);
		((RadioButton) view.findViewById(R.id.rb_tips_reason1)).setText(isBuyer ? R.string.tips_reason_not_wanted
				: R.string.tips_reason_no_stock);
		view.findViewById(R.id.tv_tips_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int checked = rg_tips_reason.getCheckedRadioButtonId();
				int flag = checked == R.id.rb_tips_reason1 ? 1 : checked == R.id.rb_tips_reason2 ? 2 : 0;
				String other = flag == 2 ? et_tips_other.getText().toString().trim() : "";
				dismiss();
				listener.confirm(flag, other);
			}
		});
		view.findViewById(R.id.tv_tips_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.cancel();
			}
		});
		show(context, view, true);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	private void show(Context context, View view, boolean cancelable) {
		dismiss();
		dialog = new Dialog(context, R.style.LoadingDialogStyle);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.show();
	}
}
