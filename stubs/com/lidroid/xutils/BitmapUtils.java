// Small working replacement of xUtils 2's BitmapUtils (not served by any registry): display(view,
// url) hands on to universal-image-loader, with the configured loading/failed images and caches
// (and starts the loader with the configured thread count if the app has not).
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

    private final Context context;
    private boolean memoryCache = true;
    private boolean diskCache = true;
    private int threadPoolSize = 3;
    private int loadingImage;
    private int failedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCache = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCache = enabled;
        return this;
    }

    public BitmapUtils configThreadPoolSize(int size) {
        threadPoolSize = size;
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    public void display(ImageView container, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The thread count only takes effect if this call starts the shared loader; a loader
            // already started elsewhere keeps its own settings, unlike xUtils 2, whose BitmapUtils
            // runs its own pool and caches.
            loader.init(new ImageLoaderConfiguration.Builder(context).threadPoolSize(threadPoolSize).build());
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImage)
                .showImageOnFail(failedImage)
                .showImageForEmptyUri(failedImage)
                .cacheInMemory(memoryCache)
                .cacheOnDisk(diskCache)
                .build();
        loader.displayImage(uri, container, options);
    }
}
