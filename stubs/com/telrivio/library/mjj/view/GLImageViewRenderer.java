// Plain stand-in for the renderer of the library's GL image view (a copy of
// com.aviary.glimageview's GLImageViewRenderer): GL drawing can't run here, so it holds the
// program and the bitmap, and reads out a copy of that bitmap.
package com.telrivio.library.mjj.view;

import android.graphics.Bitmap;

public class GLImageViewRenderer {

	public interface OnBitmapReadOutCompleted {
		void onBitmapReadOutCompleted(Bitmap bitmap);
	}

	private GLImagingProgram mProgram;
	private Bitmap mBitmap;

	void setProgram(GLImagingProgram program) {
		mProgram = program;
		if (mBitmap != null) {
			program.setBitmap(mBitmap);
		}
	}

	void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		if (mProgram != null) {
			mProgram.setBitmap(bitmap);
		}
	}

	Bitmap readBitmap() {
		return mBitmap == null || mBitmap.isRecycled() ? null : mBitmap.copy(Bitmap.Config.ARGB_8888, false);
	}
}
