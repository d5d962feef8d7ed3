package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;

/**
 * Shown by Splash once for each new version: it stores the version under "guide" and goes on to the
 * login screen.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void bindEvent() {
		findViewById(R.id.btn_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedPregerencesUtils.putString(this, "guide", ApplicationEx.getInstance().getVersion());
		startActivity(new Intent(this, Login.class));
		finish();
	}
}
