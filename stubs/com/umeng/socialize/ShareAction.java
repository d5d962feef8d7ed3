// Plain stand-in for the Umeng share SDK (the sharing platforms can't be reached here): open()
// shows the share board with the given platforms; picking one answers onError through the
// listeners (the platform's app isn't here, so nothing leaves the machine); leaving the board
// shares nothing and answers nothing.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA[] mPlatforms = SHARE_MEDIA.values();
    private UMShareListener[] mListeners = new UMShareListener[0];
    private String mTitle;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mPlatforms = platforms;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        mListeners = listeners;
        return this;
    }

    public void open() {
        String[] names = new String[mPlatforms.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mPlatforms[i].name();
        }
        new AlertDialog.Builder(mActivity).setTitle(mTitle)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (UMShareListener l : mListeners) {
                            l.onError(mPlatforms[which], new IllegalStateException(mPlatforms[which] + " is not installed"));
                        }
                    }
                })
                .show();
    }
}
