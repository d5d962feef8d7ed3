/*
 * Builds and shows choice dialogs. The sex and role dialogs report the tapped option's code
 * through DialogChange and close at once. The two grid dialogs show ServiceItem lists through a
 * CashierAdapter and report when confirm is tapped. Grid choices are stored by setting each item's
 * choice flag in place, so the caller's own list holds the result. The grid dialogs keep the list,
 * the adapter and the last tapped position in static fields that their tap callbacks read, so
 * opening a second grid dialog replaces the state the first one's callbacks use.
 */
package com.evnenor.phone.boss.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrivio.library.mjj.view.NoScrollGridView;
import com.evnenor.phone.boss.adapter.CashierAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ServiceItem;

import java.util.List;

public class OtherDialogs {
	/**
	 * Set each time a grid dialog opens; read by the tap callbacks.
	 */
	private static List<ServiceItem> items;
	private static CashierAdapter mAdapter;
	/**
	 * Last position tapped in sexGrade. The value -1 means no tap, and confirm reports it as is.
	 */
	private static int index = -1;
	
	/**
	 * index picks the option shown as selected at first: 1 marks the first view and 2 the second,
	 * and any other value marks neither. Views not marked keep the icon from their layout.
	 */
	public static Dialog sexChange(final Context context,int index,final DialogChange callback) {
		final Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialogs_sex, null);
		lDialog.setContentView(view);
		 final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		 final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);
		switch (index) {
		case 1:
			ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_selected,tv_man);
			break;
		case 2:
			ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_selected,tv_women);
			break;
		}
		tv_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_selected,tv_man);
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_default,tv_women);
				// The callback runs before dismiss, so a null callback throws here and the dialog
				// stays open.
				callback.change(1);
				lDialog.dismiss();
			}
		});
		
		tv_women.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_default,tv_man);
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_selected,tv_women);
				callback.change(2);
				lDialog.dismiss();
			}
		});
		
		lDialog.show();
		return lDialog;
	}
	
	/**
	 * Receives the chosen code: 1 or 2 from sexChange; 2, 4 or 5 from roleChange; the tapped
	 * position or -1 from sexGrade; and always 0 from sexTime.
	 */
	public interface DialogChange {
		void change(int index);
	}
	
	/**
	 * Follows the same pattern as sexChange with three options. An index of 2, 4 or 5 marks the
	 * matching view, and the code that is reported equals that index.
	 */
	public static Dialog roleChange(final Context context,int index,final DialogChange callback) {
		final Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialogs_role, null);
		lDialog.setContentView(view);
		 final TextView tv_role2 = (TextView) view.findViewById(R.id.tv_role2);
		 final TextView tv_role4 = (TextView) view.findViewById(R.id.tv_role4);
		 final TextView tv_role5 = (TextView) view.findViewById(R.id.tv_role5);
		switch (index) {
		case 2:
			ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_selected,tv_role2);
			break;
		case 4:
			ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_selected,tv_role4);
			break;
		case 5:
			ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_selected,tv_role5);
			break;
		}
		tv_role2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_selected,tv_role2);
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_default,tv_role4);
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_default,tv_role5);
				callback.change(2);
				lDialog.dismiss();
			}
		});
		
		tv_role4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_default,tv_role2);
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_selected,tv_role4);
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_default,tv_role5);
				callback.change(4);
				lDialog.dismiss();
			}
		});
		
		tv_role5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_default,tv_role2);
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_default,tv_role4);
				ButtonDrawable.setDrawable(context,R.drawable.btn_dialog_choose_selected,tv_role5);
				callback.change(5);
				lDialog.dismiss();
			}
		});
		
		lDialog.show();
		return lDialog;
	}
	
	/**
	 * A single-choice grid in which confirm closes the dialog and reports the last tapped
	 * position. For a null or empty list it shows a toast and returns null without building a
	 * dialog, so callers must check the result for null.
	 */
	public static Dialog sexGrade(final Context context,final List<ServiceItem> item,final DialogChange callback) {
		if (item == null || item.size() == 0) {
			ToastUtil.show(context, "暂无级别信息");
			return null;
		}
		// Reset so that a confirm with no tap reports -1, not a position from an earlier dialog.
		// Choice flags already set on the incoming items are left as they are.
		index = -1;
		items = item;
		final Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialogs_grade, null);
		
		NoScrollGridView gv_grade = (NoScrollGridView) view.findViewById(R.id.gv_grade);
		// single choice: selecting one item clears the others
		final CashierAdapter.CashierBtnClick cashierCallBack = new CashierAdapter.CashierBtnClick() {
			@Override
			public void btnClick(int position) {
				// Single choice: a new pick clears every flag first. Tapping the current pick
				// reports it and keeps it, so a choice cannot be cleared.
				index = position;
				if (!items.get(position).isChoice()) {
					for (int i = 0; i < items.size(); i++) {
						items.get(i).setChoice(false);
					}
					items.get(position).setChoice(true);
				}
				// Hands the whole list back to the adapter so the grid redraws every flag.
				mAdapter.updateToList(items);
			}
		};
		// Replaces the static adapter that the callback above reads on each tap.
		mAdapter = new CashierAdapter(context, cashierCallBack);
		gv_grade.setAdapter(mAdapter);
		mAdapter.updateToList(items);
		
		lDialog.setContentView(view);
		final Dialog dialog = lDialog;
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog is dismissed before the callback runs, so the callback sees
						// it closed.
						dialog.dismiss();
						// For example, tapping 2 and then confirming reports 2. Tapping 0, then 3,
						// then confirming reports 3. Confirming with no tap reports -1.
						callback.change(index);
					}
		});
		
		lDialog.show();
		return lDialog;
	}
	
	/**
	 * A multiple-choice grid with a fixed title in which confirm always reports 0, so callers read
	 * the choices from the flags on their own list. Unlike sexGrade, it does no null or empty
	 * check; a null list fails on the first tap.
	 */
	public static Dialog sexTime(final Context context,final List<ServiceItem> item,final DialogChange callback) {
		// index is not reset here because this dialog's callbacks never read it.
		items = item;
		final Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.dialogs_grade, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("休息时间");
		NoScrollGridView gv_grade = (NoScrollGridView) view.findViewById(R.id.gv_grade);
		// multiple choice: each click toggles the item
		final CashierAdapter.CashierBtnClick cashierCallBack = new CashierAdapter.CashierBtnClick() {
			@Override
			public void btnClick(int position) {
				if (items.get(position).isChoice()) {
					items.get(position).setChoice(false);
				} else {
					items.get(position).setChoice(true);
				}
				mAdapter.updateToList(items);
			}
		};
		mAdapter = new CashierAdapter(context, cashierCallBack);
		gv_grade.setAdapter(mAdapter);
		mAdapter.updateToList(items);
		
		lDialog.setContentView(view);
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						lDialog.dismiss();
						// The value 0 carries no selection; the picks are in the items' flags.
						callback.change(0);
					}
		});
		
		lDialog.show();
		return lDialog;
	}
	
}
