/*
 * Measures to the full given width, with a height of that width times imageHeight over imageWidth;
 * until both are set above zero it measures like a plain ImageView.
 */
package com.telrivio.library.mstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按给定的图片宽高比例显示的图片：宽度铺满，高度随比例；没给宽高时同普通 ImageView
 */
public class ScaleImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
	}

	public void setImageHeight(int h) {
		imageHeight = h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (imageWidth <= 0 || imageHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer maths truncates the height: width 1080 with an 800 by 600 image gives 810. The
		// setters do not request a layout, so a new size takes effect at the next measure.
		setMeasuredDimension(width, width * imageHeight / imageWidth);
	}
}
