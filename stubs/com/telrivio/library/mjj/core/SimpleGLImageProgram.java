// Plain stand-in for the GL program of the library's GL image view (a copy of
// com.aviary.glimageview's SimpleGLImageProgram): GL drawing can't run here, so it keeps the
// bitmap and the filter renderers it is handed, draws nothing, and reads pixels from the bitmap.
package com.telrivio.library.mjj.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.telrivio.library.mjj.view.GLImagingProgram;

import java.util.ArrayList;
import java.util.List;

public class SimpleGLImageProgram implements GLImagingProgram {

	private final List<BaseGLRenderer> mRenderers = new ArrayList<BaseGLRenderer>();
	private Bitmap mBitmap;

	public SimpleGLImageProgram(HairDataCache hairData) {
	}

	public void addFilterRenderer(BaseGLRenderer renderer) {
		mRenderers.add(renderer);
	}

	public void clearFilterRenderers() {
		mRenderers.clear();
	}

	public void setup() {
	}

	public void release() {
		mRenderers.clear();
	}

	public void setFramebufferSize(int width, int height) {
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void render(Matrix transformation, RectF project) {
	}

	public int[] readImage(int x, int y, int width, int height) {
		int[] pixels = new int[width * height];
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.getPixels(pixels, 0, width, x, y, width, height);
		}
		return pixels;
	}
}
