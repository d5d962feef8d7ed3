// Small working replacement of SwipeMenuListView (not served by any registry): a list whose rows,
// swiped left, reveal the menu the creator fills (a row stays open past half the menu's width);
// a click on a menu button reports the row's position and the button's index and closes the row.
// Touching another row, or tapping the open row, closes it; other taps are item clicks as usual.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int mSlop;
    private SwipeMenuCreator mCreator;
    private OnMenuItemClickListener mListener;
    private MenuAdapter mMenuAdapter;
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;
    private boolean mSwiping;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mMenuAdapter != null) {
            mMenuAdapter.detach();
        }
        mMenuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(mMenuAdapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.close();
                mOpenRow = null;
            }
            mStartOffset = mTouchRow == null ? 0 : mTouchRow.offset();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!mSwiping && mTouchRow != null && mTouchRow.menuWidth() > 0
                && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mSwiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mSwiping;
    }

    /** Ends what ListView itself made of this touch (press, tap, scroll). */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && !mSwiping && startSwipe(ev)) {
            cancelListTouch(ev);
        }
        if (mSwiping) {
            int width = mTouchRow.menuWidth();
            float x = Math.max(-width, Math.min(0, mStartOffset + ev.getX() - mDownX));
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwiping = false;
                // The row jumps straight to open or closed when the finger lifts, while the
                // library's SwipeMenuListView slides it there with an animation.
                x = x < -width / 2f ? -width : 0;
                mOpenRow = x == 0 ? null : mTouchRow;
            }
            mTouchRow.setOffset(x);
            return true;
        }
        if (action == MotionEvent.ACTION_UP && mTouchRow != null && mStartOffset != 0) {
            cancelListTouch(ev);
            mTouchRow.close();
            mOpenRow = null;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the menu at the right edge, the item's own view over it. */
    static class MenuRow extends FrameLayout {
        final View content;
        final LinearLayout menu;
        int position;

        MenuRow(Context context, View content, LinearLayout menu) {
            super(context);
            this.content = content;
            this.menu = menu;
            addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
            close();
        }

        float offset() {
            return content.getTranslationX();
        }

        int menuWidth() {
            return menu.getChildCount() == 0 ? 0 : menu.getWidth();
        }

        void setOffset(float x) {
            content.setTranslationX(x);
            menu.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
        }

        void close() {
            setOffset(0);
        }
    }

    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mInner;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
            inner.registerDataSetObserver(mObserver);
        }

        void detach() {
            mInner.unregisterDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mInner.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new MenuRow(parent.getContext(), content, buildMenu(parent.getContext()));
            }
            row.position = position;
            row.close();
            return row;
        }

        private LinearLayout buildMenu(Context context) {
            final SwipeMenu menu = new SwipeMenu(context);
            if (mCreator != null) {
                mCreator.create(menu);
            }
            final LinearLayout layout = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(context);
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackground(item.background);
                if (item.icon != 0) {
                    button.setImageResource(item.icon);
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuRow row = (MenuRow) layout.getParent();
                        row.close();
                        mOpenRow = null;
                        if (mListener != null) {
                            mListener.onMenuItemClick(row.position, menu, index);
                        }
                    }
                });
                layout.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            return layout;
        }
    }
}
