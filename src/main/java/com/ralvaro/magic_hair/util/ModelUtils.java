package com.ralvaro.magic_hair.util;

import android.os.Handler;
import android.os.Message;

/**
 * How the try-on's helpers answer their callers: a message to the caller's handler.
 */
public class ModelUtils {

	/** Sends what/arg1/arg2/obj to the handler; a null handler is skipped. */
	public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
		}
	}
}
