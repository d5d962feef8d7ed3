/*
 * Searches the boss's checkout appointments by keyword and shows them in a pull-to-refresh list,
 * loading them page by page from a remote endpoint. The search button stores the trimmed keyword,
 * resets pageNo to 0 and calls getData. Pull-down reloads page 0; pull-up requests the next page,
 * derived from the number of loaded rows, unless it lies past totalPage. In getData, page 0
 * replaces bsyList and later pages append to it; the shared adapter is then refreshed and nodata
 * switches between the list and the empty view. Row taps and the adapter callback route to the
 * same detail or order screens by the same rules.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.mstore.adapter.BossShouYinAdapter;
import com.telrivio.library.mstore.bean.BossShouYinBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.KeyBordUtils;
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

public class BossSearchUI extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_member_back;
	private EditText et_member_search;
	private ImageView iv_member_cancel;
	private ImageButton ib_member_search;
	private PullToRefreshListView ptrg_member;
	private View member_progress;
	private NetMessageView view_member_netmessage;
	private ImageView progress_image;
	
	/**
	 * Zero-based page index, sent to the server as is; in onSuccess, a value of 0 means the
	 * results replace the list instead of being appended.
	 */
	private int pageNo=0;			//页码
	private int pageSize=12;		//每页条数
	/**
	 * Starts at 1 and is overwritten by the server's totalPage after every successful response.
	 */
	private int totalPage = 1;		//总页数
	/**
	 * Set only when the search button is pressed with non-empty text, so typing alone does not
	 * change what later page requests ask for.
	 */
	private String keyword;			//搜索内容
	/**
	 * The same instance is given to the adapter in bindEvent and changed in place by getData; item
	 * clicks and the adapter callback index into it.
	 */
	private List<BossShouYinBean> bsyList;
	private BossShouYinAdapter bsyAdapter;	//适配器
	/**
	 * Read from the launching intent: 0 requests status 2 and marks detail screens as
	 * isDaiShouYin, and any other value requests status 3.
	 */
	private int flag;
	
	/**
	 * Message 0 comes from pull-up when no page remains; it shows the no-more-data toast and ends
	 * the refresh animation, because no request runs whose onFinished would end it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(BossSearchUI.this, getResources().getString(R.string.data_nomore));
				ptrg_member.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_searchui);
		// initUI must run before bindEvent, because bindEvent sets listeners on the views that
		// initUI looks up.
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		flag = getIntent().getIntExtra("flag", 0);
		
		ib_member_back = (ImageButton) findViewById(R.id.ib_member_back);
		et_member_search = (EditText) findViewById(R.id.et_member_search);
		iv_member_cancel = (ImageView) findViewById(R.id.iv_member_cancel);
		ib_member_search = (ImageButton) findViewById(R.id.ib_member_search);
		ptrg_member = (PullToRefreshListView) findViewById(R.id.ptrg_member);
		ptrg_member.setMode(PullToRefreshBase.Mode.BOTH);
		member_progress = findViewById(R.id.member_progress);
		view_member_netmessage = (NetMessageView) findViewById(R.id.view_member_netmessage);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		
		ptrg_member.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page index comes from the row count; valid indices run from 0 to
				// totalPage - 1, so with totalPage 3 an index of 3 sends message 0 instead of a
				// request.
				pageNo = PageUtil.getPage(bsyList.size(), pageSize);
				if (pageNo > totalPage - 1) {
					mHandler.sendEmptyMessage(0);
				} else {
					getData();
				}
			}
		});

		//Item点击
		ptrg_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position counts the list's refresh header row, so position - 1 is
						// the bsyList index; that index is also passed to the detail screen as
						// "position".
						String appointmentId = bsyList.get(position - 1).getAppointmentId();
						int type = bsyList.get(position - 1).getType();
						// Type 1 with flag 0 and no services opens KaiDanUI with the customer's id
						// and name. Every other case opens BossFuWuDetailsUI for a result, with
						// isDaiShouYin true only when flag is 0.
						if(type == 1){
							List<ServiceListItem> sl = bsyList.get(position - 1).getServiceList();
							if(flag == 0){
								if(sl != null && sl.size() > 0){
									Intent intent = new Intent(BossSearchUI.this, BossFuWuDetailsUI.class);
									intent.putExtra("appointmentId", appointmentId);
									intent.putExtra("position", position - 1);
									intent.putExtra("isDaiShouYin", true);
									startActivityForResult(intent, 0);
								}else{
									Intent intent = new Intent(BossSearchUI.this, KaiDanUI.class);
									intent.putExtra("appointmentId", appointmentId);
									intent.putExtra("isPhoneBook", true);
									intent.putExtra("userId", bsyList.get(position - 1).getUserId());
									intent.putExtra("userName", bsyList.get(position - 1).getUserName());
									startActivity(intent);
								}
							}else{
								Intent intent = new Intent(BossSearchUI.this, BossFuWuDetailsUI.class);
								intent.putExtra("appointmentId", appointmentId);
								intent.putExtra("position", position - 1);
								intent.putExtra("isDaiShouYin", false);
								startActivityForResult(intent, 0);
							}
						}else{
							//--跳转到预约详情界面
							Intent intent = new Intent(BossSearchUI.this, BossFuWuDetailsUI.class);
							intent.putExtra("appointmentId", appointmentId);
							intent.putExtra("position", position - 1);
							if(flag == 0){
								intent.putExtra("isDaiShouYin", true);
							}else{
								intent.putExtra("isDaiShouYin", false);
							}
							startActivityForResult(intent, 0);
						}
			}
		});

		view_member_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// Retry from the error or empty view restarts at the first page and shows the
				// loading spinner while the request runs.
				pageNo = 0;
				view_member_netmessage.setVisibility(View.GONE);
				showLoading(member_progress, progress_image);
				getData();
			}
		});
		
		//et双状态监听
		et_member_search.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// The text seen before the edit is kept so that afterTextChanged can show the
				// clear icon when it is non-empty; only the clear button hides the icon.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (temp.length() > 0) {
					iv_member_cancel.setVisibility(View.VISIBLE);
				}
			}

		});
		
	}
	
	/**
	 * 获取列表数据
	 */
	protected void getData() {
		// With no network no request is made: the spinner is hidden and the network-error view
		// replaces the list.
		if(NetUtils.hasNetwork(this)) {
			String url = "https://api.shop.example/app//checkout/getAppointmentCheckoutListForBoss";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this,"userUsreid"));
			// The status sent here matches the values that BossShouYinUI gives its two fragments:
			// "2" for flag 0, otherwise "3".
			if(flag == 0){
				params.addBodyParameter("status", "2");
			}else{
				params.addBodyParameter("status", "3");
			}
			params.addBodyParameter("keyword", keyword);
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));

			x.http().get(params, new Callback.CommonCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject obt) {
					// Only a body status of 200 counts as success; any other value shows the
					// data-error view even though the HTTP call itself succeeded.
					if (obt.optInt("status") == 200) {
						JSONObject object = obt.optJSONObject("data");
						totalPage = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");
						List<BossShouYinBean> bl = FastJsonTools.getBeans(pageItems, BossShouYinBean.class);
						// For example, if page 0 returned 12 rows and page 1 returns 12 more, the
						// list grows from 12 to 24; an empty later page leaves it unchanged and
						// shows the no-more-data toast.
						if (pageNo == 0) {
							bsyList.clear();
						} else {
							if (bl.size() < 1) {
								ToastUtils.showShort(BossSearchUI.this, getResources().getString(R.string.data_nomore));
							}
						}
						bsyList.addAll(bl);
						bsyAdapter.updateList(bsyList);
						// An empty list after merging, such as a search with no matches, hides the
						// list and shows the empty view.
						nodata();
					} else {
						ptrg_member.setVisibility(View.GONE);
						view_member_netmessage.setVisibility(View.VISIBLE);
						view_member_netmessage.showNetError(getResources().getString(R.string.data_error));
					}
				}

				@Override
				public void onFinished() {
					// onFinished runs after both success and error, so the spinner and the refresh
					// animation end in every case.
					hideLoading(member_progress, progress_image);
					ptrg_member.onRefreshComplete();
					
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// The list is hidden behind the error view; its retry listener reloads from
					// page 0.
					ptrg_member.setVisibility(View.GONE);
					view_member_netmessage.setVisibility(View.VISIBLE);
					view_member_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}
			});
		}else{
			hideLoading(member_progress, progress_image);
			ptrg_member.setVisibility(View.GONE);
			view_member_netmessage.setVisibility(View.VISIBLE);
			view_member_netmessage.showNetError();
		}
	}
	
	/**
	 * nodata
	 */
	protected void nodata() {
		if (bsyList.size() < 1) {
			ptrg_member.setVisibility(View.GONE);
			view_member_netmessage.setVisibility(View.VISIBLE);
			view_member_netmessage.showEmpty();
		} else {
			ptrg_member.setVisibility(View.VISIBLE);
			view_member_netmessage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindEvent() {
		ib_member_back.setOnClickListener(this);
		ib_member_search.setOnClickListener(this);
		iv_member_cancel.setOnClickListener(this);
		
		// The list is created only if absent, so the adapter and getData always share one
		// instance.
		pageNo = 0;
		if (bsyList == null) {
			bsyList = new ArrayList<BossShouYinBean>();
		}
		// mCallBack is a field initializer, so it is already set when onCreate reaches here.
		bsyAdapter = new BossShouYinAdapter(this, bsyList,mCallBack);
		ptrg_member.setAdapter(bsyAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_member_back) {
			KeyBordUtils.closeKeybord(et_member_search, BossSearchUI.this);
			finish();
		} else if (v.getId() == R.id.ib_member_search) {
			// The trimmed text becomes the query; blank input only shows a prompt toast and starts
			// no request.
			keyword = et_member_search.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.sousuoneirong));
			} else {
				KeyBordUtils.closeKeybord(et_member_search, BossSearchUI.this);
				showLoading(member_progress, progress_image);
				// Every new search starts at page 0, so its results replace the previous ones.
				pageNo = 0;
				getData();
			}
		} else if (v.getId() == R.id.iv_member_cancel) {
			// 清空搜索框里面的内容
			if (et_member_search != null && !TextUtils.isEmpty(et_member_search.getText().toString())) {
				// Clearing the box leaves keyword and the shown results as they are; only a new
				// search replaces them.
				et_member_search.setText("");
				iv_member_cancel.setVisibility(View.GONE);
			}
		} 
		
	}
	
	/*
	 * 回调接口，用于获取点击状态信息
	 */
	BossShouYinAdapter.BossSYCallBack mCallBack =new BossShouYinAdapter.BossSYCallBack() {
		
		@Override
		public void GMCallBack(int i) {
			String appointmentId = bsyList.get(i).getAppointmentId();
			//--跳转到预约详情界面
			int type = bsyList.get(i).getType();
			if(type == 1){
				List<ServiceListItem> sl = bsyList.get(i).getServiceList();
				if(flag == 0){
					if(sl != null && sl.size() > 0){
						Intent intent = new Intent(BossSearchUI.this, BossFuWuDetailsUI.class);
						intent.putExtra("appointmentId", appointmentId);
						intent.putExtra("position", i);
						intent.putExtra("isDaiShouYin", true);
						startActivityForResult(intent, 0);
					}else{
						Intent intent = new Intent(BossSearchUI.this, KaiDanUI.class);
						intent.putExtra("appointmentId", appointmentId);
						intent.putExtra("isPhoneBook", true);
						intent.putExtra("userId", bsyList.get(i).getUserId());
						intent.putExtra("userName", bsyList.get(i).getUserName());
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(BossSearchUI.this, BossFuWuDetailsUI.class);
					intent.putExtra("appointmentId", appointmentId);
					intent.putExtra("position", i);
					intent.putExtra("isDaiShouYin", false);
					startActivityForResult(intent, 0);
				}
			}else{
				Intent intent = new Intent(BossSearchUI.this, BossFuWuDetailsUI.class);
				intent.putExtra("appointmentId", appointmentId);
				intent.putExtra("position", i);
				if(flag == 0){
					intent.putExtra("isDaiShouYin", true);
				}else{
					intent.putExtra("isDaiShouYin", false);
				}
				startActivityForResult(intent, 0);
			}
		}
	};


}
