/*
 * Plugs a ViewPager into the pull-to-refresh base as its refreshable view and sets the pull
 * direction to horizontal. The pull is allowed at the start only on the first page and at the end
 * only on the last page.
 */
package com.telrivio.library.mjj.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A horizontal ViewPager that refreshes when pulled past its first page and loads more when
 * pulled past its last.
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager pager = new ViewPager(context, attrs);
		// Android saves and restores a view's state only when the view has an id, so the created
		// pager gets a fixed one.
		pager.setId(com.telrivio.library.R.id.mjj_viewpager);
		return pager;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ViewPager pager = getRefreshableView();
		// Without an adapter, no pull is allowed.
		return pager.getAdapter() != null && pager.getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ViewPager pager = getRefreshableView();
		PagerAdapter adapter = pager.getAdapter();
		// With a single page, item 0 equals count − 1 = 0, so both ends are ready. With an empty
		// adapter, the last index is −1 and never matches, so no pull is allowed at this end.
		return adapter != null && pager.getCurrentItem() == adapter.getCount() - 1;
	}
}
