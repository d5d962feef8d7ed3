/*
 * Sets up the process when it starts: it records itself as a static instance, initializes the
 * xUtils library with debug logging, configures the shared Universal Image Loader and captures
 * screen size and density. It also holds app-wide upload state, a flag, a current tag and a list
 * of MJJPhotosTag items, which any screen can read or replace through getInstance. The static
 * main-looper handler lets background code post work to the UI thread.
 */
package com.telrivio.library.application;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class BaseApplication extends Application {

    /**
     * Bound to the main looper at class load, so posts from any thread run on the UI thread.
     */
    private static Handler mUiHandler = new Handler(Looper.getMainLooper());//主线程handler

    private static BaseApplication myApplication;
    /**
     * 屏幕的宽和高
     */
    private int ScreenWidth;
    private int ScreenHeight;
    private float density;

    /**
     * 上传妙家技照片
     */
    private boolean isMJJUplaod = false;
    /**
     * The current tag and the list are shared state with no locking, so callers on other threads
     * must coordinate themselves.
     */
    private MJJPhotosTag mjjUplaodPhotosTag;
    private List<MJJPhotosTag> mjjUplaodList = new ArrayList<>();

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return myApplication;
    }

    public int getScreenWidth() {
        return ScreenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        ScreenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return ScreenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        ScreenHeight = screenHeight;
    }

    public float getDensity() {
        return density;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup calls so that code they trigger can already reach the
        // instance.
        myApplication = this;
        x.Ext.init(this);
        x.Ext.setDebug(true); // 输出debug日志
        initImageLoader();
        initDevice();
    }


    public boolean isMJJUplaod() {
        return isMJJUplaod;
    }


    public void setMJJUplaod(boolean MJJUplaod) {
        isMJJUplaod = MJJUplaod;
    }


    public MJJPhotosTag getMjjUplaodPhotosTag() {
        return mjjUplaodPhotosTag;
    }

    public void setMjjUplaodPhotosTag(MJJPhotosTag mjjUplaodPhotosTag) {
        this.mjjUplaodPhotosTag = mjjUplaodPhotosTag;
    }


    public List<MJJPhotosTag> getMjjUplaodList() {
        return mjjUplaodList;
    }

    public void setMjjUplaodList(List<MJJPhotosTag> mjjUplaodList) {
        this.mjjUplaodList = mjjUplaodList;
    }

    /**
     * Adds to whatever list is current, including one passed to setMjjUplaodList, so a null list
     * set there would make this throw.
     */
    public void addMjjUplaodList(MJJPhotosTag mjjPhotosTag) {
        this.mjjUplaodList.add(mjjPhotosTag);
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public static Handler getUiHander() {
        return mUiHandler;
    }


    /**
     * 获取手机的宽度和高度
     */
    private void initDevice() {
        // Read once at startup; later orientation or size changes are not reflected unless a
        // setter is called.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        setScreenWidth(dm.widthPixels);
        setScreenHeight(dm.heightPixels);
        float density = dm.density;//屏幕的密度
        setDensity(density);
    }

    private void initImageLoader() {
        // The directory name is the package name plus a cache subfolder inside storage chosen by
        // StorageUtils.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, getPackageName() + File.separator + "cache" + File.separator);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
        // the cost of transparency; EXACTLY scales images down to the target size.
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Three loader threads run at priority 5 - 2 = 3, below normal, so decoding competes less
        // with the UI thread. The memory cache keeps one size per image and evicts least recently
        // used entries past 1024 * 1024 * 3 = 3,145,728 bytes, while the disk cache names files by
        // an MD5 hash of the URI and has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LRULimitedMemoryCache(1024 * 1024 * 3))
                .memoryCacheSize(1024 * 1024 * 3)//内存缓存3m
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(mOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
