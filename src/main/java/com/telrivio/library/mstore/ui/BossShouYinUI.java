/*
 * Hosts the cashier screen, where one container holds two instances of the same fragment: pending
 * checkouts (server status "2") and completed ones ("3"). flag records which one is visible. The
 * switch button flips flag, swaps the icon and calls settabIndex, which hides both fragments and
 * then shows, or first adds, the chosen one in a single transaction. The search button passes flag
 * on to BossSearchUI so the search covers the same tab, and the add button opens KaiDanUI.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.fragment.BossShouYinFragment;

/**
 * 收银台
 */
public class BossShouYinUI extends BaseActivity implements View.OnClickListener{
	private ImageButton btn_back;//返回键
	private ImageView ib_boss_sy_switch;//切换键
	private ImageButton ib_boss_sy_search;//搜索键
	private ImageButton ib_boss_sy_add;//添加键
	private FragmentManager fragmentManager;//Fragment管理器
	private BossShouYinFragment bossDfkFragment;//待付款Fragment
	private BossShouYinFragment bossYwcFragment;//已完成Fragment
	/**
	 * Takes only 0 or 1: it is set in bindEvent and flipped by the switch button.
	 */
	private int flag = 0;//0代表待付款，1代表已完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boss_shouyinui);
		initUI();
		bindEvent();
	}
	
	@Override
	protected void initUI() {
		fragmentManager = getSupportFragmentManager();
		// Fragments are found by tag so that ones restored by the FragmentManager after the
		// activity is recreated are reused instead of added a second time; both are null on first
		// launch.
		bossDfkFragment = (BossShouYinFragment) fragmentManager.findFragmentByTag("dfk");
		bossYwcFragment = (BossShouYinFragment) fragmentManager.findFragmentByTag("ywc");
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		ib_boss_sy_switch = (ImageView) findViewById(R.id.ib_boss_sy_switch);
		ib_boss_sy_search = (ImageButton) findViewById(R.id.ib_boss_sy_search);
		ib_boss_sy_add = (ImageButton) findViewById(R.id.ib_boss_sy_add);
	}
	
	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		ib_boss_sy_add.setOnClickListener(this);
		ib_boss_sy_search.setOnClickListener(this);
		ib_boss_sy_switch.setOnClickListener(this);
		// This relies on the fragmentManager set in initUI, so bindEvent must run after initUI.
		settabIndex(0);//默认显示代付款界面
		flag = 0;
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.ib_boss_sy_add) {
			//--跳转到新开单界面
			Intent intent = new Intent(BossShouYinUI.this, KaiDanUI.class);
			startActivity(intent);
		} else if (v.getId() == R.id.ib_boss_sy_search) {
			Intent intent = new Intent(BossShouYinUI.this, BossSearchUI.class);
			intent.putExtra("flag", flag);
			startActivity(intent);
		} else if (v.getId() == R.id.ib_boss_sy_switch) {
			if(flag == 0){
				flag = 1;
				ib_boss_sy_switch.setImageResource(R.drawable.btn_boss_sy_ywc);
				settabIndex(1);
			}else if(flag == 1){
				flag = 0;
				ib_boss_sy_switch.setImageResource(R.drawable.btn_boss_sy_dfk);
				settabIndex(0);
			}
		} 
	}

	private void settabIndex(int index) {
		// Both fragments are hidden first so that only the chosen one is visible. Each is created
		// and added under its tag only once, and is shown again later with its state kept.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (bossDfkFragment == null) {
				bossDfkFragment = BossShouYinFragment.newInstance("2");
				transaction.add(R.id.rl_boss_shouyin_content, bossDfkFragment, "dfk");
			} else {
				transaction.show(bossDfkFragment);
			}
			break;
		case 1:
			if (bossYwcFragment == null) {
				bossYwcFragment = BossShouYinFragment.newInstance("3");
				transaction.add(R.id.rl_boss_shouyin_content, bossYwcFragment, "ywc");
			} else {
				transaction.show(bossYwcFragment);
			}
			break;

		default:
			break;
		}
		// Hiding, showing and adding are committed together, so the two tabs never appear at the
		// same time.
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (bossDfkFragment != null) {
			transaction.hide(bossDfkFragment);
		}
		if (bossYwcFragment != null) {
			transaction.hide(bossYwcFragment);
		}
	}
}
