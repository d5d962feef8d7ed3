/*
 * Passes each size change, after AsyncImageView has handled it, to one optional listener, so a
 * caller can react to the new width and height.
 */
package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvaro.magic_hair.cache.AsyncImageView;

/**
 * An AsyncImageView that tells its listener when its size changes.
 */
public class ResizableAsyncImageView extends AsyncImageView {

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	private OnSizeChangedListener mListener;

	public ResizableAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without a listener the change is handled only by the parent class.
		if (mListener != null) {
			mListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
