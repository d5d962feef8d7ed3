/*
 * Carries an integer error code with its message for failed API calls, and turns the network
 * failure code into a toast for an activity.
 */
package com.ralvaro.magic_hair.http;

import android.app.Activity;

import com.ralvaro.magic_hair.util.UiUtils;
import com.evnenor.phone.boss.aer.R;

public class NetWorkException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The negative codes are set locally by HttpManager. 9998 and 9999 are compared against server
	 * errors and make HttpManager clear stored user info.
	 */
	public static final int ERROR_CODE_NETWORK_EXCEPTION = -1;
	public static final int ERROR_CODE_JSON_EXCEPTION = -2;
	public static final int ERROR_CODE_INVALIDE_SESSIONKEY = 9998;
	public static final int ERROR_CODE_SESSION_KEY_EXPIRED = 9999;
	
	private int mCode = 0;
	private String mErrorMsg = "";
	
	public NetWorkException(int code, String errorMsg) {
		super(errorMsg);
		mCode = code;
		mErrorMsg = errorMsg;
	}
	public int getCode() {
		return mCode;
	}
	
	public String getErrorMessage() {
		return mErrorMsg;
	}
	
	@Override
	public String toString() {
		return "NetWorkException [mCode=" + mCode + ", mErrorMsg=" + mErrorMsg
				+ "]";
	}
	
	/**
	 * Does nothing for a null argument. Only ERROR_CODE_NETWORK_EXCEPTION shows a toast; every
	 * other code is ignored.
	 */
	public static void handlerResultNetWorkNotAvailable(Activity activity, NetWorkException ex) {
		if (ex == null || activity == null) {
			return;
		}
		switch (ex.getCode()) {
		case ERROR_CODE_NETWORK_EXCEPTION:
			UiUtils.toastMessage(activity, R.string.network_not_avilable);
			break;
			
		default:
			break;
		}
	}
}
