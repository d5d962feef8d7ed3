// Plain stand-in for the Aviary GL image renderer (OpenGL rendering can't run here): a view that
// holds and shows the bitmap it is given, sized to the image's shape within its parent (the
// new size is told to the layout listener). Queued events run on the main thread in order, in
// place of the GL thread; reads come from the program's image.
package com.aviary.glimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GLImageView extends ImageView {

    public interface OnLayoutParamsChangeListener {
        void onLayoutChanged(View view, ViewGroup.LayoutParams params);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GLImagingProgram mProgram;
    private OnLayoutParamsChangeListener mLayoutListener;

    public GLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setupRendererWithProgram(GLImagingProgram program) {
        mProgram = program;
        program.mViewWidth = getWidth();
        program.mViewHeight = getHeight();
    }

    public void setOnLayoutParamsChangeListener(OnLayoutParamsChangeListener listener) {
        mLayoutListener = listener;
    }

    public void setImage(final Bitmap bitmap) {
        if (mProgram != null) {
            mProgram.mImage = bitmap;
        }
        setImageBitmap(bitmap);
        post(new Runnable() {
            @Override
            public void run() {
                fitToImage(bitmap);
            }
        });
    }

    private void fitToImage(Bitmap bitmap) {
        View parent = getParent() instanceof View ? (View) getParent() : null;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (parent == null || lp == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float w = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        float h = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        if (scale <= 0) {
            return;
        }
        lp.width = Math.round(bitmap.getWidth() * scale);
        lp.height = Math.round(bitmap.getHeight() * scale);
        setLayoutParams(lp);
        if (mLayoutListener != null) {
            mLayoutListener.onLayoutChanged(this, lp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mProgram != null) {
            mProgram.mViewWidth = w;
            mProgram.mViewHeight = h;
        }
    }

    public void requestRender() {
        postInvalidate();
    }

    public void queueEvent(Runnable event) {
        mHandler.post(event);
    }

    /** No GL thread to start. */
    public void onResume() {
    }

    /** No GL thread to stop. */
    public void onPause() {
    }

    public void requestSubTex(final int left, final int top, final int width, final int height,
                              final GLImageViewRenderer.OnReadSubTexListener listener) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mProgram != null) {
                    listener.onSubTexRead(mProgram.readImage(left, top, width, height));
                }
            }
        });
    }

    /** region: a part of the image, or null for all of it. */
    public void requestBitmap(final GLImageViewRenderer.OnBitmapReadOutCompleted listener, final Rect region) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Bitmap image = mProgram == null ? null : mProgram.mImage;
                if (image == null || image.isRecycled()) {
                    listener.onBitmapReadOutCompleted(null);
                    return;
                }
                Bitmap out = region == null ? image
                        : Bitmap.createBitmap(image, region.left, region.top, region.width(), region.height());
                listener.onBitmapReadOutCompleted(out == image ? image.copy(Bitmap.Config.ARGB_8888, false) : out);
            }
        });
    }
}
