/*
 * Loads native library "img" on first use and declares two native overloads that fill a pixel
 * array, from file paths or from pixel arrays.
 */
package com.telrivio.library.mjj.core;

import android.content.Context;

public class NativeImageUtil {
	static{
		System.loadLibrary("img");
	}
	public static native void mergeImgs(Context context, int[] pixels,
			String origPath, String maskPath, int width, int height,
			int colorId, int mapId);
	
	public static native void mergeImgs(Context context, int[] pixels,
			int[] origPixels, int[] maskPixels, int width, int height,
			int colorId, int mapId);
	
	
}
