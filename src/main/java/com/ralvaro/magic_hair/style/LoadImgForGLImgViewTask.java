/*
 * Loads the image at a Uri into a GLImageView off the main thread and shows a loading dialog while
 * it works. onPreExecute opens the shared TipsDialog when the view belongs to an Activity.
 * doInBackground first asks ImageCacheManager for a bitmap under keys derived from the Uri. On a
 * miss it decodes a scaled-down bitmap and stores it in the cache. onPostExecute closes the
 * dialog, gives the bitmap to the view and triggers a redraw. It then reports success with the
 * size, or failure, to an optional handler.
 */
package com.ralvaro.magic_hair.style;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.aviary.glimageview.GLImageView;
import com.ralvaro.magic_hair.MagicHairApp;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.ralvaro.magic_hair.cache.ImageCacheManager;
import com.ralvaro.magic_hair.cache.ImageInfo;
import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.ModelUtils;
import com.evnenor.phone.boss.aer.R;

import java.lang.ref.WeakReference;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

public class LoadImgForGLImgViewTask extends AsyncTask<Void, Void, Bitmap> {

    public static final int MSG_IMAGE_LOAD_FAILURE = R.id.msg_base_image_load_failure;
    public static final int MSG_IMAGE_LOAD_SUCCESS = R.id.msg_base_image_load_success;
    
    private static final String TAG = "LoadImgForGLImgViewTask";

    private Uri mImgUri = null;
    private ImageCacheManager mImgCacheManager = null;
    /**
     * The view and the handler are held weakly, so a task still running does not keep them alive
     * after their screen is gone.
     */
    private WeakReference<GLImageView> mGLImageView = null;
    private WeakReference<Handler> mHandler = null;
    
    public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImgView) {
        
        // A null handler is wrapped like any other, so mHandler.get() returns null when the result
        // is reported.
        this(imgUri, glImgView, null);
    }
    
    public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImgView, Handler handler)
    {
        mImgUri = imgUri;
        mGLImageView = new WeakReference<GLImageView>(glImgView);
        // The cache manager is fetched from the view's context at construction time, so glImgView
        // must not be null here even though it is held weakly later.
        mImgCacheManager = ImageCacheManager.getInstance(glImgView.getContext());
        mHandler = new WeakReference<Handler>(handler);
    }
    
    @Override
    protected Bitmap doInBackground(Void... params) {

        // ImageInfo splits the Uri string into the category and url keys that are used both for
        // the cache lookup and for storing the result.
        ImageInfo imgInfo = ImageInfo.obtain(mImgUri.toString());
        // look in cache manager
        Bitmap bmp;
        CacheableBitmapDrawable bitmapDrawable = mImgCacheManager.getBitmapByCategoryAndUrl(imgInfo.getCategory(), imgInfo.getUrl());
        // A cached drawable whose bitmap is null counts as a miss, and the image is decoded again.
        if (null == bitmapDrawable || null == bitmapDrawable.getBitmap()) {
            // The decode is bounded to a 720 by 720 box passed to scaleDecode, so the cache holds
            // this reduced bitmap, not one at the file's full size.
            int maxWidth = 720;
            int maxHeight = 720;
            bmp = ImageUtils.scaleDecode(MagicHairApp.getAppExContext().getContentResolver(), mImgUri,
                    maxWidth, maxHeight, 1);
            // Only a successful decode is cached. A null result is returned as it is, and
            // onPostExecute turns it into the failure message.
            if (null != bmp) {
                // put the bmp into the cache manager
                mImgCacheManager.putBitmapByCategoryAndUrl(bmp, imgInfo.getCategory(), imgInfo.getUrl());
            }
        } else {
            bmp = bitmapDrawable.getBitmap();
        }
        
        return bmp;
    }
    
    @Override
    protected void onPreExecute() {
        
        super.onPreExecute();

        GLImageView imgView = mGLImageView.get();
        // The dialog needs an Activity, so a view created with a non-Activity context loads
        // without a dialog.
        if (null != imgView && imgView.getContext() instanceof Activity){
            String msg = MagicHairApp.getAppExContext().getString(R.string.loading_img);
            // TipsDialog is a single shared instance, so any dialog already showing is closed
            // before the loading one opens.
            TipsDialog.getInstance().dismiss();
            TipsDialog.getInstance().showProcess((Activity)imgView.getContext(), R.drawable.tips_loading, msg, true);
        }
        
    }
    

    @Override
    protected void onPostExecute(Bitmap result) {

        super.onPostExecute(result);
        
        
        // The dialog is closed on both success and failure, even when onPreExecute showed nothing.
        TipsDialog.getInstance().dismiss();
        
        if (null != result) {
            GLImageView imgView = mGLImageView.get();
            // The view may have been collected during the load. The handler is still told of the
            // success in that case.
            if (null != imgView) {
                imgView.setImage(result); 
                imgView.requestRender();
            }
            // Width goes in arg1 and height in arg2, taken from the bitmap after decoding or from
            // the cache, not from the original file.
            ModelUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_SUCCESS, result.getWidth(), result.getHeight(), null);
        } else {
            ModelUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_FAILURE, 0, 0, null);
        }
        
    }
    
    private void LOGD(final String logMe) {
        Logger.d(TAG, logMe);
    }

}
