/*
 * A paged list of service records for the user given in the "userId" extra. Records are loaded
 * with xUtils GET requests and shown in a pull-to-refresh list through FuWuAdapter. pageNo,
 * totalPage and bList are shared state. Pull-down and the retry view reset pageNo to 0, and
 * pull-up works out the next page from how many rows are loaded. Each successful response replaces
 * or extends bList and stores the server's totalPage. initUI must run before bindEvent, which
 * creates bList and the adapter and then starts the first load. Tapping a row opens
 * FuWuDetailsActivity with that row's bean.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.adapter.FuWuAdapter;
import com.telrivio.library.member.bean.ItemFuWuBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FWXFUI extends BaseActivity {
	private View base_top;
	private ImageButton btn_back;
	private TextView tv_title;
	private PullToRefreshListView ptrg_base;
	private View base_progress;
	private ImageView progress_image;
	private NetMessageView view_base_netmessage;
	private FuWuAdapter adapter;
	/**
	 * The backing list shared with the adapter. It is created in bindEvent, cleared when page 0
	 * loads, and extended when any later page loads.
	 */
	private List<ItemFuWuBean> bList;
	private String userId;
	/**
	 * A zero-based page index, sent as "pageNo". Each caller sets it before calling getData.
	 */
	private int pageNo = 0;
	private int pageSize = 12;
	/**
	 * Starts at 1, so before any response a pull-up only allows page 0. Each successful response
	 * overwrites it with the server's value.
	 */
	private int totalPage = 1;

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
		tv_title.setText(getString(R.string.hy_fuwujilu));
		ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
		ptrg_base.setMode(PullToRefreshBase.Mode.BOTH);
		base_progress = findViewById(R.id.base_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
		ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page to fetch is derived from the number of rows already loaded and
				// pageSize. With totalPage 3, any result above 2 takes the no-more path instead of
				// sending a request.
				pageNo = PageUtil.getPage(bList.size(), pageSize);
				if (pageNo > totalPage - 1) {
					// No request runs on this path, so onFinished will not stop the refresh
					// indicator. Message 0 makes the handler do it instead.
					mHandler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// A retry from the error or empty view restarts at the first page. It shows the
				// spinner, which onFinished or the no-network branch later hides.
				pageNo = 0;
				view_base_netmessage.setVisibility(View.GONE);
				showLoading(base_progress, progress_image);
				getData();
			}
		});
		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header in the position, so one is subtracted
				// to index bList.
				ItemFuWuBean bean = bList.get(position - 1);
				Intent intent = new Intent(FWXFUI.this, FuWuDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Handles only message 0: it shows the no-more toast and ends the pending pull-up refresh.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastUtils.showShort(FWXFUI.this, getString(R.string.data_nomore));
				ptrg_base.onRefreshComplete();
			}
		}
	};

	/**
	 * Requests page pageNo of pageSize rows for userId and the stored "userGroupCode". Without a
	 * network it sends nothing and shows the error view at once. In that case it hides the spinner
	 * itself, because no callback will run.
	 */
	protected void getData() {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.service.example/evnenor//member/getAppointmentServiceList";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(FWXFUI.this, "userGroupCode"));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError(getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					// Runs after either success or error, so the spinner and refresh indicator
					// stop in both cases.
					hideLoading(base_progress, progress_image);
					ptrg_base.onRefreshComplete();
				}

				@Override
				public void onSuccess(JSONObject obt) {
					int status = obt.optInt("status");
					// Any status other than 200 is handled like a request error: the list is
					// hidden and the error view is shown.
					if (status == 200) {
						JSONObject object = obt.optJSONObject("data");
						// This totalPage bounds the next pull-up check.
						totalPage = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");
						List<ItemFuWuBean> bl = FastJsonTools.getBeans(pageItems, ItemFuWuBean.class);
						// Page 0 replaces the list. A later page that comes back empty only shows
						// the no-more toast and leaves the list as it was.
						if (pageNo == 0) {
							bList.clear();
						} else {
							if (bl.size() < 1) {
								ToastUtils.showShort(FWXFUI.this, getString(R.string.data_nomore));
							}
						}
						bList.addAll(bl);
						adapter.updateList(bList);
						// Shows the empty view when bList is still empty, and the list otherwise.
						nodata();
					} else {
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showNetError(getString(R.string.data_error));
					}
				}
			});
		} else {
			hideLoading(base_progress, progress_image);
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showNetError();
		}
	}

	protected void nodata() {
		if (bList.size() < 1) {
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showEmpty(getString(R.string.hy_zanwufw));
		} else {
			ptrg_base.setVisibility(View.VISIBLE);
			view_base_netmessage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FWXFUI.this.finish();
			}
		});
		// The list and adapter are set up here, before the first getData, because its callbacks
		// write to them.
		pageNo = 0;
		if (bList == null) {
			bList = new ArrayList<ItemFuWuBean>();
		}
		adapter = new FuWuAdapter(FWXFUI.this, bList);
		ptrg_base.setAdapter(adapter);
		showLoading(base_progress, progress_image);
		getData();
	}

}
