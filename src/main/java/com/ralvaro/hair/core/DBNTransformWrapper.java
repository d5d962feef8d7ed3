/*
 * Java side of the native dbn library that computes hair warp data. The static block loads the
 * library so the native methods work before any instance exists. init returns a native handle that
 * every instance method passes back in, and release frees it.
 */
package com.ralvaro.hair.core;

import android.content.Context;

import com.ralvaro.magic_hair.util.Logger;
import com.evnenor.phone.boss.util.CommonUtil;

public class DBNTransformWrapper {

	static {
		System.loadLibrary("dbn");
		Logger.i("1876543214987654321987654321`");
		CommonUtil.log("huo", "System.loadLibrary(dbn)");
	}

	/**
	 * Handle from init; release does not clear it, so the wrapper must not be used after release,
	 * and HairDataCache drops its reference at that point.
	 */
	private long mPtr;

	public DBNTransformWrapper(Context context) {
		mPtr = init(context);
		CommonUtil.log("huo", "mPtr = init(context)");
		Logger.d("DBN", "Pointer Address: " + mPtr);
	}

	public void release() {
		release(mPtr);
	}

	public static native void certify(String b64StdHairReCreate);

	/**
	 * Point counts are numbers of x,y pairs; HairDataCache passes each array's length divided by
	 * two.
	 */
	public int calculateControlPoints(float[] scrnPoints, float[] htRefPoints,
			float[] stdRefPoints, float[] scrnRefPoints, int numOfRefPoints,
			int numOfScrnPoints) {
		CommonUtil.log("huo", "执行底层库calculateControlPoints");
		return calculateControlPoints(mPtr, scrnPoints, htRefPoints,
				stdRefPoints, scrnRefPoints, numOfRefPoints, numOfScrnPoints);
	}

	public int calculateVerticeAndTexCoords(float[] vertice, float[] texCoords,
			float[] scrnPoints, float[] srpPoints, int numOfScrnPoints,
			int origWidth, int origHeight) {
		CommonUtil.log("huo", "执行底层库calculateVerticeAndTexCoords");
		return calculateVerticeAndTexCoords(mPtr, vertice, texCoords,
				scrnPoints, srpPoints, numOfScrnPoints, origWidth, origHeight);
	}

	private native long init(Context context);

	private native void release(long ptr);

	private native int calculateControlPoints(long ptr, float[] scrnPoints,
			float[] htRefPoints, float[] stdRefPoints, float[] scrnRefPoints,
			int numOfRefPoints, int numOfScrnPoints);

	private native int calculateVerticeAndTexCoords(long ptr, float[] vertice,
			float[] texCoords, float[] scrnPoints, float[] srpPoints,
			int numOfScrnPoints, int origWidth, int origHeight);
}
