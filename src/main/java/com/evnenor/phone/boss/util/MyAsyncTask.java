/*
 * Mimics AsyncTask: execute runs onPreExecute on the calling thread and doInBackgroundExecute on a
 * new thread, then sends a message whose handler calls onPostExecute.
 */
package com.evnenor.phone.boss.util;

import android.os.Handler;
import android.os.Message;

/**
 * 仿 AsyncTask 的工具，onPreExecute 和 onPostExecute 在主线程回调，
 * doInBackgroundExecute 在子线程执行，里面不能做界面操作。
 * 
 * 
 */
public abstract class MyAsyncTask {
	
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the task, which
	 * must have a Looper; onPostExecute runs on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			onPostExecute();
		}
	};

	/**
	 * 执行方法
	 */
	public void execute() {
		
		// Runs synchronously on the caller's thread before the worker starts.
		onPreExecute();

		new Thread() {

			@Override
			public void run() {

				doInBackgroundExecute();

				handler.sendEmptyMessage(0); // 只是为了触发 onPostExecute;
			}

		}.start();
	}

	/**
	 * 执行前
	 */
	protected abstract void onPreExecute();

	/**
	 * 执行
	 */
	protected abstract void doInBackgroundExecute();

	/**
	 * 执行之后
	 */
	protected abstract void onPostExecute();
}
