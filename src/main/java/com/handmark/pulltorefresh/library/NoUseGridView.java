package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for use inside a scrolling parent: it never scrolls
 * itself. Measuring asks the adapter for every row; onMeasure() tells an adapter that it is
 * being asked only for a size, so it may hand back a recycled row without binding it.
 */
public class NoUseGridView extends GridView {
	private boolean isOnMeasure;

	public NoUseGridView(Context context) {
		super(context);
	}

	public NoUseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Whether the grid is in a measure pass (between onMeasure and the next layout).
	 */
	public boolean onMeasure() {
		return isOnMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isOnMeasure = true;
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
