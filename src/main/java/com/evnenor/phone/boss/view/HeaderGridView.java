/*
 * Lets a GridView show full-width header rows above its items by wrapping the caller's adapter in
 * HeaderAdapter. Every header fills a whole row: the first cell holds the header, stretched by
 * FullWidthLayout to the grid's content width, and the other cells hold Filler views of the
 * header's height. Both addHeaderView and setAdapter rebuild the wrapper and release the old one's
 * observer.
 */
package com.evnenor.phone.boss.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部的 GridView：每个头部占满一整行（该行的 numColumns 个位置），
 * 所以适配器的第 0 项在位置 headers × numColumns。
 */
public class HeaderGridView extends GridView {

	private final List<View> headers = new ArrayList<View>();
	/**
	 * The caller's adapter, kept so addHeaderView can rebuild the wrapper around it.
	 */
	private ListAdapter inner;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		FrameLayout row = new FullWidthLayout(getContext());
		row.addView(v);
		headers.add(row);
		// Rebuilds the wrapper so the grid picks up the added header row.
		setAdapter(inner);
	}

	/** 即使 adapter 为 null，已加的头部仍然显示。 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		inner = adapter;
		ListAdapter old = getAdapter();
		// Unregisters the old wrapper's observer so the previous inner adapter stops notifying
		// this grid.
		if (old instanceof HeaderAdapter) {
			((HeaderAdapter) old).release();
		}
		// Null only when there are neither headers nor an adapter; otherwise the wrapper is used,
		// even around a null adapter.
		super.setAdapter(headers.isEmpty() && adapter == null ? null : new HeaderAdapter(adapter));
	}

	private int columns() {
		// getNumColumns can return -1 (AUTO_FIT before the first layout); 1 is used then, so
		// header arithmetic never divides by zero or a negative number.
		return Math.max(1, getNumColumns());
	}

	/** 头部格：宽度取整个 GridView 的内容宽度 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the grid width minus its horizontal padding, forced to EXACTLY, so the header
			// spans every column instead of one column's width.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** 头部行里其余的空格，高度与该行头部相同，使下一行从头部下方开始 */
	private static class Filler extends View {
		private final View header;

		Filler(Context context, View header) {
			super(context);
			this.header = header;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the header's last measured height so the filler is as tall as the header in
			// its row.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;
		private DataSetObserver observer;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			if (adapter != null) {
				observer = new DataSetObserver() {
					@Override
					public void onChanged() {
						// Forwards inner adapter changes so the grid refreshes.
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				};
				adapter.registerDataSetObserver(observer);
			}
		}

		private void release() {
			if (adapter != null && observer != null) {
				adapter.unregisterDataSetObserver(observer);
				observer = null;
			}
		}

		private int headerCells() {
			// Example: 2 headers and 3 columns give 6 header cells, so position 7 maps to inner
			// item 1.
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + (adapter == null ? 0 : adapter.getCount());
		}

		@Override
		public Object getItem(int position) {
			// Header cells have no item and an id of -1. Positions past the header cells need a
			// non-null adapter, which getCount ensures by counting none without one.
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returns false because header cells are disabled, which makes the grid ask isEnabled
			// for each position.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header and filler cells can't be clicked or selected.
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			// Header cells use ITEM_VIEW_TYPE_IGNORE and take no type of their own, so the inner
			// count is enough; 1 is used when there is no inner adapter.
			return adapter == null ? 1 : adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// IGNORE keeps headers and fillers out of view recycling, so they are never handed to
			// the inner adapter as convertView.
			return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return adapter.getView(position - headerCells(), convertView, parent);
			}
			// Example: with 3 columns, position 4 belongs to header 1 (4/3) and, being in column 1
			// (4%3), gets a Filler.
			View header = headers.get(position / columns());
			if (position % columns() == 0) {
				// The same header view is returned each time its row is laid out. If another
				// parent still holds it, it is detached first, since a view can have only one
				// parent.
				if (header.getParent() != null && header.getParent() != parent) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				return header;
			}
			// A new Filler is made each time, because ignored view types are not recycled.
			return new Filler(getContext(), header);
		}
	}
}
