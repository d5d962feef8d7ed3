package com.telrivio.library.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;

/**
 * 一行“标题：内容”，如商品参数的一项
 */
public class SettingView extends LinearLayout {
	private TextView tv_title;
	private TextView tv_des;

	public SettingView(Context context) {
		super(context);
		inflate(context, R.layout.mstore_setting_view, this);
		tv_title = (TextView) findViewById(R.id.mstore_setting_title);
		tv_des = (TextView) findViewById(R.id.mstore_setting_des);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setDes(String des) {
		tv_des.setText(des);
	}
}
