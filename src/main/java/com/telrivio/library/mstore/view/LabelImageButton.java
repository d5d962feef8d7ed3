/*
 * Draws its contentDescription as white 14sp text centred over the normal ImageButton drawing, and
 * widens itself when needed so the text plus horizontal padding fits; a missing description draws
 * nothing.
 */
package com.telrivio.library.mstore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 没有图片资源的图标按钮：在背景上写出它的 contentDescription，随按钮一起显示或隐藏
 */
public class LabelImageButton extends ImageButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	private String label() {
		return getContentDescription() == null ? "" : getContentDescription().toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Text width plus horizontal padding, never narrower than ImageButton's own measure;
		// resolveSize then fits it into the parent's limit.
		int w = Math.max(getMeasuredWidth(), (int) paint.measureText(label()) + getPaddingLeft() + getPaddingRight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Baseline that centres the text vertically. Ascent is negative, so with height 40, ascent
		// -13 and descent 3 the baseline falls at (40 + 13 - 3) / 2 = 25.
		canvas.drawText(label(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
