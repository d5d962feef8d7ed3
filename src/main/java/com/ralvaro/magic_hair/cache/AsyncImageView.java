package com.ralvaro.magic_hair.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telrivio.library.mjj.utils.ThreadPoolManager;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * An image view showing a picture file: from the memory cache, else decoded off the main
 * thread and cached. A later setImageInfo wins over a decode still running.
 */
public class AsyncImageView extends ImageView {

	private ImageInfo mImageInfo;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageInfo(final ImageInfo info) {
		mImageInfo = info;
		final ImageCacheManager cache = ImageCacheManager.getInstance(getContext());
		CacheableBitmapDrawable cached = cache.getBitmapByCategoryAndUrl(info.getCategory(), info.getUrl());
		if (cached != null) {
			setImageDrawable(cached);
			return;
		}
		setImageDrawable(null);
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeFile(info.getUrl());
				if (bitmap == null) {
					return;
				}
				final CacheableBitmapDrawable drawable = cache.putBitmapByCategoryAndUrl(bitmap, info.getCategory(),
						info.getUrl());
				post(new Runnable() {
					@Override
					public void run() {
						if (mImageInfo == info) {
							setImageDrawable(drawable);
						}
					}
				});
			}
		});
	}
}
