package com.ralvaro.magic_hair.http;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.HttpHost;

/** The device's HTTP proxy, for the Apache client, which does not look it up itself. */
public class HttpProxy {

	/** The proxy the system properties name, or null for none. */
	public static HttpHost getProxyHttpHost(Context context) {
		String host = System.getProperty("http.proxyHost");
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		return new HttpHost(host, Integer.getInteger("http.proxyPort", 80));
	}
}
