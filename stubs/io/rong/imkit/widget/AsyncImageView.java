// Plain stand-in for the RongCloud chat kit (the service can't run here): the kit's image view,
// which the app fills through its own image loader.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
