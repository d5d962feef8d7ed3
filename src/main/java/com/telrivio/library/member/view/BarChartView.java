/*
 * Draws from its own copy of the list given to setItems. The bars share the view's width evenly
 * through slot(), and their heights are scaled against the largest count. On finger lift, the same
 * slot width turns the touch's x back into a bar index.
 */
package com.telrivio.library.member.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrivio.library.mstore.bean.BossDZBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart of the designers' member counts: one bar per designer, its count above and its name
 * below. Tapping a bar reports its position counted from 1.
 */
public class BarChartView extends View {

	/**
	 * Colours repeat in order: the seventh bar uses the first colour again (6 % 6 = 0).
	 */
	private static final String[] COLORS = {"#29ab91", "#F05a4a", "#3876c1", "#f29c9f", "#9bcd04", "#f39700"};

	private List<BossDZBean> items = new ArrayList<BossDZBean>();
	private BarCallBack callBack;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface BarCallBack {
		void clickCallback(int position);
	}

	public BarChartView(Context context) {
		this(context, null);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setItems(List<BossDZBean> list) {
		// The list is copied, so later changes to the caller's list show only after setItems is
		// called again. A null list throws.
		items = new ArrayList<BossDZBean>(list);
		invalidate();
	}

	public void setClick(BarCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Width of one bar's slot: 300 px over 4 bars gives 75. It is 0 with no bars.
	 */
	private float slot() {
		return items.isEmpty() ? 0 : (float) getWidth() / items.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (items.isEmpty()) {
			return;
		}
		// Starting at 1 avoids dividing by zero when every count is 0; the bars then have zero
		// height.
		int max = 1;
		for (BossDZBean b : items) {
			max = Math.max(max, b.count);
		}
		// One and a half text heights are kept above the bars for the counts and below them for
		// the names.
		float text = textPaint.getTextSize() * 1.5f;
		float top = text, bottom = getHeight() - text, w = slot();
		for (int i = 0; i < items.size(); i++) {
			BossDZBean b = items.get(i);
			// Example: with 200 px between top and bottom, count 5 and max 10, h is 100. The bar
			// covers the middle half of its slot, from w/4 to 3w/4.
			float x = w * i, h = (bottom - top) * b.count / max;
			barPaint.setColor(Color.parseColor(COLORS[i % COLORS.length]));
			canvas.drawRect(x + w / 4, bottom - h, x + w * 3 / 4, bottom, barPaint);
			canvas.drawText(String.valueOf(b.count), x + w / 2, bottom - h - text / 4, textPaint);
			canvas.drawText(b.name == null ? "" : b.name, x + w / 2, getHeight() - text / 4, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty() || slot() <= 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP && callBack != null) {
			// The index is clamped, so a lift past either edge counts for the first or last bar.
			// Example: 300 px width, 4 bars, x 160 gives 160 / 75 = 2, reported as 3.
			int position = Math.min(items.size() - 1, Math.max(0, (int) (event.getX() / slot())));
			callBack.clickCallback(position + 1);
		}
		// Consuming every event, ACTION_DOWN included, makes the view receive the later ACTION_UP.
		return true;
	}
}
