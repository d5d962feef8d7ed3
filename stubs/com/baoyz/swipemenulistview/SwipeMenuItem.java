// Small working replacement of SwipeMenuListView (not served by any registry): one button of a
// row's swipe menu, an icon on a background, so many pixels wide.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    Drawable background;
    int icon;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(int resId) {
        this.icon = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
