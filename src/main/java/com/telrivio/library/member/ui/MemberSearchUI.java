/*
 * Searches members by keyword with paged requests and shows the results in a pull-to-refresh list.
 * A flag from the intent, defaulting to 0, selects the hint, the endpoint, the name of the user-id
 * parameter and what a row tap does: 0 opens member details, while 1 returns the chosen member to
 * the caller and finishes. The search button, pull-down and the retry view reset pageNo to 0 and
 * call getData, which replaces the list for page 0 and appends for later pages. Pull-up derives
 * the next page from the number of loaded rows and stops at totalPage. mList is shared with
 * MemberAdapter and is refreshed after each successful load.
 */
package com.telrivio.library.member.ui;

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
import com.telrivio.library.member.adapter.MemberAdapter;
import com.telrivio.library.member.bean.MemberBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.KeyBordUtils;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MemberSearchUI extends BaseActivity implements View.OnClickListener{


	private ImageButton ib_member_back;// 返回
	private EditText et_member_search;// 搜索
	private ImageView iv_member_cancel;// 删除搜索
	private ImageButton ib_member_search;// 开始搜索
	private PullToRefreshListView ptrg_member;// 刷新列表
	
	private View member_progress;
	private ImageView progress_image;
	private NetMessageView view_member_netmessage;// 网络错误

	private MemberAdapter memberAdapter;
	private List<MemberBean> mList;
	
	/**
	 * Zero-based page index sent to the server. When it is 0, the reply replaces mList instead of
	 * being appended to it.
	 */
	private int pageNo = 0;
	private int pageSize = 12;
	/**
	 * Page count from the last successful reply. It starts at 1, so page index 0 passes the
	 * pull-up check before any reply arrives.
	 */
	private int totalPage = 1;

	/**
	 * Set only when the search button is pressed with non-empty trimmed text. Pulls and retries
	 * reuse the last value.
	 */
	private String keyword;
	private int flag;
	
	/**
	 * Message 0 ends a pull-up that has no further page: it shows the no-more-data toast and
	 * completes the refresh.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.showShort(MemberSearchUI.this, getString(R.string.data_nomore));
				ptrg_member.onRefreshComplete();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_searchui);

		initUI();
		// initUI must run first because it reads flag from the intent, and initData picks the
		// search hint from that flag.
		initData();
		bindEvent();

	}

	private void initData() {
		// Any flag other than 0 or 1 leaves the layout's own hint in place.
		if (flag == 0) {
			et_member_search.setHint(getString(R.string.hy_tianxiehuiyuannicheng));
		} else if (flag == 1) {
			et_member_search.setHint(getString(R.string.msc_shuruhuiyuanzhanghao));
		}

	}

	@Override
	protected void initUI() {
		// A missing extra defaults to 0, which is member-list mode.
		flag = getIntent().getIntExtra("flag", 0);
		
		ib_member_back = (ImageButton) findViewById(R.id.ib_member_back);
		et_member_search = (EditText) findViewById(R.id.et_member_search);
		iv_member_cancel = (ImageView) findViewById(R.id.iv_member_cancel);
		ib_member_search = (ImageButton) findViewById(R.id.ib_member_search);
		ptrg_member = (PullToRefreshListView) findViewById(R.id.ptrg_member);
		// BOTH enables pull-down refresh as well as pull-up loading of the next page.
		ptrg_member.setMode(PullToRefreshBase.Mode.BOTH);
		member_progress = findViewById(R.id.member_progress);
		view_member_netmessage = (NetMessageView) findViewById(R.id.view_member_netmessage);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		
		ptrg_member.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next page index is computed by PageUtil from the number of loaded rows and
				// the page size.
				pageNo = PageUtil.getPage(mList.size(), pageSize);
				
				// Pages run from 0 to totalPage-1. For example, with totalPage 3, a computed
				// pageNo of 3 is past the end, so no request is sent and only the toast shows.
				if(pageNo > totalPage - 1) {
					mHandler.sendEmptyMessage(0);
				} else {
					getData();
				}
				
				
			}
		});
		
		ptrg_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有刷新头部,位置需减一
				MemberBean bean = mList.get(position - 1);
				// Flag 1 turns this screen into a picker: the tapped bean is returned through the
				// result intent instead of opening details.
				if (flag == 0) {
					Intent intent = new Intent(MemberSearchUI.this, MemberDetailsActivity.class);
					intent.putExtra("userId", bean.getUserId());
					startActivity(intent);
				} else if (flag == 1) {
					Intent intent = new Intent();
					// putExtra with an object compiles only because MemberBean is Serializable or
					// Parcelable.
					intent.putExtra("bean", bean);
					setResult(RESULT_OK, intent);
					KeyBordUtils.closeKeybord(et_member_search, MemberSearchUI.this);
					finish();
				}
				
			}
			
		});
		
		view_member_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			
			@Override
			public void onRefreshDeal() {
				// A retry always starts from the first page and shows the loader that getData's
				// onFinished later hides.
				pageNo = 0;
				view_member_netmessage.setVisibility(View.GONE);
				showLoading(member_progress, progress_image);
				getData();
				
			}
		});
		
		et_member_search.addTextChangedListener(new TextWatcher() {
			
			private CharSequence temp;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length() > 0) {
					iv_member_cancel.setVisibility(View.VISIBLE);
				}
				
			}
		});
				
		
	}

	@Override
	protected void bindEvent() {
		ib_member_back.setOnClickListener(this);
		ib_member_search.setOnClickListener(this);
		iv_member_cancel.setOnClickListener(this);
		
		pageNo = 0;
		// An existing list is kept, so the adapter and getData share one instance; getData clears
		// and refills this same list rather than replacing it.
		if (mList == null) {
			mList = new ArrayList<>();
		}
		memberAdapter = new MemberAdapter(this, mList, new MemberAdapter.MemberCallBack() {
			@Override
			public void ChatCalllBack(final int position) {
				// Chat needs an IM client instance and a non-empty user id for the row. Otherwise
				// a toast says chat is unavailable.
				if (RongIM.getInstance() != null && !TextUtils.isEmpty(mList.get(position).getUserId())) {
					RongIM.getInstance().startPrivateChat(MemberSearchUI.this, mList.get(position).getUserId(), mList.get(position).getNickName());
				} else {
					ToastUtils.showShort(MemberSearchUI.this, "暂时无法聊天");
				}
			}
		}, flag);
		ptrg_member.setAdapter(memberAdapter);
		
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_member_back) {
			KeyBordUtils.closeKeybord(et_member_search, this);
			finish();
		} else if (v.getId() == R.id.ib_member_search) {
			keyword = et_member_search.getText().toString().trim();
			// Empty or whitespace-only input is rejected before any loader is shown or request is
			// sent.
			if (TextUtils.isEmpty(keyword)) {
				ToastUtils.showShort(getApplicationContext(),"查询数据不能为空");
				return;
			}
			showLoading(member_progress, progress_image);
			pageNo = 0;
			getData();
		} else if (v.getId() == R.id.iv_member_cancel) {
			// The clear icon is hidden only when there was text to clear.
			if (et_member_search != null && !TextUtils.isEmpty(et_member_search.getText().toString())) {
                et_member_search.setText("");
                iv_member_cancel.setVisibility(View.GONE);
            }
		}
		
	}

	
	private void getData() {
		if (NetUtils.hasNetwork(this)) {
			// For a flag other than 0 or 1, url stays empty.
			String url = "";
			if (flag == 0) {
			    url = "https://api.service.example/app//member/getMemberList";
			} else if (flag == 1) {
			    url = "https://api.service.example/app//checkout/getGroupUserDetailInfoForBoss";

			}
				
			RequestParams params = new RequestParams(url);
			// The current user's id is sent under a name that depends on the endpoint: userId for
			// flag 1, managerUserId for flag 0.
			if (flag == 1) {
				params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			} else if (flag == 0){
					params.addBodyParameter("managerUserId", SPUtils.getSharePreStr(this, "userUsreid"));
			}
		    params.addBodyParameter("keyword", keyword);
		
		    params.addBodyParameter("pageNo", String.valueOf(pageNo));
		    params.addBodyParameter("pageSize", String.valueOf(pageSize));
		    // The reply arrives parsed as a JSONObject. onFinished runs after either success or
		    // error, hiding the loader and ending the pull.
		    x.http().get(params, new Callback.CommonCallback<JSONObject>() {
					
				@Override
				public void onSuccess(final JSONObject obt) {
					// Any status other than 200 shows the error view in place of the list.
					if (obt.optInt("status") == 200) {
						ptrg_member.setVisibility(View.VISIBLE);
						
						JSONObject object = obt.optJSONObject("data");
						// totalPage sets the bound that the pull-up handler checks before it
						// requests another page.
						totalPage = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");
						List<MemberBean> ml = FastJsonTools.getBeans(
								pageItems, MemberBean.class);
						// Page 0 replaces the list. A later page with no rows leaves the list as
						// it is and shows a no-more-data toast.
						if (pageNo == 0) {
							mList.clear();
						} else if (ml.size() == 0) {
							ToastUtils.showShort(MemberSearchUI.this, "暂无更多数据");
						}
						mList.addAll(ml);
						// mList is the same list the adapter was built with, and updateList then
						// refreshes the rows.
						memberAdapter.updateList(mList);
						// Shows the empty view when the combined list is empty, for example when a
						// page-0 search returns zero rows.
						nodata();
	
						KeyBordUtils.closeKeybord(et_member_search, MemberSearchUI.this);
					} else {
						ptrg_member.setVisibility(View.GONE);
						view_member_netmessage.setVisibility(View.VISIBLE);
						view_member_netmessage.showNetError();
					}
				}
	
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ptrg_member.setVisibility(View.GONE);
					view_member_netmessage.setVisibility(View.VISIBLE);
					view_member_netmessage.showNetError("获取数据失败");
				}
	
				@Override
				public void onCancelled(Callback.CancelledException cex) {
	
				}
	
				@Override
				public void onFinished() {
					hideLoading(member_progress, progress_image);
					ptrg_member.onRefreshComplete();
	
				}
			});
		} else {
			// Without a network no request is made and onFinished never runs, so the loader is
			// hidden here instead.
			hideLoading(member_progress, progress_image);
			ptrg_member.setVisibility(View.GONE);
			view_member_netmessage.setVisibility(View.VISIBLE);
			view_member_netmessage.showNetError();
		}

	}
	/**
	 * 是否显示无数据界面
	 */
	protected void nodata() {
		// Checks the total of all loaded rows, not just the last page, so an empty later page
		// keeps the list visible.
		if (mList.size() < 1) {
			ptrg_member.setVisibility(View.GONE);
			view_member_netmessage.setVisibility(View.VISIBLE);
			view_member_netmessage.showEmpty("暂无会员");
		} else {
			ptrg_member.setVisibility(View.VISIBLE);
			view_member_netmessage.setVisibility(View.GONE);
		}
	}

}
