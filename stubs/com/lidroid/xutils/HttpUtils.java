// Small working replacement of xUtils 2's HttpUtils (not served by any registry): starts
// requests (HttpHandler, over java.net.HttpURLConnection) on a shared pool of three background
// threads; each reports to its RequestCallBack on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });
    /** How long a GET answer is answered from memory; the default is shared by all instances. */
    private static long defaultCacheExpiry = 60 * 1000;

    private long cacheExpiry = defaultCacheExpiry;
    private int soTimeout = 15 * 1000;

    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        defaultCacheExpiry = expiry;
        cacheExpiry = expiry;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, url, params, null, false, false, callBack,
                15 * 1000, soTimeout, cacheExpiry));
    }

    /** Saves the answer to target; autoResume continues a partial file, autoRename takes the server's file name. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callback) {
        return start(new HttpHandler<File>(HttpMethod.GET, url, null, target, autoResume, autoRename, callback,
                15 * 1000, soTimeout, 0));
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }
}
