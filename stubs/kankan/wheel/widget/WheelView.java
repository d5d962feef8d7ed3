// Small working replacement of the Android wheel widget (not served by any registry): a vertical
// picker that shows its adapter's items around the current one; dragging scrolls it item by item
// (wrapping round when cyclic) and each change of the current item, by finger or by
// setCurrentItem, is reported to the changing listeners. On release it settles on the nearest item.
package kankan.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Draws the adapter's items as centred text rows, each twice the text size high, around the
 * current item, and keeps a drag offset that steps the current item every half row passed, telling
 * the changing listeners of each step. On release it only animates the offset back to zero over
 * 150 ms. Unlike the android-wheel library's WheelView, there is no fling, so a quick swipe moves
 * the wheel only as far as the finger travelled.
 */
public class WheelView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrent;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private float mOffset;
    private float mLastY;
    private ValueAnimator mSettle;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    /** Out of range is ignored unless cyclic, where it wraps round. */
    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != mCurrent) {
            int old = mCurrent;
            mCurrent = index;
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mListeners)) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float textPx() {
        int sp = mAdapter == null ? 18 : mAdapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        return textPx() * 2f;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        mPaint.setTextSize(textPx());
        float widest = textPx() * 3;
        for (int i = 0; i < count(); i++) {
            widest = Math.max(widest, mPaint.measureText(mAdapter.getItemText(i).toString()));
        }
        int w = resolveSize((int) (widest + textPx() * 2) + getPaddingLeft() + getPaddingRight(), widthSpec);
        int h = resolveSize((int) (itemHeight() * mVisibleItems) + getPaddingTop() + getPaddingBottom(), heightSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemH = itemHeight();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(2f);
        canvas.drawLine(0, cy - itemH / 2f, getWidth(), cy - itemH / 2f, mPaint);
        canvas.drawLine(0, cy + itemH / 2f, getWidth(), cy + itemH / 2f, mPaint);
        int count = count();
        if (count == 0) {
            return;
        }
        mPaint.setTextSize(textPx());
        mPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2f;
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrent + i;
            if (mCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = cy + i * itemH + mOffset;
            float distance = Math.min(1f, Math.abs(y - cy) / (itemH * (half + 0.5f)));
            mPaint.setColor(i == 0 ? Color.BLACK : Color.argb((int) (255 * (1f - distance)), 0x55, 0x55, 0x55));
            canvas.drawText(mAdapter.getItemText(index).toString(), cx, y + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (count() == 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettle != null) {
                    mSettle.cancel();
                }
                mLastY = ev.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(ev.getY() - mLastY);
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return true;
    }

    /** Moves the items by dy pixels, stepping the current item each half item passed. */
    private void scrollBy(float dy) {
        float itemH = itemHeight();
        mOffset += dy;
        while (mOffset > itemH / 2f && (mCyclic || mCurrent > 0)) {
            mOffset -= itemH;
            setCurrentItem(mCurrent - 1);
        }
        while (mOffset < -itemH / 2f && (mCyclic || mCurrent < count() - 1)) {
            mOffset += itemH;
            setCurrentItem(mCurrent + 1);
        }
        if (!mCyclic) {
            mOffset = Math.max(-itemH / 2f, Math.min(itemH / 2f, mOffset));
        }
        invalidate();
    }

    private void settle() {
        mSettle = ValueAnimator.ofFloat(mOffset, 0f);
        mSettle.setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                mOffset = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.start();
    }
}
