/*
 * Draws a round photo framed by two rings of fixed width. The constructor sets the inherited inset
 * so that RoundedImageView shrinks the photo circle by both ring widths. onDraw lets the parent
 * draw and clip the photo first, then strokes the two rings in the space the inset left free.
 */
package com.telrivio.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.telrivio.library.R;

/**
 * A round photo framed by two rings: a white one against the photo and a paler one around it.
 */
public class TwoRoundImageView extends RoundedImageView {
	private final Paint innerRing = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outerRing = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float innerWidth;
	private final float outerWidth;

	public TwoRoundImageView(Context context) {
		this(context, null);
	}

	public TwoRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		innerWidth = 2 * density;
		outerWidth = 4 * density;
		// Setting the inset here, before any layout, means the circle built in onSizeChanged
		// already leaves room for both rings.
		inset = innerWidth + outerWidth;
		innerRing.setStyle(Paint.Style.STROKE);
		innerRing.setStrokeWidth(innerWidth);
		innerRing.setColor(getResources().getColor(R.color.tworound_inner_ring));
		outerRing.setStyle(Paint.Style.STROKE);
		outerRing.setStrokeWidth(outerWidth);
		outerRing.setColor(getResources().getColor(R.color.tworound_outer_ring));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The parent restores its layer before returning, so the rings drawn below are not cleared
		// with everything outside the circle.
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = radius(getWidth(), getHeight());
		// A stroke is centred on its circle, so each ring's radius is moved out by half its width.
		// With density 2, a 100 by 100 view gives inner 4, outer 8 and inset 12, so r is 38. The
		// inner ring then spans 38 to 42 and the outer spans 42 to 50, which ends exactly at the
		// view's edge.
		canvas.drawCircle(cx, cy, r + innerWidth / 2, innerRing);
		canvas.drawCircle(cx, cy, r + innerWidth + outerWidth / 2, outerRing);
	}
}
