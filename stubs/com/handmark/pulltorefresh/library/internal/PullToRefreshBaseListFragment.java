/*
 * Small working replacement of the pull-to-refresh library's ListFragment extra (its
 * extra-listfragment apklib is not served by any registry): a ListFragment whose list is the
 * pull-to-refresh view that the subclass creates.
 */
package com.handmark.pulltorefresh.library.internal;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshAdapterViewBase<? extends AbsListView>>
		extends ListFragment {

	private T mPullToRefreshListView;

	public final T getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		ListView list = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		parent.removeViewAt(index);
		mPullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
		// The refreshable view takes the list's id, so ListFragment finds and drives it.
		mPullToRefreshListView.getRefreshableView().setId(android.R.id.list);
		parent.addView(mPullToRefreshListView, index, list.getLayoutParams());
		return layout;
	}

	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
