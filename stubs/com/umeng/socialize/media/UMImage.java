// Plain stand-in for the Umeng share SDK (the sharing platforms can't be reached here): the
// picture of a share; nothing is sent, so its address isn't kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
