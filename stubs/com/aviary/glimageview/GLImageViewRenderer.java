// Plain stand-in for the Aviary GL image renderer (OpenGL rendering can't run here): how the
// renderer hands back what was read from the shown image.
package com.aviary.glimageview;

import android.graphics.Bitmap;

public class GLImageViewRenderer {

    public interface OnReadSubTexListener {
        /** ARGB colours, top row first, as GLImagingProgram.readImage gives them. */
        void onSubTexRead(int[] pixels);
    }

    public interface OnBitmapReadOutCompleted {
        /** A copy of the shown image (the receiver may recycle it), or null if none is shown. */
        void onBitmapReadOutCompleted(Bitmap bitmap);
    }
}
