package com.telrivio.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;

/**
 * Stands in place of a list when loading failed or nothing came back. showNetError shows an
 * error with a retry button; a tap on the retry button or the view tells the
 * OnRefreshDealListener. showEmpty shows a message with no retry. The caller shows and hides the
 * view itself.
 */
public class NetMessageView extends LinearLayout {
	private final ImageView iv_netmessage_icon;
	private final TextView tv_netmessage_text;
	private final TextView tv_netmessage_retry;
	private OnRefreshDealListener onRefreshDealListener;
	private boolean isError;

	public interface OnRefreshDealListener {
		void onRefreshDeal();
	}

	public NetMessageView(Context context) {
		this(context, null);
	}

	public NetMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.view_net_message, this);
		iv_netmessage_icon = (ImageView) findViewById(R.id.iv_netmessage_icon);
		tv_netmessage_text = (TextView) findViewById(R.id.tv_netmessage_text);
		tv_netmessage_retry = (TextView) findViewById(R.id.tv_netmessage_retry);
		OnClickListener retry = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isError && onRefreshDealListener != null) {
					onRefreshDealListener.onRefreshDeal();
				}
			}
		};
		tv_netmessage_retry.setOnClickListener(retry);
		setOnClickListener(retry);
		showEmpty();
	}

	public void setOnRefreshDealListener(OnRefreshDealListener onRefreshDealListener) {
		this.onRefreshDealListener = onRefreshDealListener;
	}

	public void showNetError() {
		showNetError(getResources().getString(R.string.netmessage_net_error));
	}

	public void showNetError(String message) {
		isError = true;
		iv_netmessage_icon.setImageResource(R.drawable.netmessage_error);
		tv_netmessage_text.setText(message);
		tv_netmessage_retry.setVisibility(View.VISIBLE);
	}

	public void showEmpty() {
		showEmpty(getResources().getString(R.string.netmessage_empty));
	}

	public void showEmpty(String message) {
		isError = false;
		iv_netmessage_icon.setImageResource(R.drawable.netmessage_empty);
		tv_netmessage_text.setText(message);
		tv_netmessage_retry.setVisibility(View.GONE);
	}
}
