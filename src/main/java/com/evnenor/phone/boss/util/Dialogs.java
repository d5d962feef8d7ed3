/*
 * Builds the app's dialogs. Two-button and one-button dialogs and the update prompt are passed
 * through to BaseDialogs; the bottom-sheet pickers share showItems, and the two text-input dialogs
 * share showInput. Each method shows the dialog before returning it, so callers can keep the
 * reference and dismiss it later.
 */
package com.evnenor.phone.boss.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.telrivio.library.utils.BaseDialogs;

/**
 * 对话框。两个按钮和单个按钮的对话框由 BaseDialogs 显示。
 */
public class Dialogs {

	/**
	 * Adds nothing to the library listener, so a listener of this type can be passed straight to
	 * BaseDialogs.
	 */
	public interface DialogClickListener extends BaseDialogs.DialogClickListener {
	}

	/**
	 * confirm 传回输入框的内容
	 */
	public interface SubmitOrderDialogClickListener {
		public void confirm(String number);

		public void cancel();
	}

	/**
	 * Forwarded unchanged; the button layout and callbacks are BaseDialogs'.
	 */
	public static Dialog showTwoBtnDialog(Activity activity, String title, String content, DialogClickListener dialogClickListener) {
		return BaseDialogs.showTwoBtnDialog(activity, title, content, dialogClickListener);
	}

	/**
	 * Maps to the library's showSingleBtnDialog.
	 */
	public static Dialog showOneBtnDialog(Activity activity, String title, String content, DialogClickListener dialogClickListener) {
		return BaseDialogs.showSingleBtnDialog(activity, title, content, dialogClickListener);
	}

	/**
	 * 发现新版本：confirm 立即更新，cancel 以后再说
	 */
	public static Dialog showUpadteDialog(Activity activity, String message, DialogClickListener dialogClickListener) {
		return BaseDialogs.showTwoBtnDialog(activity, "发现新版本", message, "以后再说", "立即更新", false, dialogClickListener);
	}

	/**
	 * 底部选择：拍照（confirm）、从相册选择（cancel）、取消
	 */
	public static Dialog showBottomDialog(Activity activity, DialogClickListener dialogClickListener) {
		return showItems(activity, "拍照", "从相册选择", dialogClickListener);
	}

	/**
	 * 底部两个按钮：保存图片（confirm）、取消（cancel）
	 */
	public static Dialog showBottomTwoDialog(Activity activity, DialogClickListener dialogClickListener) {
		return showItems(activity, "保存图片", null, dialogClickListener);
	}

	/**
	 * 会话的两个操作：first 调 confirm，second 调 cancel
	 */
	public static Dialog showTwoBtnDialogForMessage(Activity activity, String first, String second, DialogClickListener dialogClickListener) {
		return showItems(activity, first, second, dialogClickListener);
	}

	/**
	 * 会员支付：输入会员号
	 */
	public static Dialog submitOrder(Activity activity, SubmitOrderDialogClickListener listener) {
		return showInput(activity, "会员支付", "请输入会员号", "", InputType.TYPE_CLASS_NUMBER, listener);
	}

	/**
	 * 添加或修改造型师级别，level 为输入框的初始内容
	 */
	public static Dialog designerLevel(Activity activity, String level, SubmitOrderDialogClickListener listener) {
		return showInput(activity, "造型师级别", "请输入级别名称", level, InputType.TYPE_CLASS_TEXT, listener);
	}

	/**
	 * 底部列表。second 为 null 时只有 first 和取消两项，取消调 cancel；否则取消只关闭。
	 */
	private static Dialog showItems(Activity activity, String first, final String second, final DialogClickListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.LoadingDialogStyle);
		// Tapping outside dismisses without calling the listener, so neither confirm nor cancel
		// fires then.
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialogs_bottom, null);
		Button btn_first = (Button) view.findViewById(R.id.btn_first);
		Button btn_second = (Button) view.findViewById(R.id.btn_second);
		btn_first.setText(first);
		// Example: showBottomTwoDialog passes null, so only "保存图片" and the cancel button are
		// visible.
		if (second == null) {
			btn_second.setVisibility(View.GONE);
		} else {
			btn_second.setText(second);
		}
		// One click handler serves all three buttons; it dismisses first, then dispatches by view
		// id.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With a null listener, every button only dismisses.
				if (listener == null) {
					return;
				}
				// Trace: with second null, btn_cancel reaches the second branch through second ==
				// null and calls cancel. With second set, btn_cancel matches neither branch, so no
				// callback fires.
				if (v.getId() == R.id.btn_first) {
					listener.confirm();
				} else if (v.getId() == R.id.btn_second || second == null) {
					listener.cancel();
				}
			}
		};
		btn_first.setOnClickListener(click);
		btn_second.setOnClickListener(click);
		// btn_cancel gets no text here; its label comes from the layout.
		view.findViewById(R.id.btn_cancel).setOnClickListener(click);
		dialog.setContentView(view);
		// Pinned to the bottom and stretched to full width, with its height fitting the content.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}

	private static Dialog showInput(Activity activity, String title, String hint, String text, int inputType,
			final SubmitOrderDialogClickListener listener) {
		// Uses the same style and outside-tap dismissal as showItems; an outside tap calls neither
		// callback.
		final Dialog dialog = new Dialog(activity, R.style.LoadingDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialogs_input, null);
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		final EditText et_input = (EditText) view.findViewById(R.id.et_input);
		et_input.setInputType(inputType);
		et_input.setHint(hint);
		// submitOrder passes "", and designerLevel passes the current level so it can be edited.
		et_input.setText(text);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// listener is called without a null check, so it must be non-null.
				listener.cancel();
			}
		});
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Passes the trimmed text, which may be empty; callers have to check it
				// themselves.
				listener.confirm(et_input.getText().toString().trim());
			}
		});
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
