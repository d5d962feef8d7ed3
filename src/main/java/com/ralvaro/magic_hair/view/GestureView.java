package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent view that turns touches into gestures: one finger moves, two fingers scale and
 * (when enabled) rotate. Each gesture step is told to its listener as a change since the last
 * step (pixels, factor, degrees) and is applied to the current matrix, which initParams seeds.
 */
public class GestureView extends View {

	public interface OnScaleListener {
		void onScaled(float scale);
	}

	public interface OnMoveListener {
		void onMove(float x, float y);
	}

	public interface OnRotateListener {
		void onRotated(float degree);
	}

	private final Matrix mMatrix = new Matrix();
	private OnScaleListener mScaleListener;
	private OnMoveListener mMoveListener;
	private OnRotateListener mRotateListener;
	private boolean mRotateEnabled = true;
	private float mLastX, mLastY, mLastSpan, mLastAngle;
	private int mLastCount;

	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The matrix: scaled, then moved by dx, dy, then turned by angle degrees. */
	public void initParams(float scale, float angle, float dx, float dy) {
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(dx, dy);
		mMatrix.postRotate(angle);
	}

	public Matrix getCurrentMatrix() {
		return new Matrix(mMatrix);
	}

	/** Turns the matrix by degree about the view's centre. */
	public void postRotate(float degree) {
		mMatrix.postRotate(degree, getWidth() / 2f, getHeight() / 2f);
	}

	public void setRotateGestureEnabled(boolean enabled) {
		mRotateEnabled = enabled;
	}

	public void setOnScaleListener(OnScaleListener listener) {
		mScaleListener = listener;
	}

	public void setOnMoveListener(OnMoveListener listener) {
		mMoveListener = listener;
	}

	public void setOnRotateListener(OnRotateListener listener) {
		mRotateListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = event.getPointerCount();
		float x = event.getX(0), y = event.getY(0);
		float span = 0, angle = 0;
		if (count > 1) {
			float vx = event.getX(1) - x, vy = event.getY(1) - y;
			span = (float) Math.hypot(vx, vy);
			angle = (float) Math.toDegrees(Math.atan2(vy, vx));
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && count == mLastCount) {
			if (count == 1) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				if (mMoveListener != null) {
					mMoveListener.onMove(x - mLastX, y - mLastY);
				}
			} else if (mLastSpan > 0) {
				float scale = span / mLastSpan;
				mMatrix.postScale(scale, scale, x, y);
				if (mScaleListener != null) {
					mScaleListener.onScaled(scale);
				}
				if (mRotateEnabled) {
					mMatrix.postRotate(angle - mLastAngle, x, y);
					if (mRotateListener != null) {
						mRotateListener.onRotated(angle - mLastAngle);
					}
				}
			}
		}
		mLastX = x;
		mLastY = y;
		mLastSpan = span;
		mLastAngle = angle;
		mLastCount = action == MotionEvent.ACTION_POINTER_UP ? -1 : count;
		if (action == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
