/*
 * Shows a paged list of a user's orders fetched over HTTP, with pull-down to reload from the first
 * page and pull-up to append the next page. onCreate builds the views and listeners in initUI,
 * then bindEvent creates the shared list, attaches the adapter and starts the first load. Every
 * load goes through getData, which reads pageNo, writes totalPage, and either replaces or extends
 * bList; the adapter is built on that same list. nodata and the message view switch between the
 * list and an empty or error panel, and the panel's retry restarts from the first page.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.SPXFAdapter;
import com.telrivio.library.mstore.bean.BillItemBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商品消费界面
 * 
 */
public class SPXFUI extends BaseActivity {
	private SPXFAdapter adapter;
	private ImageButton btn_back;
	private TextView tv_title;
	private PullToRefreshListView ptrg_base;//下拉刷新
	private View base_progress;
	private View base_top;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;

	/**
	 * Single backing list shared with the adapter; it is created in bindEvent, so the refresh and
	 * click listeners set up in initUI rely on bindEvent having run before they fire.
	 */
	private List<BillItemBean> bList;
	/**
	 * Zero-based page index sent with each request; 0 means the next response replaces the list
	 * instead of extending it.
	 */
	private int pageNo = 0;
	private int pageSize = 12;
	/**
	 * Page count reported by the last successful response; valid page indexes run from 0 to
	 * totalPage - 1.
	 */
	private int totalPage = 1;
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_listview);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		userId = getIntent().getStringExtra("userId");
		base_top = findViewById(R.id.base_top);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		base_top.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getString(R.string.hy_shangpinxf));
		
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		ptrg_base.setMode(Mode.BOTH);//支持下拉刷新和上拉加载
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		
		ptrg_base.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is derived from how many items are already held and the page size,
				// not by incrementing pageNo, so it follows the list even after a reload.
				pageNo = PageUtil.getPage(bList.size(),pageSize);
				// With totalPage 3 the valid pages are 0, 1 and 2; a computed page of 3 skips the
				// request and posts message 0 so the spinner stops with a no-more-data toast.
				if(pageNo>(totalPage - 1)){//超出页面总数
					mHandler.sendEmptyMessage(0);
				}else{
					getData();
				}
			}
		});

		view_base_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				pageNo = 0;
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getData();
			}
		});

		ptrg_base.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position is reduced by one because the pull-to-refresh list counts its
				// own header row ahead of the adapter items; position 1 maps to bList index 0.
				String orderId=bList.get(position-1).getOrderId();
				Intent intent= new Intent(SPXFUI.this, SPXFDetailsActivity.class);
				intent.putExtra("orderId", orderId);//订单id
				intent.putExtra("endTime", bList.get(position-1).getSignTime());//签收时间
				startActivityForResult(intent, 0);
			}
		});
	}
	
	/**
	 * Handles only message 0, ending the pull-up spinner with a toast when no further page exists;
	 * being queued, the completion runs after the pull-up callback has returned.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastUtils.showShort(SPXFUI.this, getString(R.string.data_nomore));
				ptrg_base.onRefreshComplete();
			}
		}
	};
	
	/**
	 * Requests page pageNo of size pageSize for userId; a success updates totalPage and merges the
	 * parsed items into bList, a failure hides the list behind an error message. Without a network
	 * nothing is sent and the offline error is shown instead.
	 */
	protected void getData() {
		if (NetUtils.hasNetwork(this)){
			//商品消费列表获取
			String url = "http://api.service.example/evnenor//mall/getMyOrderListForUser";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId",userId);//用户id
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("type","6");
			x.http().get(params, new CommonCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject resultObj) {
					if (resultObj.optInt("status") == 200) {
						JSONObject optJSONObject = resultObj.optJSONObject("data");
						totalPage = optJSONObject.optInt("totalPage");
						String pageItems = optJSONObject.optString("pageItems");
						List<BillItemBean> beans = FastJsonTools.getBeans(pageItems, BillItemBean.class);
						// A first-page response replaces the list; a later page that comes back
						// empty leaves the list as it is and only tells the user there is no more
						// data.
						if (pageNo==0) {
							bList.clear();//清空原有数据
						}else if(beans.size()<1){
							ToastUtils.showShort(SPXFUI.this, getString(R.string.data_nomore));
						}
						bList.addAll(beans);
						// bList is the same list that was passed to the adapter's constructor in
						// bindEvent.
						adapter.updateList(bList);	
						nodata();
					} else {
						// A non-200 status is handled like a transport error: the list is hidden
						// and the error panel shown.
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showNetError(getString(R.string.data_error));
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getString(R.string.data_error));
				}

				@Override
				public void onCancelled(CancelledException cex) {
				}

				@Override
				public void onFinished() {
					// Runs after both success and error, so the loading view and the refresh
					// spinner are cleared on either path.
					hideLoading(base_progress, progress_image);
					ptrg_base.onRefreshComplete();
				}
			});
		} else {
			hideLoading(base_progress, progress_image);
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}

	/**
	 * Shows the empty panel when no items are held, otherwise makes the list visible again; this
	 * is also what brings the list back after an earlier load showed the error panel.
	 */
	protected void nodata() {
		if(bList.size()<1){
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showEmpty(getString(R.string.hy_noshagnpinxf));
		}else{
			ptrg_base.setVisibility(View.VISIBLE);
			view_base_netmessage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Reset so the initial load clears the list instead of appending to it.
		pageNo =0;//需要重置数据 不然数据会一直往上面增加
		// The list is only created when missing, keeping the one instance that the listeners and
		// the adapter refer to.
		if (bList == null) {
			bList = new ArrayList<BillItemBean>();
		}
		adapter = new SPXFAdapter(SPXFUI.this, bList);
		ptrg_base.setAdapter(adapter);
		showLoading(base_progress, progress_image);
		getData();
		
	}
}
