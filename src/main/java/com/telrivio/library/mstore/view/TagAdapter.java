/*
 * Holds the item list for a TagFlowLayout and builds one view per item through getView; a null
 * list counts as empty.
 */
package com.telrivio.library.mstore.view;

import android.view.View;

import java.util.List;

/**
 * 给 TagFlowLayout 提供标签视图；数据变了调 notifyDataChanged 重画
 */
public abstract class TagAdapter<T> {
	private List<T> datas;
	private TagFlowLayout layout;

	public TagAdapter(List<T> datas) {
		this.datas = datas;
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	/**
	 * Set by TagFlowLayout.setAdapter; until then notifyDataChanged does nothing.
	 */
	void attach(TagFlowLayout layout) {
		this.layout = layout;
	}

	public void notifyDataChanged() {
		if (layout != null) {
			layout.changeAdapter();
		}
	}
}
