/*
 * Shows a dropdown list of strings under an anchor view and reports the tapped row's index to a
 * listener. Items and font size are stored and marked dirty, and the list adapter is rebuilt from
 * them only on the next show. The background color, by contrast, is applied to the list at once.
 * Tapping a row dismisses the popup before the listener runs.
 */
package com.evnenor.phone.boss.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;

import java.util.ArrayList;
import java.util.List;

/** 
 * Popupwindow 實現popup列表
 *
 */
public class TitlePopup extends PopupWindow {

	private ListView mListView;

	/** 
	 * 實現了彈窗列表點的回調函數
	 */
	private OnPopupItemOnClickListener mPopupItemOnClickListener;

	/**
	 * 是否需要添加或刷新列表
	 */
	private boolean mIsDirty;

	/**
	 * 顯示的數據
	 */
	private List<String> items = new ArrayList<String>();
	/** 
	 * 字體的尺寸
	 */
	private int size = 14;
	/** 
	 * 上下文
	 */
	private Context mContext;

	public TitlePopup(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public TitlePopup(Context context, int width, int height) {
		mContext = context;
		// Focusable and outside-touchable, together with the transparent background set below, let
		// taps outside the popup dismiss it.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);

		// 設置彈窗的寬度和高度
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.title_popup, null));
		// initUI must follow setContentView, because it looks the list up inside the inflated
		// content view.
		initUI();
	}

	/** 
	 * 繪製popup的view  
	 */
	private void initUI() {
		mListView = (ListView) getContentView().findViewById(R.id.title_list);
		// 設置點事監聽
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 點擊後關閉popup
				dismiss();
				if (mPopupItemOnClickListener != null) {
					mPopupItemOnClickListener.onItemClick(position);
				}
			}
		});
	}

	/** 
	 * 在view下方顯示彈窗
	 *
	 * @param view 彈窗依附的view
	 */
	public void show(View view) {
		// Until setItem or setSize has been called, no adapter is set and the list shows empty.
		if (mIsDirty) {
			populateActions();
		}
		showAsDropDown(view);
	}

	/** 
	 * 設置item 
	 */
	private void populateActions() {
		mIsDirty = false;
		// 設置數據
		mListView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = null;

				// Rows are styled only when created; a font-size change still reaches them because
				// setSize marks the popup dirty and a fresh adapter is installed on the next show.
				if (convertView == null) {
					textView = new TextView(mContext);
					// Size is in raw pixels, so the default 14 is 14 px regardless of screen
					// density.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					textView.setGravity(Gravity.CENTER);
					textView.setPadding(0, 20, 0, 20);
					textView.setSingleLine(true);
					textView.setBackgroundResource(R.drawable.item_bg_red);
					textView.setTextColor(mContext.getResources().getColorStateList(R.drawable.btn_black_white_text));
				} else {
					textView = (TextView) convertView;
				}

				textView.setText(items.get(position));
				return textView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public int getCount() {
				return items.size();
			}
		});
	}

	/** 
	 * 設置彈窗item
	 * 
	 * @param items 彈窗列表的數據
	 */
	public void setItem(List<String> items) {
		// A null list is ignored; otherwise the caller's list object itself is kept and read by
		// every later row lookup.
		if (items != null)
		{
			this.items = items;
			mIsDirty = true;
		}
	}

	/** 
	 * 設置字體尺寸
	 *
	 * @param fontSize
	 */
	public void setSize(int fontSize) {
		this.size = fontSize;
		mIsDirty = true;
	}

	/** 
	 * 設置背景
	 * @param bk 背景顏色
	 */
	public void setBackground(int bk){
		mListView.setBackgroundColor(bk);
	}

	public void setItemOnClickListener(OnPopupItemOnClickListener onItemClickListener) {
		this.mPopupItemOnClickListener = onItemClickListener;

	}

	/** 
	 * item點擊事件的回調函數
	 */
	public interface OnPopupItemOnClickListener {
		/** 
		 * @param index 點擊彈窗列表的index
		 */
		public void onItemClick(int index);
	}

}
