package com.evnenor.phone.boss.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telrivio.library.activity.ActivityManager;
import com.evnenor.phone.boss.util.ToastUtil;

/**
 * The base of the app's older screens: like the library's BaseActivity it keeps the screen on the
 * shared activity stack, but it leaves initUI and bindEvent to each screen.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
	}

	/** Hides the soft keyboard that the given view's window shows. */
	protected void hideSoftInput(View view) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	/** Shows a short message the way the app's toasts look. */
	protected void toast(String message) {
		ToastUtil.show(this, message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
	}
}
