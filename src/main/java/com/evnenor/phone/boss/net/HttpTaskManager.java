/*
 * Wraps one shared xUtils HttpUtils behind a lazily created singleton, so every request and
 * download goes through the same client and its settings.
 */
package com.evnenor.phone.boss.net;

import java.io.File;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * The one place the app's xUtils requests go through.
 */
public class HttpTaskManager {

	private static HttpTaskManager instance;
	private final HttpUtils httpUtils = new HttpUtils();

	private HttpTaskManager() {
	}

	/**
	 * Synchronized so that two threads calling it for the first time at once still get a single
	 * instance.
	 */
	public static synchronized HttpTaskManager getInstance() {
		if (instance == null) {
			instance = new HttpTaskManager();
		}
		return instance;
	}

	/**
	 * Returns the handler that xUtils gives back, which callers can keep in order to cancel the
	 * request.
	 */
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return httpUtils.send(method, url, params, callBack);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return httpUtils.download(url, target, autoResume, autoRename, callBack);
	}
}
