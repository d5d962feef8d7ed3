package com.ralvaro.magic_hair.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * The try-on's memory cache of decoded pictures, by category and address; it keeps at most an
 * eighth of the memory the app may use.
 */
public class ImageCacheManager {

	private static ImageCacheManager sInstance;

	private final Context mContext;
	private final LruCache<String, CacheableBitmapDrawable> mCache;

	private ImageCacheManager(Context context) {
		mContext = context.getApplicationContext();
		mCache = new LruCache<String, CacheableBitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, CacheableBitmapDrawable value) {
				Bitmap b = value.getBitmap();
				return b == null ? 1 : b.getByteCount();
			}
		};
	}

	public static synchronized ImageCacheManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageCacheManager(context);
		}
		return sInstance;
	}

	/** The cached picture, or null. */
	public CacheableBitmapDrawable getBitmapByCategoryAndUrl(String category, String url) {
		return mCache.get(category + "|" + url);
	}

	public CacheableBitmapDrawable putBitmapByCategoryAndUrl(Bitmap bitmap, String category, String url) {
		CacheableBitmapDrawable drawable = new CacheableBitmapDrawable(mContext.getResources(), bitmap);
		mCache.put(category + "|" + url, drawable);
		return drawable;
	}

	/** Caches the picture in memory and returns its drawable. */
	public CacheableBitmapDrawable putToMem(Bitmap bitmap, String category, String url) {
		return putBitmapByCategoryAndUrl(bitmap, category, url);
	}
}
