// Plain stand-in for the Aviary GL image renderer (OpenGL rendering can't run here): a program
// holds the image its view shows and reads pixels back from it as the view shows them.
package com.aviary.glimageview;

import android.graphics.Bitmap;

public abstract class GLImagingProgram {

    Bitmap mImage;
    int mViewWidth;
    int mViewHeight;

    /**
     * The shown pixels of the view's rectangle (view pixels, top row first), as ARGB colours;
     * pixels outside the image are 0.
     */
    public int[] readImage(int left, int top, int width, int height) {
        int[] pixels = new int[Math.max(0, width) * Math.max(0, height)];
        Bitmap image = mImage;
        if (image == null || image.isRecycled() || mViewWidth <= 0 || mViewHeight <= 0) {
            return pixels;
        }
        for (int y = 0; y < height; y++) {
            int by = (int) ((long) (top + y) * image.getHeight() / mViewHeight);
            for (int x = 0; x < width; x++) {
                int bx = (int) ((long) (left + x) * image.getWidth() / mViewWidth);
                if (top + y >= 0 && left + x >= 0 && bx < image.getWidth() && by < image.getHeight()) {
                    pixels[y * width + x] = image.getPixel(bx, by);
                }
            }
        }
        return pixels;
    }

    public void release() {
        mImage = null;
    }
}
