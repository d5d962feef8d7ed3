// Plain stand-in for the GL image view that the library carries in its own package (a copy of
// com.aviary.glimageview's GLImageView): GL drawing can't run here, so it holds and shows the
// bitmap it is given; the program keeps the filter renderers it is handed but draws none.
// Queued GL events run at once on the calling thread; requestBitmap answers with a copy of the
// bitmap shown.
package com.telrivio.library.mjj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GLImageView extends ImageView {

	private GLImageViewRenderer mRenderer = new GLImageViewRenderer();

	public GLImageView(Context context) {
		super(context);
	}

	public GLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setupRendererWithProgram(GLImagingProgram program) {
		mRenderer.setProgram(program);
	}

	public void setImage(Bitmap bitmap) {
		mRenderer.setBitmap(bitmap);
		setImageBitmap(bitmap);
	}

	public void queueEvent(Runnable r) {
		r.run();
	}

	public void requestRender() {
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Answers on the main thread after the current event, as the GL thread would after a frame. */
	public void requestBitmap(final GLImageViewRenderer.OnBitmapReadOutCompleted listener, RectF crop) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onBitmapReadOutCompleted(mRenderer.readBitmap());
			}
		});
	}
}
