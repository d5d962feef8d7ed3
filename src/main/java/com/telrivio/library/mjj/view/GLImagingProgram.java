/*
 * Contract for a GL image program: add or clear filter renderers, set up and release it, set a
 * framebuffer size and a bitmap, render with a matrix and a rectangle, and read a region back as
 * ints.
 */
package com.telrivio.library.mjj.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.telrivio.library.mjj.core.BaseGLRenderer;

public interface GLImagingProgram {
	public void addFilterRenderer(BaseGLRenderer renderer);
	public void clearFilterRenderers();
	public void setup();
	public void release();
	public void setFramebufferSize(int width, int height);
	public void setBitmap(Bitmap bitmap);
	public void render(Matrix transformation, RectF project);
	public int[] readImage(int x, int y, int width, int height);
}
