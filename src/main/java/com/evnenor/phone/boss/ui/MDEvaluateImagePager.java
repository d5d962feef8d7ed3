/*
 * Swipeable full-size viewer: the url array from the Intent feeds a FragmentStatePagerAdapter that
 * makes one ImageDetailFragment per page. A page listener keeps the "n/total" label in step, the
 * start page comes from "image_index", and the back button closes the screen.
 */
package com.evnenor.phone.boss.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.fragment.ImageDetailFragment;
import com.evnenor.phone.boss.view.HackyViewPager;

/**
 * 图片大图浏览：Intent 带 "image_urls"（地址数组）与 "image_index"（先显示的一张），左右滑动，显示 "n/总数"
 */
public class MDEvaluateImagePager extends BaseActivity implements View.OnClickListener {
	private HackyViewPager mPager;
	private TextView indicator;
	private ImageButton btn_back;
	private String[] urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_image_pager);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		mPager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
	}

	@Override
	protected void bindEvent() {
		urls = getIntent().getStringArrayExtra("image_urls");
		// Without the extra, an empty array keeps getCount and the label working, and the label
		// then reads "1/0".
		if (urls == null) {
			urls = new String[0];
		}
		btn_back.setOnClickListener(this);
		mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public Fragment getItem(int position) {
				// No tap callback is passed, so tapping a page does nothing here.
				return ImageDetailFragment.newInstance(urls[position], null);
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// ViewPager clamps an index that lies outside the pages, so an index of 9 with 4 urls
		// shows the last page.
		mPager.setCurrentItem(index);
		// Sets the label directly, because onPageSelected fires only when the page changes and so
		// not when the viewer stays on page 0; getCurrentItem gives the clamped position.
		showIndex(mPager.getCurrentItem());
	}

	private void showIndex(int position) {
		indicator.setText((position + 1) + "/" + urls.length);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
