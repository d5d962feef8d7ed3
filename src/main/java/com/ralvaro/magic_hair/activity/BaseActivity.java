package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Base of the try-on's editing screens: initUI builds the views, initListeners hooks them up;
 * activityManager.resetTimer marks the user's last action.
 */
public abstract class BaseActivity extends Activity {

	/** When the user last acted on the screen. */
	public static class IdleTimer {
		private long mLastAction = SystemClock.uptimeMillis();

		public void resetTimer() {
			mLastAction = SystemClock.uptimeMillis();
		}
	}

	protected final IdleTimer activityManager = new IdleTimer();

	protected abstract void initUI();

	protected abstract void initListeners();
}
