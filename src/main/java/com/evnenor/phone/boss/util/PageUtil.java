/*
 * Works out page counts for paged lists and ends a pull-to-refresh with a toast saying there is no
 * more data.
 */
package com.evnenor.phone.boss.util;

import android.content.Context;
import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.ToastUtils;

public class PageUtil {
	
	public static int getPage(int count,int pageSize) {
		
		int page = 0;
		if (count > 0) {
			// Ceiling division. A count of 25 with pageSize 10 gives 2 plus 1, so 3; a count of 20
			// gives 2; a count of 0 or less gives 0. A pageSize of 0 with a positive count throws
			// ArithmeticException.
			if (count % pageSize == 0) {
				page = count / pageSize;
			} else {
				page = count / pageSize + 1;
			}
		}
		return page;
	}
	
	public static void  noMoreData(final Context mContext,final PullToRefreshListView listView) {
		ToastUtils.showShort(mContext, "没有更多数据");
		// The no-argument Handler needs a Looper on the calling thread. Posting runs
		// onRefreshComplete on a later pass of that looper, not in this call.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run(){
			listView.onRefreshComplete();}
		});
		
	}
	
}
