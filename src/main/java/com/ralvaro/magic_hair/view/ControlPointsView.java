package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The control points of the hair over the picture. Points are fractions (0..1) of the picture,
 * which initTextureInfo sizes and which sits in the middle of this view. A touch near one drags
 * it (reported to OnPointChangedListener, with the magnifier the caller fills by setSubTex shown
 * in the top left corner); other touches are gestures, and isHairPosition tells they move the
 * hair as a whole. Whether the gestures apply (ctrlPtsEnabled) is the caller's to check.
 */
public class ControlPointsView extends GestureView {

	public interface OnPointChangedListener {
		void onPointChanged(int index, PointF point);
	}

	/** True while a one-finger touch moves the whole hair rather than a point. */
	public static boolean isHairPosition = false;

	private final List<PointF> mPoints = new ArrayList<PointF>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPointChangedListener mListener;
	private boolean mCtrlPtsEnabled = false;
	private int mTexWidth, mTexHeight;
	private int mDragged = -1;
	private Bitmap mSubTex;

	public ControlPointsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPointChangedListener(OnPointChangedListener listener) {
		mListener = listener;
	}

	public void initTextureInfo(int width, int height) {
		mTexWidth = width;
		mTexHeight = height;
	}

	public void setPoints(List<PointF> points) {
		mPoints.clear();
		mPoints.addAll(points);
		invalidate();
	}

	public boolean isCtrlPtsEnabled() {
		return mCtrlPtsEnabled;
	}

	public void setCtrlPtsEnabled(boolean enabled) {
		mCtrlPtsEnabled = enabled;
	}

	/** The magnifier: width x height ARGB pixels, top row first. */
	public void setSubTex(int[] pixels, int width, int height) {
		if (pixels != null && width > 0 && height > 0 && pixels.length >= width * height) {
			mSubTex = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			invalidate();
		}
	}

	public void onResume() {
	}

	/** Drops the magnifier. */
	public void onPause() {
		mSubTex = null;
		mDragged = -1;
	}

	private float left() {
		return (getWidth() - mTexWidth) / 2f;
	}

	private float top() {
		return (getHeight() - mTexHeight) / 2f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDragged = -1;
			float slop = 30 * getResources().getDisplayMetrics().density;
			for (int i = 0; mTexWidth > 0 && i < mPoints.size(); i++) {
				PointF p = mPoints.get(i);
				float dx = left() + p.x * mTexWidth - event.getX(), dy = top() + p.y * mTexHeight - event.getY();
				if (Math.hypot(dx, dy) < slop) {
					mDragged = i;
					slop = (float) Math.hypot(dx, dy);
				}
			}
			isHairPosition = mDragged < 0;
		}
		if (mDragged >= 0) {
			if (action == MotionEvent.ACTION_MOVE) {
				PointF p = new PointF((event.getX() - left()) / mTexWidth, (event.getY() - top()) / mTexHeight);
				mPoints.set(mDragged, p);
				if (mListener != null) {
					mListener.onPointChanged(mDragged, p);
				}
				invalidate();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mDragged = -1;
				mSubTex = null;
				invalidate();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTexWidth <= 0) {
			return;
		}
		float r = 6 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < mPoints.size(); i++) {
			PointF p = mPoints.get(i);
			mPaint.setColor(i == mDragged ? Color.RED : Color.WHITE);
			canvas.drawCircle(left() + p.x * mTexWidth, top() + p.y * mTexHeight, r, mPaint);
		}
		if (mSubTex != null) {
			canvas.drawBitmap(mSubTex, 0, 0, null);
		}
	}
}
