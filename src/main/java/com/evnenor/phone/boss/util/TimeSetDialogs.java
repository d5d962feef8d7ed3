/*
 * Shows bottom-anchored, full-width picker dialogs built on wheel views and reports the user's
 * choice through a callback interface. Each method inflates its own layout, wires a cancel button
 * that only dismisses the dialog, and wires a confirm button that dismisses it and then passes the
 * selected values to the callback. The dialog is shown before its window attributes are changed,
 * and then returned to the caller. Touching outside the dialog does not close it, so the two
 * buttons (or a dismiss by the caller) are what end it.
 */
package com.evnenor.phone.boss.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrivio.library.utils.Arith;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class TimeSetDialogs {
	/**
	 * Used by setNumber and setTime, which both pass the chosen value as a string.
	 */
	public interface TimeSetDialogsCallBack{
		public void change(String number);
	}
	
	public static Dialog setNumber(Context context,final  TimeSetDialogsCallBack callback){
		final Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialogs_number, null);
		final WheelView id_num01=(WheelView)view. findViewById(R.id.id_num01);
		final WheelView id_num02=(WheelView)view. findViewById(R.id.id_num02);
		// Both wheels use this same 26-letter array, so the result is always two letters.
		final String[] arrs = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		id_num01.setViewAdapter(new ArrayWheelAdapter<String>(context, arrs));
		id_num02.setViewAdapter(new ArrayWheelAdapter<String>(context, arrs));
		id_num01.setCyclic(true);
		id_num02.setCyclic(true);
		
		lDialog.setContentView(view);
		// Cancel only dismisses; the callback is not called.
		view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				new Handler().postDelayed(new Runnable() {
					public void run() {

					}
				}, 200L);
			}
		});
		view.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				// The callback runs 200 ms after the dismiss, on a Handler tied to the clicking
				// thread. The wheel positions are read at that moment, not at click time.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// For example, wheel items 0 and 2 produce "AC".
						String number = arrs[id_num01.getCurrentItem()] + arrs[id_num02.getCurrentItem()];
						callback.change(number);
					}
				}, 200L);
			}
		});

		lDialog.show();
		// Adjusts the window that is already showing so it sits at the bottom edge and spans the
		// full screen width from the device info.
		WindowManager.LayoutParams localLayoutParams = lDialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM;
		localLayoutParams.width = ApplicationEx.getInstance().getDeviceInfo().getScreenWidth();
		lDialog.getWindow().setAttributes(localLayoutParams);
		return lDialog;
	}
	
	public static Dialog setTime(Context context,String time,final  TimeSetDialogsCallBack callback){
		final Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialogs_time_set, null);
		final WheelView wv_time=(WheelView)view. findViewById(R.id.wv_time);
		final String[] arrs = new String[]{"15","30","45","60","75","90","105","120"};
		// Maps minutes to a wheel position by integer division. "45" gives 45/15 - 1 = 2, which is
		// "45", and "50" also gives 2, so values round down to the previous step.
		int index = Arith.stringToInt(time) / 15 - 1;
		// Any time below 15, such as "0" or "10", gives -1, which is clamped here to the first
		// item, "15".
		if(index < 0){
			index = 0;
		}
		wv_time.setViewAdapter(new ArrayWheelAdapter<String>(context, arrs));
		wv_time.setCyclic(true);
		wv_time.setCurrentItem(index);
		
		lDialog.setContentView(view);
		view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				new Handler().postDelayed(new Runnable() {
					public void run() {

					}
				}, 200L);
			}
		});
		view.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// The callback gets the label itself, for example "90" for item 5.
						String number = arrs[wv_time.getCurrentItem()];
						callback.change(number);
					}
				}, 200L);
			}
		});

		lDialog.show();
		WindowManager.LayoutParams localLayoutParams = lDialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM;
		localLayoutParams.width = ApplicationEx.getInstance().getDeviceInfo().getScreenWidth();
		lDialog.getWindow().setAttributes(localLayoutParams);
		return lDialog;
	}
	
	/**
	 * index is not set by the dialog; it is the caller's own value, passed back unchanged so the
	 * caller can tell which slot was edited.
	 */
	public interface TimeSetWorksDialogsCallBack{
		public void change(int index,int hour,int min);
	}
	
	/**
	 * hour is used directly as the wheel position, because arrsHours holds its own index ("07"
	 * sits at position 7). Only minute values of 0 or 30 are representable.
	 */
	public static Dialog setWorkTime(Context context,String title,final int index,int hour,int minute,final TimeSetWorksDialogsCallBack callback){
		final Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialogs_work_time_set, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		
		final WheelView wv_hours = (WheelView) view.findViewById(R.id.wv_hours);
		final WheelView wv_mins = (WheelView) view.findViewById(R.id.wv_mins);

		String[] arrsHours = new String[]{"00","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23"};
		wv_hours.setViewAdapter(new ArrayWheelAdapter<String>(context, arrsHours));
		wv_hours.setCyclic(true);

		final String[] arrsMinute = new String[]{"00","30"};
		wv_mins.setViewAdapter(new ArrayWheelAdapter<String>(context, arrsMinute));
		wv_mins.setCyclic(false);
		wv_hours.setCurrentItem(hour);
		// Only exactly 30 selects "30". Any other minute, such as 15 or 45, falls back to "00".
		if(minute == 30){
			wv_mins.setCurrentItem(1);
		}else{
			wv_mins.setCurrentItem(0);
		}
		
		lDialog.setContentView(view);
		view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lDialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lDialog.dismiss();
				// Unlike the other two dialogs, the callback here runs right away, with no delay.
				// The minute is parsed from the label, so it is always 0 or 30.
				callback.change(index, wv_hours.getCurrentItem(), Arith.stringToInt(arrsMinute[wv_mins.getCurrentItem()]));
			}
		});

		lDialog.show();
		WindowManager.LayoutParams localLayoutParams = lDialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM;
		localLayoutParams.width = ApplicationEx.getInstance().getDeviceInfo().getScreenWidth();
		lDialog.getWindow().setAttributes(localLayoutParams);
		return lDialog;
	}
}
