/*
 * Holds one shared instance that builds download URLs for hairstyle assets and merges a photo with
 * a mask image through native code. Each URL is the base URL followed by a path pattern filled
 * with the style id. The base comes from SettingManager's asset server address when that is
 * non-empty, otherwise from the built-in default, and setBaseUrl can replace it later.
 */
package com.telrivio.library.mjj.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class HairStyleManager {
	private static final String TAG = "HairStyleManager";

	final static String HAIR_SOURCE_PHOTO_URL = "hairphotos/source/h_%d.jpg";
	final static String HAIR_SOURCE_MASK_URL = "hairphotos/sourcemask/h_m_%d.jpg";

	final static String HAIR_JSONS_URL = "hairjsons/h_%d.json";
	final static String HAIR_THUMB_URL = "hairphotos/thumb/h_t_%d.jpg";


	/**
	 * volatile together with the lock gives double-checked creation: once the instance exists,
	 * later calls skip locking.
	 */
	private static volatile HairStyleManager sInstance = null;
	private static byte[] sLockObj = new byte[0];
	private SettingManager mSettingManager = null;
	private volatile String mBaseUrl = "http://assets.example/";

	private Context mContext;

	/**
	 * The context is used only by the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static HairStyleManager getInstance(Context context) {
		if (HairStyleManager.sInstance == null) {
			synchronized (HairStyleManager.sLockObj) {
				if (HairStyleManager.sInstance == null) {
					HairStyleManager.sInstance = new HairStyleManager(context);
				}
			}
		}

		return HairStyleManager.sInstance;
	}

	public HairStyleManager(Context context) {

		// Keeping the application context stops the long-lived singleton from holding on to an
		// Activity.
		this.mContext = context.getApplicationContext();

		mSettingManager = SettingManager.getInstance();
		String baseAssetUrl = mSettingManager.getAssetServerAddr();

		if (!TextUtils.isEmpty(baseAssetUrl)) {
			this.mBaseUrl = baseAssetUrl;
		}

	}

	public synchronized void setBaseUrl(String baseUrl) {
		this.mBaseUrl = baseUrl;
	}

	/**
	 * Reads only the bounds of both files, sizes the output to their common area, and has
	 * NativeImageUtil fill the pixels. Either size failing to read returns null.
	 */
	public Bitmap mergeImgs(String origPath, String maskPath, int colorId,
			int mapId) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(origPath, opts);

		int widthOrig = opts.outWidth;
		int heightOrig = opts.outHeight;

		// With inJustDecodeBounds set, decodeFile reads only the header; a file it cannot decode
		// leaves outWidth and outHeight at -1.
		if (widthOrig == -1 || heightOrig == -1) {
			return null;
		}
		BitmapFactory.decodeFile(maskPath, opts);

		int widthMask = opts.outWidth;
		int heightMask = opts.outHeight;

		if (widthMask == -1 || heightMask == -1) {
			return null;
		}

		// Example: a 640x480 photo and a 600x500 mask give a 600x480 output and a buffer of 288000
		// ARGB ints.
		int width = widthOrig > widthMask ? widthMask : widthOrig;
		int height = heightOrig > heightMask ? heightMask : heightOrig;

		int[] pixels = new int[width * height];
		NativeImageUtil.mergeImgs(mContext, pixels, origPath,
				maskPath, width, height, colorId, mapId);
		Bitmap b = Bitmap.createBitmap(pixels, width, height,
				Bitmap.Config.ARGB_8888);
		return b;


	}

	/**
	 * Example: style id 12 gives the base URL followed by hairphotos/sourcemask/h_m_12.jpg.
	 */
	public String getMaskUrl(long styleId) {
		return this.mBaseUrl + String.format(HAIR_SOURCE_MASK_URL, styleId);
	}

	public String getOrigUrl(long styleId) {
		return this.mBaseUrl + String.format(HAIR_SOURCE_PHOTO_URL, styleId);
	}

	public String getJsonUrl(long styleId) {
		return this.mBaseUrl + String.format(HAIR_JSONS_URL, styleId);
	}

	public String getHairThumbUrl(long styleId) {
		return this.mBaseUrl + String.format(HAIR_THUMB_URL, styleId);
	}

}
