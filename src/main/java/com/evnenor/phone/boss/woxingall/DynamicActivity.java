/*
 * Hosts two fragments that take turns in R.id.dynamic_content behind a two-tab switcher, plus a
 * back button and a button that opens MJJHomeActivity. setTabSelection restyles both tab labels,
 * hides whichever fragments exist, then shows or creates the chosen one in a single committed
 * transaction. On creation the fragments are first looked up by tag, so instances restored by the
 * FragmentManager are reused. Selecting tabs twice within 500 ms, or returning through onNewIntent
 * with fromUpload true for the first tab, replaces that fragment with a fresh instance.
 */
package com.evnenor.phone.boss.woxingall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.mjj.ui.MJJHomeActivity;
import com.evnenor.phone.boss.aer.R;

public class DynamicActivity extends FragmentActivity  implements View.OnClickListener{
	private ImageButton ib_istyle_back;
	private FragmentManager fragmentManager;
	private TextView tv_istyle_ing;
	private TextView tv_istyle_ed;
	private ImageView btn_mjj;
	private StyleingFragment styleingFragment;
	private StyleedFragment styleedFragment;
	/**
	 * Set only in onNewIntent, and it keeps its value until the next onNewIntent. While it is
	 * true, every selection of tab 0 creates a new StyleingFragment.
	 */
	private boolean fromUpload;
	private static final String TAG_STYLEING = "styleing";
	private static final String TAG_STYLEED = "styleed";
	/**
	 * Uptimes of the last two tab selections, oldest first. Both tabs share this array, so
	 * switching tabs within 500 ms also counts as a double tap.
	 */
	long[] mHits = new long[2]; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		initView();
		bindEvent();
	}

	private void initView() {
		fragmentManager = getSupportFragmentManager();
		// Returns null on a fresh start; after a restore it returns the fragments added earlier
		// under these tags.
		styleingFragment = (StyleingFragment) fragmentManager.findFragmentByTag(TAG_STYLEING);
		styleedFragment = (StyleedFragment) fragmentManager.findFragmentByTag(TAG_STYLEED);
		ib_istyle_back = (ImageButton) findViewById(R.id.ib_istyle_back);
		tv_istyle_ing = (TextView) findViewById(R.id.tv_istyle_ing);
		tv_istyle_ed = (TextView) findViewById(R.id.tv_istyle_ed);
		btn_mjj = (ImageView) findViewById(R.id.btn_mjj);
	}

	private void bindEvent() {
		ib_istyle_back.setOnClickListener(this);
		tv_istyle_ing.setOnClickListener(this);
		tv_istyle_ed.setOnClickListener(this);
		btn_mjj.setOnClickListener(this);
		// Opens the first tab on start. mHits is still {0, now}, so the fragment is simply created
		// unless uptime is 500 ms or less.
		setTabSelection(0);
	}
	
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0对应StyleingFragment，1对应StyleedFragment。
	 */
	private void setTabSelection(int index) {
		// Resets both labels to grey before the chosen one is highlighted below.
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			tv_istyle_ing.setTextColor(Color.parseColor("#ffffff"));
			tv_istyle_ing.setBackgroundResource(R.drawable.bg_select_left);
			if (styleedFragment != null)
				transaction.hide(styleedFragment);
			//双击刷新
			System.arraycopy(mHits, 1, mHits, 0,mHits.length - 1); 
			mHits[mHits.length-1] = SystemClock.uptimeMillis();
			// Example: hits at 1000 ms and 1300 ms leave mHits = {1000, 1300}, and 1000 >= 1300 -
			// 500 = 800 is true, so the fragment is rebuilt. Hits at 1000 ms and 1700 ms give 1000
			// >= 1200, which is false, so the existing fragment is shown.
			if(fromUpload || mHits[0] >= (SystemClock.uptimeMillis()-500)){
				if (styleingFragment != null) {
					// The old instance is removed in the same transaction, so only one fragment
					// holds the tag after commit.
					transaction.remove(styleingFragment);
				}
				styleingFragment = new StyleingFragment();
				transaction.add(R.id.dynamic_content, styleingFragment, TAG_STYLEING);
			}else{
				if (styleingFragment == null) {
					styleingFragment = new StyleingFragment();
					transaction.add(R.id.dynamic_content, styleingFragment, TAG_STYLEING);
				}else {
					transaction.show(styleingFragment);
				}
			}
			break;
		case 1:
			tv_istyle_ed.setTextColor(Color.parseColor("#ffffff"));
			tv_istyle_ed.setBackgroundResource(R.drawable.bg_select_right);
			if (styleingFragment != null)
				transaction.hide(styleingFragment);
			//双击刷新
			System.arraycopy(mHits, 1, mHits, 0,mHits.length - 1); 
			mHits[mHits.length-1] = SystemClock.uptimeMillis();
			if(mHits[0] >= (SystemClock.uptimeMillis()-500)){
				if (styleedFragment != null) {
					transaction.remove(styleedFragment);
				}
				styleedFragment = new StyleedFragment();
				transaction.add(R.id.dynamic_content, styleedFragment, TAG_STYLEED);
			}else{
				if (styleedFragment == null) {
					styleedFragment = new StyleedFragment();
					transaction.add(R.id.dynamic_content, styleedFragment, TAG_STYLEED);
				}else {
					transaction.show(styleedFragment);
				}
			}
			break;
		}
	// Every hide, remove, add and show above takes effect together here.
	transaction.commit();
	}
	private void hideFragments(FragmentTransaction transaction) {
		if (styleingFragment != null) {
			transaction.hide(styleingFragment);
		}
		if (styleedFragment != null) {
			transaction.hide(styleedFragment);
		}
	}
	
	// 重置所有文本的选中状态
	private void resetBtn() {
		tv_istyle_ing.setTextColor(Color.parseColor("#696969"));
		tv_istyle_ing.setBackgroundResource(R.drawable.bg_noselect_left);
		tv_istyle_ed.setTextColor(Color.parseColor("#696969"));
		tv_istyle_ed.setBackgroundResource(R.drawable.bg_noselect_right);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_istyle_back:
			finish();
			break;
		case R.id.tv_istyle_ing:
			setTabSelection(0);
			break;
		case R.id.tv_istyle_ed:
			setTabSelection(1);
			break;
		case R.id.btn_mjj:
			Intent intent = new Intent(this,MJJHomeActivity.class);
			startActivity(intent);
			// Slides the new screen in from the right as this one leaves to the left.
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Read before setTabSelection, because the rebuild check for tab 0 depends on this flag.
		fromUpload = intent.getBooleanExtra("fromUpload", false);
		setTabSelection(0);
	}
}
