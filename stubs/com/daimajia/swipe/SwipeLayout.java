// Small working replacement of AndroidSwipeLayout (not served by any registry): the last child is
// the surface, the first the menu behind it at the right edge. Swiping the surface left reveals
// the menu (it stays open past half its width, else closes); the menu can only be touched while
// revealed. A tap on a row of a list reports the list's item click, as an unswiped row would.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    private final int mSlop;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private View menu() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        close();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menu();
        if (menu != null) {
            // Only a menu at the right edge, revealed by a leftward swipe, is handled here, while
            // the library's SwipeLayout can also drag from the left, top and bottom edges.
            int r = getWidth() - getPaddingRight();
            menu.layout(r - menu.getMeasuredWidth(), menu.getTop(), r, menu.getBottom());
        }
    }

    private void setOffset(float x) {
        if (getChildCount() == 0) {
            return;
        }
        surface().setTranslationX(x);
        View menu = menu();
        if (menu != null) {
            menu.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
        }
    }

    public void close() {
        setOffset(0);
    }

    private boolean isOpen() {
        return getChildCount() > 0 && surface().getTranslationX() != 0;
    }

    private void track(MotionEvent ev) {
        View menu = menu();
        float width = menu == null ? 0 : menu.getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = getChildCount() == 0 ? 0 : surface().getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && width > 0 && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    setOffset(Math.max(-width, Math.min(0, mStartOffset + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // The surface jumps straight to open or closed when the finger lifts, while
                    // the library's SwipeLayout lets it slide there with an animation.
                    setOffset(surface().getTranslationX() < -width / 2 ? -width : 0);
                }
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasDragging = mDragging;
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !wasDragging
                && Math.abs(ev.getX() - mDownX) < mSlop && Math.abs(ev.getY() - mDownY) < mSlop) {
            if (isOpen()) {
                close();
            } else {
                clickListItem();
            }
        }
        return true;
    }

    private void clickListItem() {
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        } else {
            performClick();
        }
    }
}
