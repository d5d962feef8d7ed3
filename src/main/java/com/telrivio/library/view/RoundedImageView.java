package com.telrivio.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle centred in the view, as for
 * profile photos. The image is drawn as an ImageView draws it (scaleType applies), then all
 * outside the circle is cleared.
 */
public class RoundedImageView extends ImageView {
	private final Path outside = new Path();
	private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	/** How far the circle stays inside the view's edge, in pixels. */
	protected float inset;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		outside.setFillType(Path.FillType.INVERSE_WINDING);
	}

	/**
	 * Radius of the image circle for a view of w by h.
	 */
	protected float radius(int w, int h) {
		return Math.max(0, Math.min(w, h) / 2f - inset);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		outside.reset();
		outside.addCircle(w / 2f, h / 2f, radius(w, h), Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		int saved = canvas.saveLayer(bounds, null);
		super.onDraw(canvas);
		canvas.drawPath(outside, clearPaint);
		canvas.restoreToCount(saved);
	}
}
