/*
 * Sends the app's API calls through one shared Apache HttpClient and turns the JSON replies into
 * typed objects. Each public request method checks that the request, its entity and a connected
 * network exist. It builds a GET or POST from the request class's annotations, runs it through
 * getStringResponse or getBytesResponse, and passes the text to parseResponse or
 * parseResponseArray. Those parsers throw NetWorkException for server, network or JSON failures,
 * and clear stored user info on session-key errors. The proxy setting lives in the shared client's
 * parameters and is set or cleared each time a request is built.
 */
package com.ralvaro.magic_hair.http;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.telrivio.library.mjj.core.SettingManager;
import com.ralvaro.magic_hair.annotation.HasErrorMsg;
import com.ralvaro.magic_hair.annotation.HttpRequestMethod;
import com.ralvaro.magic_hair.annotation.NeedSessionKey;
import com.ralvaro.magic_hair.annotation.OptionalSessionKey;
import com.ralvaro.magic_hair.api.ErrorResponse;
import com.ralvaro.magic_hair.util.Logger;
import com.evnenor.phone.boss.aer.R;

import java.util.List;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class HttpManager {

	private static final String TAG = "HttpManager";

	public static final String HTTP_REQUEST_METHOD_GET = "GET";
	public static final String HTTP_REQUEST_METHOD_POST = "POST";

	private static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";

	/**
	 * Used in milliseconds, so 45 seconds, for the connect timeout, the socket read timeout and
	 * the wait for a pooled connection.
	 */
	private static final int TIMEOUT_DELAY = 45000;

	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile HttpManager sInstance = null;

	private Context mContext;

	private HttpClient httpClient;

	/**
	 * Zero-length array used only as the monitor for creating the singleton.
	 */
	private static byte[] mLockObject = new byte[0];

	/**
	 * The context only matters on the first call; later calls return the existing instance and
	 * ignore it. The application context is stored so the singleton does not hold on to the
	 * caller's component.
	 */
	public static HttpManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (mLockObject) {
				if (sInstance == null) {
					sInstance = new HttpManager(context.getApplicationContext());
				}
			}
		}
		return sInstance;
	}

	private HttpManager(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		httpClient = createHttpClient();
	}

	/**
	 * Never throws on bad JSON. A parse failure becomes an ErrorResponse whose error is
	 * ERROR_CODE_JSON_EXCEPTION and whose text is the parser message, so callers see it as a
	 * non-zero error.
	 */
	public ErrorResponse parseError(String responseString) {
		Logger.i(responseString);
		ErrorResponse errorResponse = null;
		try {
			errorResponse = JSON.parseObject(responseString,
					ErrorResponse.class);
		} catch (JSONException e) {
			errorResponse = new ErrorResponse();
			errorResponse.setError(NetWorkException.ERROR_CODE_JSON_EXCEPTION);
			errorResponse.setErrorString(e.getMessage());
		}
		return errorResponse;
	}

	/**
	 * Uses the server address from settings and falls back to a built-in default when that is null
	 * or empty. API names are appended directly to this address, so no separator is added between
	 * them.
	 */
	private String getBaseUrl() {
		String url = SettingManager.getInstance().getHttpServerAddr();
		
		if (TextUtils.isEmpty(url)) {
			url = "http://api.hairsalon.example/";
		}
		return url;
	}
	
	public <T> T requestForPlainText(BaseRequest req, Class<T> classz)
			throws NetWorkException {
		// A null request, a request with no entity, or no connected network all end in
		// ERROR_CODE_NETWORK_EXCEPTION with the localized not-available message, and nothing is
		// sent.
		if (req != null && req.getEntity() != null && isNetworkAvailable(mContext)) {
			String baseUrl = getBaseUrl();
			Logger.d("=====Start To Request == url=" + baseUrl + req.getApiName());
			HttpRequestBase requestBase = createHttpRequest(baseUrl
					+ req.getApiName(), req);
			String response = getStringResponse(requestBase);
			Logger.d("//////////////////////");
			Logger.d(classz.getName() + "=====Response is =====" + response);
			Logger.d("\\\\\\\\\\\\\\\\\\\\\\");
			return parseResponse(response, classz);
		} else {
			throw new NetWorkException(NetWorkException.ERROR_CODE_NETWORK_EXCEPTION, mContext.getString(R.string.network_not_avilable));
		}
	}

	/**
	 * Same flow as requestForPlainText, but the body is parsed as a JSON array into a list of
	 * classz.
	 */
	public <T> List<T> requestForPlainTextWithArrayResp(BaseRequest req, Class<T> classz)
			throws NetWorkException {
		if (req != null && req.getEntity() != null && isNetworkAvailable(mContext)) {
			String baseUrl = getBaseUrl();
			Logger.d("=====Start To Request == url=" + baseUrl + req.getApiName());
			HttpRequestBase requestBase = createHttpRequest(baseUrl
					+ req.getApiName(), req);
			String response = getStringResponse(requestBase);
			Logger.d("//////////////////////");
			Logger.d("=====Response is =====" + response);
			Logger.d("\\\\\\\\\\\\\\\\\\\\\\");
			return parseResponseArray(response, classz);
		} else {
			throw new NetWorkException(NetWorkException.ERROR_CODE_NETWORK_EXCEPTION, mContext.getString(R.string.network_not_avilable));
		}
	}
	
	/**
	 * Always built as a GET whatever the request's annotations say, yet it still needs a non-null
	 * entity. Failures are only logged, so a null result means either no network or a failed
	 * download.
	 */
	public byte[] requestForBinaryData(BaseRequest req) {
		if (req != null && req.getEntity() != null && isNetworkAvailable(mContext)) {
			String baseUrl = getBaseUrl();
			HttpRequestBase requestBase = createHttpGetRequest(baseUrl
					+ req.getApiName(), req);
			try {
				return getBytesResponse(requestBase);
			} catch (NetWorkException e) {
				Logger.d(e.getMessage());
			}
		}
		return null;
	}


	private <T> T parseResponse(String response, Class<T> classz)
			throws NetWorkException {
		// Only classes annotated HasErrorMsg with value true get the error pre-check. The body is
		// first parsed as an ErrorResponse and then, if nothing was thrown, parsed again as
		// classz.
		if (classz.isAnnotationPresent(HasErrorMsg.class)) {
			HasErrorMsg hasError = classz.getAnnotation(HasErrorMsg.class);
			if (hasError.value()) {
				LOGD("Need to parse error resposne");
				ErrorResponse errorResponse = parseError(response);
				LOGD("After error resposne: " + errorResponse);
				// Error codes 9998 (invalid key) and 9999 (expired key) drop the stored user info
				// before any exception is thrown, so the user is logged out even if the error
				// carries no message.
				if (errorResponse != null
						&& (errorResponse.getError() == NetWorkException.ERROR_CODE_INVALIDE_SESSIONKEY 
						|| errorResponse.getError() == NetWorkException.ERROR_CODE_SESSION_KEY_EXPIRED)) {
					SettingManager.getInstance().removeUserInfo();
				}
				// A non-zero error is thrown only when it also has an error string; with a null
				// string the body falls through to normal parsing. A malformed body becomes error
				// -2 in parseError and is usually thrown here, before the parse below is tried.
				if (errorResponse != null
						&& errorResponse.getError() != 0) {
					if (errorResponse.getErrorString() != null) {
						throw new NetWorkException(errorResponse.getError(),
								errorResponse.getErrorString());
					} 
				}
			} 
		}
		T result = null;
		try {
			// Parse failures are rewrapped as NetWorkException with ERROR_CODE_JSON_EXCEPTION, so
			// callers catch only one exception type.
			result = JSON.parseObject(response, classz);
		} catch (JSONException e) {
			throw new NetWorkException(
					NetWorkException.ERROR_CODE_JSON_EXCEPTION, e.getMessage());
		}
		return result;
	}
	
	private <T> List<T> parseResponseArray(String response, Class<T> classz)
			throws NetWorkException {
		if (classz.isAnnotationPresent(HasErrorMsg.class)) {
			HasErrorMsg hasError = classz.getAnnotation(HasErrorMsg.class);
			// The error check runs only when the body is empty or does not start with '['. For
			// example, "[{...}]" goes straight to parseArray, while {"error":9999} is handled as
			// an error object.
			if (hasError.value() && (TextUtils.isEmpty(response) || !response.trim().startsWith("["))) {
				ErrorResponse errorResponse = parseError(response);
				if (errorResponse != null
						&& (errorResponse.getError() == NetWorkException.ERROR_CODE_INVALIDE_SESSIONKEY 
						|| errorResponse.getError() == NetWorkException.ERROR_CODE_SESSION_KEY_EXPIRED)) {
					SettingManager.getInstance().removeUserInfo();
				}
				if (errorResponse != null
						&& errorResponse.getError() != 0) {
					if (errorResponse.getErrorString() != null) {
						throw new NetWorkException(errorResponse.getError(),
								errorResponse.getErrorString());
					} 
				}
			} 
		}
		List<T> result = null;
		try {
			result = JSON.parseArray(response, classz);
		} catch (JSONException e) {
			throw new NetWorkException(
					NetWorkException.ERROR_CODE_JSON_EXCEPTION, e.getMessage());
		}
		return result;
	}

	private DefaultHttpClient createHttpClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		HttpParams httpParams = createHttpParams();

		// A thread-safe pooled manager lets the single shared client serve requests from several
		// threads at once.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(
				httpParams, registry);
		DefaultHttpClient httpClient = new DefaultHttpClient(cm, httpParams);
		// Retries a failed request up to 2 times, including requests whose body was already sent.
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			@Override
			public void process(HttpRequest request, HttpContext context) {
				// Adds Accept-Charset UTF-8 to every outgoing request unless the request already
				// set its own.
				if (!request.containsHeader(HEADER_ACCEPT_CHARSET)) {
					request.addHeader(HEADER_ACCEPT_CHARSET, "UTF-8");
				}
			}
		});
		return httpClient;
	}

	private HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpConnectionParams
				.setConnectionTimeout(params, TIMEOUT_DELAY);
		HttpConnectionParams
				.setSoTimeout(params, TIMEOUT_DELAY);
		// 8192-byte socket buffer; TCP_NODELAY sends small packets without waiting to batch them.
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUserAgent(params, String.format("hairsalon-httpclient"));

		// Redirects are not followed, so a 3xx reply goes to the response handler as it is.
		HttpClientParams.setRedirecting(params, false);
		// The pool allows 10 connections in total and 10 per route, so all of them may go to the
		// single API host.
		ConnManagerParams.setMaxTotalConnections(params, 10);
		ConnManagerParams
				.setTimeout(params, TIMEOUT_DELAY);
		ConnManagerParams.setMaxConnectionsPerRoute(
				params, new ConnPerRouteBean(10));
		// Lets the client skip any number of junk lines before the status line instead of failing
		// on them.
		params.setParameter("http.connection.max-status-line-garbage", Integer.MAX_VALUE);
		params.setParameter("http.protocol.allow-circular-redirects", false);
		return params;
	}

	private HttpRequestBase createHttpGetRequest(String url, BaseRequest req) {
		checkParams(url, HTTP_REQUEST_METHOD_GET);
		StringBuilder builder = new StringBuilder();
		builder.append(url);
		try {
			// A ParamException while reading the params is printed, and the request then goes to
			// the bare url without a query string.
			final Bundle params = req.getParams();
			if (!params.isEmpty()) {
				builder.append("?");
				Set<String> keySet = params.keySet();
				int count = keySet.size();
				int i = 0;
				// Keys and values are URI-encoded, and a null value becomes an empty string. The
				// counter puts '&' only between pairs, so {a=1, b=null} gives "?a=1&b=", with pair
				// order following the Bundle's key set.
				for (String key : keySet) {
					Object value = params.get(key);
					builder.append(Uri.encode(key)).append("=")
							.append(value == null ? "" : Uri.encode(value.toString()));
					if (i < count -1) {
						builder.append("&");
					}
					i++;
				}
			}
			url = builder.toString();
		} catch (ParamException e) {
			e.printStackTrace();
		}
		LOGD("Send GET REQUEST ====> " + url);
		HttpRequestBase httpRequestBase = new HttpGet(url);
		// The proxy is written into the shared client's parameters, not into the request, so each
		// build sets or clears it for the whole client.
		HttpHost proxy = HttpProxy.getProxyHttpHost(mContext);
		if (proxy != null) {
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else {
			httpClient.getParams().removeParameter(
					ConnRoutePNames.DEFAULT_PROXY);
		}
		return httpRequestBase;
	}

	/**
	 * Sends the request's entity as the body; proxy handling is the same as on the GET path.
	 */
	private HttpRequestBase createHttpPostRequest(String url, BaseRequest req) {
		checkParams(url, HTTP_REQUEST_METHOD_POST);
		HttpRequestBase httpRequestBase = new HttpPost(url);
		if (req.getEntity() != null) {
			((HttpPost)httpRequestBase).setEntity(req.getEntity());
		}
		HttpHost proxy = HttpProxy.getProxyHttpHost(mContext);
		if (proxy != null) {
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		} else {
			httpClient.getParams().removeParameter(
					ConnRoutePNames.DEFAULT_PROXY);
		}
		return httpRequestBase;
	}
	
	private <T> HttpRequestBase createHttpRequest(String url, BaseRequest req) {
		// Defaults to POST. Only a HttpRequestMethod annotation whose name is GET, in any letter
		// case, switches to GET; any other name stays POST.
		String method = HTTP_REQUEST_METHOD_POST;
		final Class<? extends BaseRequest> resposeClass = req.getClass();
		if (resposeClass.isAnnotationPresent(HttpRequestMethod.class)) {
			HttpRequestMethod requestMethod = resposeClass
					.getAnnotation(HttpRequestMethod.class);
			if (HTTP_REQUEST_METHOD_GET.equalsIgnoreCase(requestMethod.name())) {
				method = HTTP_REQUEST_METHOD_GET;
			}
		}
		HttpRequestBase httpRequestBase = null;
		if (HTTP_REQUEST_METHOD_GET.equalsIgnoreCase(method)) {
			httpRequestBase = createHttpGetRequest(url, req);
		} else {
			httpRequestBase = createHttpPostRequest(url, req);
		}
		final Class<? extends BaseRequest> respClass = req.getClass();
		// NeedSessionKey takes precedence over OptionalSessionKey. In both cases the sessionKey
		// header is added only when a non-empty key is stored; without a key the request is still
		// sent, just without the header.
		if (respClass.isAnnotationPresent(NeedSessionKey.class)) {
			NeedSessionKey why = respClass
					.getAnnotation(NeedSessionKey.class);
			String mSessionKey = SettingManager.getInstance().getSessionKey();
			if (why.value() && !TextUtils.isEmpty(mSessionKey)) {
				httpRequestBase.addHeader("sessionKey", mSessionKey);
			}
		} else if (respClass.isAnnotationPresent(OptionalSessionKey.class)) {
			String mSessionKey = SettingManager.getInstance().getSessionKey();
			if (!TextUtils.isEmpty(mSessionKey)) {
				httpRequestBase.addHeader("sessionKey", mSessionKey);
			}
		}
		return httpRequestBase;
	}

	/**
	 * Throws IllegalArgumentException for an empty url, or for a method other than GET or POST in
	 * any case. The exception is unchecked, so it passes straight out of the public request
	 * methods.
	 */
	private void checkParams(String url, String method) throws IllegalArgumentException {
		if (TextUtils.isEmpty(url)) {
			throw new IllegalArgumentException("Request url MUST NOT be null");
		}
		if (TextUtils.isEmpty(method)) {
			throw new IllegalArgumentException("Request method MUST NOT be null");
		}
		if (!method.equalsIgnoreCase(HTTP_REQUEST_METHOD_GET) && !method.equalsIgnoreCase(HTTP_REQUEST_METHOD_POST)) {
			throw new IllegalArgumentException("Only support GET and POST");
		}
	}

	/**
	 * Closes pooled connections whose keep-alive has run out before each request, so an expired
	 * socket is not reused.
	 */
	private void preExecuteHttpRequest() {
		httpClient.getConnectionManager().closeExpiredConnections();
	}

	/**
	 * Aborting releases the request's connection after a failure.
	 */
	private void onExecuteException(HttpRequestBase httpRequest) {
		httpRequest.abort();
	}
	
	private byte[] getBytesResponse(HttpRequestBase requestBase) 
			throws NetWorkException {
		try {
			preExecuteHttpRequest();
			BinaryResponseHandler handler = new BinaryResponseHandler();
			return httpClient.execute(requestBase, handler);
		} catch (Exception e) {
			onExecuteException(requestBase);
			throw new NetWorkException(
					NetWorkException.ERROR_CODE_NETWORK_EXCEPTION, e.toString());
		}
	}

	private String getStringResponse(HttpRequestBase requestBase) 
			throws NetWorkException {
		String result = "";
		try {
			preExecuteHttpRequest();
			StringResponseHandler handler = new StringResponseHandler();
			result = httpClient.execute(requestBase, handler);
		} catch (Exception e) {
			Logger.d("=============getStringResponse e:" + e.getMessage());
			onExecuteException(requestBase);
			throw new NetWorkException(
					NetWorkException.ERROR_CODE_NETWORK_EXCEPTION, e.toString());
		}
		return result;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. A null context, a missing
	 * connectivity service or a null network list all give false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			LOGD("[[checkNetworkAvailable]] check context null");
		} else {
			ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn == null) {
				LOGD("[[checkNetworkAvailable]] connectivity null");
			} else {
				NetworkInfo[] info = conn.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private static final void LOGD(String s) {
		Logger.d(s);
	}

	/**
	 * Package-private; returns null when no context is held.
	 */
	ContentResolver getContentResolver() {
		return mContext != null ? mContext.getContentResolver() : null;
	}

}
