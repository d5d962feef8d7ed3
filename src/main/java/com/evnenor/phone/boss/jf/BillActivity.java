/*
 * Shows a screen with three tabs, each swapping its own fragment into the rl_bill_content
 * container. onCreate inflates the layout, looks up the views, registers the activity as their
 * click listener and shows the QuanBu fragment first. A tab click recolors that tab as selected
 * and the other two as unselected. It then replaces the container's content with that tab's
 * fragment, which is created once and reused on later clicks. The back button finishes the
 * activity.
 */
package com.evnenor.phone.boss.jf;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.jf.fragment.DaiFaHuoFragment;
import com.evnenor.phone.boss.jf.fragment.DaiShouHuoFragment;
import com.evnenor.phone.boss.jf.fragment.QuanBuFragment;
import com.evnenor.phone.boss.ui.BaseActivity;

public class BillActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_bill_back;
	/**
	 * Each tab is a TextView paired with an indicator View whose background color marks whether
	 * that tab is selected.
	 */
	private TextView tv_quanbu;
	private View view_quanbu;
	private TextView tv_daifahuo;
	private View view_daifahuo;
	private TextView tv_daishouhuo;
	private View view_daishouhuo;
	private RelativeLayout rl_bill_content;

	// 定义Fragment对象
	private QuanBuFragment quanBuFragment;
	private DaiFaHuoFragment daiFaHuoFragment;
	private DaiShouHuoFragment daiShouHuoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_bill);
		initView();
		fillData();
		setDefaultFragment();
	}

	/**
	 * Must run before fillData, which calls methods on these views and would fail on null fields.
	 */
	private void initView() {
		ib_bill_back = (ImageButton) findViewById(R.id.ib_bill_back);
		tv_quanbu = (TextView) findViewById(R.id.tv_quanbu);
		view_quanbu = findViewById(R.id.view_quanbu);
		tv_daifahuo = (TextView) findViewById(R.id.tv_daifahuo);
		view_daifahuo = findViewById(R.id.view_daifahuo);
		tv_daishouhuo = (TextView) findViewById(R.id.tv_daishouhuo);
		view_daishouhuo = findViewById(R.id.view_daishouhuo);
		rl_bill_content = (RelativeLayout) findViewById(R.id.rl_bill_content);
	}

	private void fillData() {
		ib_bill_back.setOnClickListener(this);
		tv_quanbu.setOnClickListener(this);
		tv_daifahuo.setOnClickListener(this);
		tv_daishouhuo.setOnClickListener(this);
	}

	private void setDefaultFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Stored in the field so the null check in onClick reuses this instance instead of
		// building a second one.
		quanBuFragment = new QuanBuFragment(this);
		transaction.replace(R.id.rl_bill_content, quanBuFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		FragmentManager fm = getSupportFragmentManager();
		// One transaction serves whichever case runs; for the back button and unknown ids nothing
		// is added to it.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.ib_bill_back:
			finish();
			break;
		case R.id.tv_quanbu:// 全部
			// Selected style is text #ff679a with indicator #f36293, and the other tabs get black
			// text with #dfdfdd indicators; each case repeats this pattern for its own tab.
			tv_quanbu.setTextColor(Color.parseColor("#ff679a"));
			view_quanbu.setBackgroundColor(Color.parseColor("#f36293"));
			tv_daifahuo.setTextColor(Color.parseColor("#000000"));
			view_daifahuo.setBackgroundColor(Color.parseColor("#dfdfdd"));
			tv_daishouhuo.setTextColor(Color.parseColor("#000000"));
			view_daishouhuo.setBackgroundColor(Color.parseColor("#dfdfdd"));
			// Created lazily on the first click and kept afterwards, so switching back replaces
			// the container with the same fragment object.
			if (quanBuFragment == null) {
				quanBuFragment = new QuanBuFragment(this);
			}
			transaction.replace(R.id.rl_bill_content, quanBuFragment);
			break;
		case R.id.tv_daifahuo:// 待发货
			tv_daifahuo.setTextColor(Color.parseColor("#ff679a"));
			view_daifahuo.setBackgroundColor(Color.parseColor("#f36293"));
			tv_quanbu.setTextColor(Color.parseColor("#000000"));
			view_quanbu.setBackgroundColor(Color.parseColor("#dfdfdd"));
			tv_daishouhuo.setTextColor(Color.parseColor("#000000"));
			view_daishouhuo.setBackgroundColor(Color.parseColor("#dfdfdd"));
			if (daiFaHuoFragment == null) {
				daiFaHuoFragment = new DaiFaHuoFragment(this);
			}
			transaction.replace(R.id.rl_bill_content, daiFaHuoFragment);
			break;
		case R.id.tv_daishouhuo:// 待收货
			tv_daishouhuo.setTextColor(Color.parseColor("#ff679a"));
			view_daishouhuo.setBackgroundColor(Color.parseColor("#f36293"));
			tv_daifahuo.setTextColor(Color.parseColor("#000000"));
			view_daifahuo.setBackgroundColor(Color.parseColor("#dfdfdd"));
			tv_quanbu.setTextColor(Color.parseColor("#000000"));
			view_quanbu.setBackgroundColor(Color.parseColor("#dfdfdd"));
			if (daiShouHuoFragment == null) {
				daiShouHuoFragment = new DaiShouHuoFragment(this);
			}
			transaction.replace(R.id.rl_bill_content, daiShouHuoFragment);
			break;
		default:
			break;
		}
		// Applies the replace chosen above; without it the tapped tab's fragment would never
		// appear.
		transaction.commit();
	}
}
