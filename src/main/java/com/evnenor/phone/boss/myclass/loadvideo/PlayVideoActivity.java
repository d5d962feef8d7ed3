/*
 * Shows a local video full screen by placing a VideoPlayNativeFragment into R.id.rl_play_native
 * and then giving it the "nativePath" intent extra. The path is not passed while the fragment is
 * being added. A Handler message sent 200 ms after the commit delivers it, because
 * FragmentTransaction.commit() only schedules the add.
 */
package com.evnenor.phone.boss.myclass.loadvideo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.ui.BaseActivity;

public class PlayVideoActivity extends BaseActivity {
	private VideoPlayNativeFragment videoFragment;
	private FragmentManager supportFragmentManager;
	private static final int PLAYNATIVE = 11;
	private String name;
	private String nativePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws, so this line
		// has to stay ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 全屏播放
		setContentView(R.layout.activity_playvideo);
		// No default is applied, so a missing extra reaches the fragment as null.
		nativePath = getIntent().getStringExtra("nativePath");
		fillData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void fillData() {
		videoFragment = new VideoPlayNativeFragment();
		supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		beginTransaction.add(R.id.rl_play_native, videoFragment);
		beginTransaction.commit();
		// The delayed message lets the scheduled add run first, so the fragment is attached before
		// getPlaydata is called on it.
		mHandler.sendEmptyMessageDelayed(PLAYNATIVE, 200);
	}

	/**
	 * Runs on the main thread. PLAYNATIVE is the only message it handles, and any other what value
	 * is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PLAYNATIVE:
				videoFragment.getPlaydata("------", nativePath);
				break;
			}
		}
	};
}
