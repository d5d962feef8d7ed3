/*
 * Keeps a crop box in view pixels over a FIT_CENTER picture and maps it back to the picture's own
 * pixels on request. Setting a bitmap, the aspect ratio or the fixed-ratio flag, or a size change,
 * resets the box through resetCrop. The reset after a size change waits for the next layout pass.
 * Touches are consumed whole, but only while the overlay is visible. Each move event is clamped
 * against imageRect, so the box cannot leave the shown picture.
 */
package com.ralvaro.magic_hair.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted in the view with a crop box over it. Dragging inside the box moves it,
 * dragging its bottom right corner resizes it (keeping the aspect ratio when fixed); the box stays
 * on the picture. getActualCropRect gives the box in the picture's pixels.
 */
public class CropImageView extends ImageView {

	/**
	 * Kept in view coordinates with padding included, the same frame as touch events, so touches
	 * compare with it directly.
	 */
	private final RectF mCrop = new RectF();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mOverlayVisible = true;
	private boolean mFixedRatio = false;
	/**
	 * Used only when mFixedRatio is set. setAspectRatio drops non-positive values, so the
	 * divisions by these ratio fields never divide by zero.
	 */
	private int mRatioX = 1, mRatioY = 1;
	private int mGuidelines = 0;
	private float mLastX, mLastY;
	/**
	 * Decided once on ACTION_DOWN and kept for the whole drag, so a drag that starts at the corner
	 * keeps resizing even after it leaves the corner.
	 */
	private boolean mResizing;
	private boolean mSizeChanged;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/** 0 no guide lines, other values the lines of thirds. */
	public void setGuidelines(int guidelines) {
		mGuidelines = guidelines;
		invalidate();
	}

	public void setCropOverlayVisible(boolean visible) {
		mOverlayVisible = visible;
		invalidate();
	}

	public void setFixedAspectRatio(boolean fixed) {
		mFixedRatio = fixed;
		resetCrop();
	}

	public void setAspectRatio(int x, int y) {
		if (x > 0 && y > 0) {
			mRatioX = x;
			mRatioY = y;
			resetCrop();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetCrop();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mSizeChanged = true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The reset is deferred from onSizeChanged to here so that imageRect reads the image
		// matrix after super.onLayout has applied the new size.
		if (mSizeChanged) {
			mSizeChanged = false;
			resetCrop();
		}
	}

	/** Where the picture is shown, in view pixels; empty without one. */
	private RectF imageRect() {
		RectF r = new RectF();
		if (getDrawable() != null) {
			r.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			// The image matrix maps intrinsic pixels into the content area, which excludes
			// padding, hence the padding offset below.
			getImageMatrix().mapRect(r);
			r.offset(getPaddingLeft(), getPaddingTop());
		}
		return r;
	}

	/** The box over the whole picture, or the largest of the ratio in its middle. */
	private void resetCrop() {
		RectF img = imageRect();
		mCrop.set(img);
		if (mFixedRatio && img.width() > 0) {
			// Example: a picture shown at 400x300 with ratio 16:9 gives w = min(400, 533.3) = 400
			// and h = 225, centred vertically.
			float w = Math.min(img.width(), img.height() * mRatioX / mRatioY);
			float h = w * mRatioY / mRatioX;
			mCrop.set(img.centerX() - w / 2, img.centerY() - h / 2, img.centerX() + w / 2, img.centerY() + h / 2);
		}
		invalidate();
	}

	/** The box in the picture's pixels. */
	public RectF getActualCropRect() {
		// The same steps as imageRect in reverse: remove padding, then undo the matrix. Example: a
		// 800x600 picture shown at half scale turns a 300x300 box into 600x600 pixels.
		RectF r = new RectF(mCrop);
		r.offset(-getPaddingLeft(), -getPaddingTop());
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		inverse.mapRect(r);
		if (getDrawable() != null) {
			// Clips rounding overshoot so the result never extends past the picture's bounds.
			r.intersect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		}
		return r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mOverlayVisible) {
			return super.onTouchEvent(event);
		}
		float x = event.getX(), y = event.getY();
		float corner = 24 * getResources().getDisplayMetrics().density;
		RectF img = imageRect();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A press within 24dp of the bottom right corner resizes the box; any other press
			// moves it.
			mResizing = Math.hypot(x - mCrop.right, y - mCrop.bottom) < corner;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX, dy = y - mLastY;
			if (mResizing) {
				// Width grows by the drag, but never past the picture's right edge and never below
				// the corner size.
				float w = Math.max(corner, Math.min(mCrop.width() + dx, img.right - mCrop.left));
				float h = Math.max(corner, Math.min(mCrop.height() + dy, img.bottom - mCrop.top));
				if (mFixedRatio) {
					// With a fixed ratio the width shrinks to fit the height. Example: ratio 1:1
					// with w 200 and h 150 gives 150x150.
					w = Math.min(w, h * mRatioX / mRatioY);
					h = w * mRatioY / mRatioX;
				}
				mCrop.right = mCrop.left + w;
				mCrop.bottom = mCrop.top + h;
			} else {
				// Each delta is clamped so the box stays inside. Example: a box 10px right of the
				// picture's left edge dragged by -30 moves only -10.
				dx = Math.max(img.left - mCrop.left, Math.min(dx, img.right - mCrop.right));
				dy = Math.max(img.top - mCrop.top, Math.min(dy, img.bottom - mCrop.bottom));
				mCrop.offset(dx, dy);
			}
			invalidate();
			break;
		default:
			break;
		}
		// These are updated on every event, including DOWN, so the first MOVE measures its delta
		// from the press point.
		mLastX = x;
		mLastY = y;
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mOverlayVisible || mCrop.isEmpty()) {
			return;
		}
		canvas.drawRect(mCrop, mPaint);
		if (mGuidelines > 0) {
			for (int i = 1; i < 3; i++) {
				// Lines at one and two thirds. Example: a box 300 wide starting at x 50 gets
				// vertical lines at 150 and 250.
				float gx = mCrop.left + mCrop.width() * i / 3, gy = mCrop.top + mCrop.height() * i / 3;
				canvas.drawLine(gx, mCrop.top, gx, mCrop.bottom, mPaint);
				canvas.drawLine(mCrop.left, gy, mCrop.right, gy, mPaint);
			}
		}
	}
}
