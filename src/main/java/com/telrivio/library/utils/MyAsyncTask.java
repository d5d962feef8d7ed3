/*
 * Runs onPreExecute on the calling thread and doInBackgroundExecute on a new thread. onPostExecute
 * then runs through a Handler bound to the Looper of the thread that created this object.
 */
package com.telrivio.library.utils;

import android.os.Handler;
import android.os.Message;

public abstract class MyAsyncTask {
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onPostExecute();
		};
	};

	public void execute() {
		onPreExecute();
		new Thread() {
			@Override
			public void run() {
				doInBackgroundExecute();
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	protected abstract void onPreExecute();

	protected abstract void doInBackgroundExecute();

	protected abstract void onPostExecute();
}
