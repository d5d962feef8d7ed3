/*
 * A FlowLayout whose children come from a TagAdapter, one per item, each with a click handler that
 * toggles a single-selection set. Tapping an unselected tag makes it the only selection, and
 * tapping the selected one empties the set. The listener receives a copy of the set after every
 * tap. Selection is kept as positions only and does not change the tag views themselves.
 */
package com.telrivio.library.mstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 可单选的标签流式布局：点一个标签选中它，再点一次取消；每次点击把选中的位置集合（至多一个）告诉监听者
 */
public class TagFlowLayout extends FlowLayout {
	private TagAdapter mAdapter;
	private OnSelectListener mListener;
	private Set<Integer> selected = new HashSet<Integer>();

	public interface OnSelectListener {
		void onSelected(Set<Integer> selectPosSet);
	}

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}

	public void setAdapter(TagAdapter adapter) {
		mAdapter = adapter;
		adapter.attach(this);
		// A new adapter drops the old selection. notifyDataChanged goes straight to changeAdapter
		// and keeps the selection, even if positions shift.
		selected.clear();
		changeAdapter();
	}

	@SuppressWarnings("unchecked")
	void changeAdapter() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
			final int position = i;
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean was = selected.contains(position);
					selected.clear();
					if (!was) {
						selected.add(position);
					}
					if (mListener != null) {
						// The listener gets a copy, so it cannot change the layout's own set.
						mListener.onSelected(new HashSet<Integer>(selected));
					}
				}
			});
			addView(tag);
		}
	}
}
