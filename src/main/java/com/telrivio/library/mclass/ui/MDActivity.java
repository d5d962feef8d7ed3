/*
 * Shows a user's balance summary and two paged lists of records, one of items obtained and one of
 * items consumed, sharing a single pull-to-refresh list. onCreate builds the views, fills the
 * summary from intent extras, then creates both lists and adapters and loads the first page of the
 * obtained list. The flag field picks which tab is shown. getDataOfGet and getDataOfPaste each
 * keep their own page number, total page count, list and adapter, and swap their adapter into the
 * list view only while their tab is still selected. Load-more is turned off while the shown list
 * is empty.
 */
package com.telrivio.library.mclass.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.telrivio.library.mclass.adapter.MdGetAdapter;
import com.telrivio.library.mclass.bean.MdBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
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

public class MDActivity extends BaseActivity implements OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private ImageButton btn_right1;
	/**
	 * Value posted to mHandler when a pull-up asks for a page past the last one, so the refresh
	 * spinner is stopped and a no-more-data toast is shown.
	 */
	private static final int REFRESH = 0; // 刷新数据
	private PullToRefreshListView ptrg_mingxi;

	/**
	 * Zero-based page to request next for the obtained list. A value of 0 means the first page and
	 * makes the response replace the list instead of appending to it. PageNo2 plays the same role
	 * for the consumption list.
	 */
	private int PageNo1 = 0;// 页码
	private int PageNo2 = 0;
	private int pageSize = 12;// 每页的多少
	/**
	 * Page count from the server's latest obtained-list response. Pull-up stops sending requests
	 * once the next page would be past totalPage1 - 1. totalPage2 does the same for the
	 * consumption list.
	 */
	private int totalPage1 = 1;// 总共的页数
	private int totalPage2 = 1;

	private MdGetAdapter getAdapter;// 获取的adapter
	private MdGetAdapter getAdapter2;// 消费的adapter
	private List<MdBean> mList;
	private List<MdBean> mList2;
	/**
	 * Selected tab: 1 for the obtained list, 2 for the consumption list. Every pull, retry and
	 * response handler branches on it.
	 */
	private int flag = 1;
	private View mingxi_progress;
	private ImageView progress_image;

	private TextView tv_md_available, tv_md_used, tv_md_total, tv_md_get,
			tv_md_paste;
	private View view_md_get, view_md_paste;
	
	private NetMessageView view_mingxi_netmessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfragment_yuemingxi);
		// initUI must run first, since initData writes into the header text views it finds and
		// bindEvent registers listeners on them.
		initUI();
		initData();
		bindEvent();
	}

	private void initData() {
		String fee = getIntent().getStringExtra("fee");// 可用
		String integralTotal = getIntent().getStringExtra("integralTotal");// 总的
		if (!TextUtils.isEmpty(fee)) {
			String s = fee.substring(0, fee.length() - 1);// 去掉末尾的单位字符
			// A fee of a single character leaves s empty, and the text "null" in either extra
			// skips the summary, so the three views are left untouched.
			if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(integralTotal)
					&& !s.equals("null") && !integralTotal.equals("null")) {
				// The used amount is the total minus the available number. For example, fee "150x"
				// gives s "150"; with integralTotal "200", n is 50.0, so the used view shows
				// "50.0" and the other two views show the extras unchanged.
				float n = Float.valueOf(integralTotal) - Float.valueOf(s);
				tv_md_available.setText(fee);
				tv_md_used.setText(String.valueOf(n));
				tv_md_total.setText(integralTotal);
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right1 = (ImageButton) findViewById(R.id.btn_right1);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.dsjt_wdmd));
		btn_right1.setImageResource(R.drawable.icon_guanyu);
		btn_right1.setVisibility(View.VISIBLE);
		ptrg_mingxi = (PullToRefreshListView) findViewById(R.id.ptrg_mingxi);
		// BOTH lets pull-down reload page 0 and pull-up load the next page. noData and noData1
		// narrow it to pull-from-start when the current list is empty.
		ptrg_mingxi.setMode(Mode.BOTH);
		mingxi_progress = findViewById(R.id.mingxi_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		
		ptrg_mingxi.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (flag == 1) {
					PageNo1 = 0;
					getDataOfGet();
				} else if (flag == 2) {
					 PageNo2 = 0;
					 getDataOfPaste();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (flag == 1) {
					// PageUtil.getPage computes the next page from the rows already held and the
					// page size. When that page is past the last zero-based page (for example 3
					// when totalPage1 is 3), no request is sent and the handler only closes the
					// spinner and toasts.
					PageNo1 = PageUtil.getPage(mList.size(), pageSize);
					if(PageNo1> totalPage1-1){
						mHandler.sendEmptyMessage(REFRESH);
					}else {
						getDataOfGet();
					}
				} else if (flag == 2) {
					PageNo2 = PageUtil.getPage(mList2.size(), pageSize);
					if(PageNo2> totalPage2-1){
						mHandler.sendEmptyMessage(REFRESH);
					}else {
						getDataOfPaste();
					}

				}
			}
		});
		// The header carries the summary and the two tab labels, and the footer carries the
		// message view, so error and empty messages appear inside the list below any rows.
		View headView = View.inflate(getApplicationContext(),
				R.layout.mclass_mdui, null);
		View footView = View.inflate(getApplicationContext(),R.layout.mclass_md_footview, null);
		ptrg_mingxi.getRefreshableView().addHeaderView(headView);
		ptrg_mingxi.getRefreshableView().addFooterView(footView);
		footView.setEnabled(false);
		view_mingxi_netmessage = (NetMessageView) footView.findViewById(R.id.view_mingxi_netmessage);
		tv_md_available = (TextView) headView
				.findViewById(R.id.tv_md_available);
		tv_md_used = (TextView) headView.findViewById(R.id.tv_md_used);
		tv_md_total = (TextView) headView.findViewById(R.id.tv_md_total);
		tv_md_get = (TextView) headView.findViewById(R.id.tv_md_get);
		view_md_get = headView.findViewById(R.id.view_md_get);
		tv_md_paste = (TextView) headView.findViewById(R.id.tv_md_paste);
		view_md_paste = headView.findViewById(R.id.view_md_paste);
		
		// Retry from the message view hides it, shows the loading indicator and reloads page 0 of
		// whichever tab is selected.
		view_mingxi_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				view_mingxi_netmessage.setVisibility(View.GONE);
				showLoading(mingxi_progress, progress_image);
				if (flag == 1) {
					PageNo1 = 0;
					getDataOfGet();
				} else if (flag == 2) {
					PageNo2 = 0;
					getDataOfPaste();
				}
			}
		});
	}

	@Override
	protected void bindEvent() {
		PageNo1 = 0;
		// Both lists are created here, before any adapter or request, because the pull listeners,
		// onClick and both response handlers read them without a null check.
		if (mList == null) {
			mList = new ArrayList<MdBean>();
		}
		if (mList2 == null) {
			mList2 = new ArrayList<MdBean>();
		}
		
		btn_back.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		tv_md_get.setOnClickListener(this);
		tv_md_paste.setOnClickListener(this);
		if(getAdapter==null){
			// Each adapter is given the list object itself. The response handlers change that list
			// and then call updateList.
			getAdapter = new MdGetAdapter(this,mList,1);
			ptrg_mingxi.setAdapter(getAdapter);
		}
		if(getAdapter2==null){
			getAdapter2 = new MdGetAdapter(this,mList2,2);
			// This second setAdapter leaves getAdapter2 attached at first. Because flag starts at
			// 1, the first obtained-list response puts getAdapter back.
			ptrg_mingxi.setAdapter(getAdapter2);
		}
		showLoading(mingxi_progress, progress_image);
		getDataOfGet();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}else if (v.getId() == R.id.btn_right1) {
			Intent intent = new Intent(this,AboutActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
		}else if (v.getId() == R.id.tv_md_get) {
			tv_md_get.setTextColor(getResources().getColor(
					R.color.wallet_md_select));
			view_md_get.setVisibility(View.VISIBLE);
			tv_md_paste.setTextColor(getResources()
					.getColor(R.color.yuyue_title));
			view_md_paste.setVisibility(View.INVISIBLE);
			flag = 1;
			// Switching tabs fetches only when that tab's list is still empty; otherwise the
			// cached adapter and rows are put back without a request. noData then runs at once on
			// the list as it stands, and runs again in onSuccess when a first page arrives.
			if (mList.size() < 1) {
				getDataOfGet();
			}else {
				ptrg_mingxi.setAdapter(getAdapter);
			}
			noData();
		} else if (v.getId() == R.id.tv_md_paste) {
			tv_md_get
					.setTextColor(getResources().getColor(R.color.yuyue_title));
			view_md_get.setVisibility(View.INVISIBLE);
			tv_md_paste.setTextColor(getResources().getColor(
					R.color.wallet_md_select));
			view_md_paste.setVisibility(View.VISIBLE);
			flag = 2;
			if (mList2.size() < 1) {
				getDataOfPaste();
			}else {
				ptrg_mingxi.setAdapter(getAdapter2);
			}
			noData1();
		}
	}

	/***
	 * 获取明细数据
	 */
	private void getDataOfGet() {
		if(NetUtils.hasNetwork(MDActivity.this)){
			// Sends userId, read from shared preferences under the key userUsreid, along with the
			// zero-based page number and the page size.
			String url = "http://api.example/evnenor//member/getIntegralObtainList";//获取秒豆列表
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("pageNo", String.valueOf(PageNo1));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					view_mingxi_netmessage.setVisibility(View.VISIBLE);
					view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					hideLoading(mingxi_progress, progress_image);
					ptrg_mingxi.onRefreshComplete();
				}

				@Override
				public void onSuccess(JSONObject obt) {
					if(obt.optInt("status")==200){
						JSONObject object = obt.optJSONObject("data");
						// totalPage1 is overwritten by each response, so the pull-up limit follows
						// the latest server count.
						totalPage1 = object.optInt("totalPage");
                    	String pageItems = object.optString("pageItems");
                    	List<MdBean> mlist = FastJsonTools.getBeans(pageItems, MdBean.class);
                    	// Page 0 replaces the whole list, as on first load, pull-down or retry.
                    	// Later pages are appended, and an empty later page only produces the
                    	// no-more-data toast.
                    	if(PageNo1==0){
							mList.clear();
                    	}else {
                    		if(mlist.size()==0){ToastUtils.showShort(MDActivity.this,getResources().getString(R.string.data_nomore));};
						}
						mList.addAll(mlist);
						getAdapter.updateList(mList);
						// A response can arrive after the user has switched tabs. The data is
						// still stored, but the adapter is swapped in and the empty state updated
						// only while this tab is selected.
						if (flag == 1) {
							ptrg_mingxi.setAdapter(getAdapter);
							noData();
						}
					}else {
						view_mingxi_netmessage.setVisibility(View.VISIBLE);
						view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				}
			});
		}else {
			// Without a network no request is made, so loading is closed here instead of in
			// onFinished.
			hideLoading(mingxi_progress, progress_image);
			view_mingxi_netmessage.setVisibility(View.VISIBLE);
			view_mingxi_netmessage.showNetError();
		}
	}

	/***
	 * 获取消费列表
	 */
	private void getDataOfPaste() {
		// Mirrors getDataOfGet for the consumption list, using PageNo2, totalPage2, mList2,
		// getAdapter2 and flag 2.
		if(NetUtils.hasNetwork(MDActivity.this)){
			String url = "http://api.example/evnenor//member/getIntegralConsumptionList";//获取消费列表
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("pageNo", String.valueOf(PageNo2));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			x.http().get(params, new CommonCallback<JSONObject>() {
				
				@Override
				public void onCancelled(CancelledException arg0) {
				}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					view_mingxi_netmessage.setVisibility(View.VISIBLE);
					view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
				}
				
				@Override
				public void onFinished() {
					hideLoading(mingxi_progress, progress_image);
					ptrg_mingxi.onRefreshComplete();
				}
				
				@Override
				public void onSuccess(JSONObject obt) {
					if(obt.optInt("status")==200){
						JSONObject object = obt.optJSONObject("data");
						totalPage2 = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");
						List<MdBean> mlist = FastJsonTools.getBeans(pageItems, MdBean.class);
						if(PageNo2==0){
							mList2.clear();
						}else {
							if(mlist.size()==0){ToastUtils.showShort(MDActivity.this,getResources().getString(R.string.data_nomore));};
						}
						mList2.addAll(mlist);
						getAdapter2.updateList(mList2);
						if (flag == 2) {
							ptrg_mingxi.setAdapter(getAdapter2);
							noData1();
						}
					}else {
						view_mingxi_netmessage.setVisibility(View.VISIBLE);
						view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				}
			});
		}else {
			hideLoading(mingxi_progress, progress_image);
			view_mingxi_netmessage.setVisibility(View.VISIBLE);
			view_mingxi_netmessage.showNetError();
		}
	}
	
	private void noData() {
		// When the obtained list is empty, shows the empty message and limits the list to
		// pull-down, so pull-up cannot request a next page. Otherwise it hides the message and
		// allows both directions.
		if (mList.size() < 1) {
			view_mingxi_netmessage.showEmpty(getResources().getString(R.string.dsjt_nomdou));
			view_mingxi_netmessage.setVisibility(View.VISIBLE);
			ptrg_mingxi.setMode(Mode.PULL_FROM_START);
		}else {
			view_mingxi_netmessage.setVisibility(View.GONE);
			ptrg_mingxi.setMode(Mode.BOTH);
		}
	}
	
	private void noData1() {
		// Applies the same rule to the consumption list, with its own empty message.
		if (mList2.size() < 1) {
			view_mingxi_netmessage.showEmpty(getResources().getString(R.string.dsjt_noxfmdou));
			view_mingxi_netmessage.setVisibility(View.VISIBLE);
			ptrg_mingxi.setMode(Mode.PULL_FROM_START);
		}else {
			view_mingxi_netmessage.setVisibility(View.GONE);
			ptrg_mingxi.setMode(Mode.BOTH);
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage may touch
	 * views. Every message closes the pull spinner, and REFRESH also shows the no-more-data toast.
	 */
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		ptrg_mingxi.onRefreshComplete();
    		if(msg.what==REFRESH){
    			ToastUtils.showShort(MDActivity.this,getResources().getString(R.string.data_nomore));
    		}
    	}
    };
}
