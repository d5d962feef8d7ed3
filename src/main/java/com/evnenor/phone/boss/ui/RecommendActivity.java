/*
 * Shows the user's invitation code, read from shared preferences under "userInvitationCode", below
 * a titled header with a back button. The back button and the four sharing rows share one click
 * listener, and only the back button has a case in it.
 */
package com.evnenor.phone.boss.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.SPUtils;
import com.evnenor.phone.boss.aer.R;

public class RecommendActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_recommend_number;
	//qq　空间
	private LinearLayout ll_recommend_qqzone;
	//qq好友
	private LinearLayout ll_recommend_qq;
	//微信好友
	private LinearLayout ll_recommend_weichat;
	//微信朋友圈
	private LinearLayout ll_recommend_weicahtcircel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		initUI();
		bindEvent();
	}


	//初始化UI组件
	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("我的邀请码");

		tv_recommend_number = (TextView) findViewById(R.id.tv_recommend_number);
		ll_recommend_qqzone = (LinearLayout) findViewById(R.id.ll_recommend_qqzone);
		ll_recommend_qq = (LinearLayout) findViewById(R.id.ll_recommend_qq);
		ll_recommend_weichat = (LinearLayout) findViewById(R.id.ll_recommend_weichat);
		ll_recommend_weicahtcircel = (LinearLayout) findViewById(R.id.ll_recommend_weicahtcircel);
	}

	//绑定事件
	@Override
	protected void bindEvent() {
		// The code is read once, when the screen is set up, so a value saved while the screen is
		// open shows only after it is reopened.
		tv_recommend_number.setText(SPUtils.getSharePreStr(this,"userInvitationCode"));

		btn_back.setOnClickListener(this);
		ll_recommend_qqzone.setOnClickListener(this);
		ll_recommend_qq.setOnClickListener(this);
		ll_recommend_weichat.setOnClickListener(this);
		ll_recommend_weicahtcircel.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		// Clicks on the four sharing rows reach default and change nothing.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			default:
				break;
		}
	}

}
