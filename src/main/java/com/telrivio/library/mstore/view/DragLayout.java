/*
 * Stacks two full-height children, the first on top and the second directly below it, and switches
 * between them by scrolling the whole layout vertically. onInterceptTouchEvent takes a drag only
 * when the current page cannot scroll further in the drag's direction. onTouchEvent then follows
 * the finger, and on release showPage starts a Scroller animation that computeScroll advances
 * frame by frame. The page field is shared by all three: it sets which drag direction counts and
 * where the scroll settles, and a change of it fires the matching listener.
 */
package com.telrivio.library.mstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的拖拽布局：第一页滚到底再上拉进入第二页，第二页在顶部下拉回到第一页；翻页时通知监听者
 */
public class DragLayout extends ViewGroup {
	private final Scroller scroller;
	/**
	 * Finger travel in pixels before a move counts as a drag; smaller moves stay with the
	 * children.
	 */
	private final int touchSlop;
	private float downY;
	/**
	 * 0 for the first page and 1 for the second; showPage is its only writer.
	 */
	private int page;
	private ShowNextPageNotifier nextListener;
	private ShowPostPageNotifier postListener;

	public interface ShowNextPageNotifier {
		void onDragNext();
	}

	public interface ShowPostPageNotifier {
		void onDragPost();
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setNextPageListener(ShowNextPageNotifier l) {
		nextListener = l;
	}

	public void setPostPageListener(ShowPostPageNotifier l) {
		postListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			// Child i fills one view height starting at i times that height, so page 1 sits at
			// scroll offset h. Children past the second are never laid out.
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
			float dy = ev.getY() - downY;
			// On the first page, take the gesture when the finger has moved up by more than the
			// slop and the first child is already at its bottom.
			if (page == 0 && dy < -touchSlop && !getChildAt(0).canScrollVertically(1)) return true;
			if (page == 1 && dy > touchSlop && !getChildAt(1).canScrollVertically(-1)) return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int h = getHeight();
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The offset follows the finger from the current page's resting place and is clamped
			// to 0..h. With h = 1000 on page 0, a drag up of 300 gives scroll 300.
			scrollTo(0, Math.max(0, Math.min(h, page * h - (int) dy)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing after more than a sixth of the height switches page, which is 200 px when
			// h = 1200; a shorter drag springs back to the same page.
			if (page == 0 && dy < -h / 6f) {
				showPage(1);
			} else if (page == 1 && dy > h / 6f) {
				showPage(0);
			} else {
				showPage(page);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void showPage(int p) {
		int target = p * getHeight();
		scroller.startScroll(0, getScrollY(), 0, target - getScrollY());
		invalidate();
		// page and the listener change as the animation starts, not when it ends; settling onto
		// the same page fires nothing.
		if (p != page) {
			page = p;
			if (p == 1 && nextListener != null) nextListener.onDragNext();
			if (p == 0 && postListener != null) postListener.onDragPost();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}
}
