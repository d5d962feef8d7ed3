// Small working replacement of Android-BitmapCache (not served by any registry): the drawable an
// image cache hands out for a bitmap it holds; getBitmap gives the bitmap back.
package uk.co.senab.bitmapcache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class CacheableBitmapDrawable extends BitmapDrawable {

    public CacheableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
