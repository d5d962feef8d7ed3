/*
 * Shows a friend list and a system notification list as two tabs in one container. The RadioGroup
 * picks the index, and showTab hides the previous fragment, then creates the new one on first use
 * or shows it afterwards. The back button just finishes the activity.
 */
package com.evnenor.phone.boss.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.notification.fragment.FriendListFragment;
import com.evnenor.phone.boss.notification.fragment.SystemNotificationFragment;

/**
 * 消息: the friends to chat with and the system notifications, one tab each.
 */
public class MessageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg_tab;
	private final Fragment[] tabs = new Fragment[2];
	/**
	 * Stays -1 until onCreate shows tab 0, so that first call hides nothing.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_message);
		initUI();
		bindEvent();
		showTab(0);
	}

	@Override
	protected void initUI() {
		rg_tab = (RadioGroup) findViewById(R.id.chat_rg_tab);
	}

	@Override
	protected void bindEvent() {
		rg_tab.setOnCheckedChangeListener(this);
		findViewById(R.id.chat_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the system button selects tab 1; every other checked id, including -1 from a
		// cleared group, selects tab 0.
		showTab(checkedId == R.id.chat_rb_system ? 1 : 0);
	}

	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(tabs[current]);
		}
		if (tabs[index] == null) {
			// Created lazily, so the notification list is not built until its tab is first picked.
			tabs[index] = index == 0 ? new FriendListFragment() : new SystemNotificationFragment();
			transaction.add(R.id.chat_fl_content, tabs[index]);
		} else {
			transaction.show(tabs[index]);
		}
		transaction.commitAllowingStateLoss();
		current = index;
	}
}
