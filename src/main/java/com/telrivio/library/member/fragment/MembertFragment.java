/*
 * Shows a paged list of members, filtered by the arguments given to newInstance and by filter
 * broadcasts, and opens a member's details or a private chat from a row. onCreateView runs initUI,
 * which turns the arguments into at most one filter field and wires the refresh, retry and
 * row-click listeners. It then runs bindEvent, which builds the adapter over the shared mList and
 * fires the first getData. getData sends pageNo, pageSize and any set filters; page 0 replaces
 * mList, later pages append, and totalPage bounds load-more. No network, a non-200 status, a
 * request error or an empty result swaps the list for the message view.
 */
package com.telrivio.library.member.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.member.adapter.MemberAdapter;
import com.telrivio.library.member.bean.MemberBean;
import com.telrivio.library.member.ui.MemberDetailsActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 会员界面公用fragment
 */
public class MembertFragment extends BaseFragment {
	
	private PullToRefreshListView ptrg_member ;
	private Activity mActivity ;
	private View mView ;
	private MemberAdapter  memberAdapter ;
	/**
	 * Shared by the adapter, both click handlers and getData; it is cleared and refilled in place,
	 * so the adapter keeps seeing the same instance.
	 */
	private List<MemberBean> mList ;
	private int flag ;
	private ImageView progress_image;
	private View member_progress;
	private String sortStr ; //会员cell分类
	private NetMessageView view_member_netmessage;// 无网络，空数据,等情况下的提示
	/**
	 * Zero-based: 0 means the first page and makes getData replace the list instead of appending
	 * to it.
	 */
	private int pageNo = 0;//查询的的页数
	private String sortId ;
	/**
	 * Created on the first onResume and registered with the host activity rather than the
	 * fragment.
	 */
	private MemberRefreshReceive updateReceive ;
	private String gender ;
	private String ageGroup ;
	private String customerSource ;
	/**
	 * These four filters are sent only when non-empty; each broadcast overwrites all four.
	 */
	private String designerUserId ;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity =activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be inflated before initUI and bindEvent run, since both look up views inside mView.
		mView = inflater.inflate(R.layout.member_fragment_showui, container, false);
		initUI();// 初始化控件
		bindEvent();// 设置绑定监听事件
		return mView;
	}

	@Override
	public void onResume() {
		
		// 只注册一次，onDestroy 中注销
		if (updateReceive == null) {
			// The action string must match the one used by whoever sends the filter broadcast, or
			// onReceive never runs.
			IntentFilter intentFilter = new IntentFilter("com.telrivio.library.member.fragment.MembertFragment.refresh");
			updateReceive = new MemberRefreshReceive();
			mActivity.registerReceiver(updateReceive,intentFilter);
		}
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if onResume created the receiver; unregistering a receiver that was
		// never registered throws.
		if (updateReceive!=null) {
			mActivity.unregisterReceiver(updateReceive);
		}
	}
	
	

	@Override
	protected void initUI() {
		
		// With no arguments, sortId is empty and matches no preset in getData, and flag is -1 and
		// matches no filter branch.
		sortId = getArguments() != null ? getArguments().getString("sortId") : "";
		flag = getArguments() != null ? getArguments().getInt("flag") : -1;
		
		sortStr = getArguments() != null ? getArguments().getString("sortStr") : "``````";
		
		// flag =1 性别 2 年龄分组 3 客户来源 6 设计师会员
		if (flag==1) {
			gender = sortStr ;
		}if (flag==2) {
			ageGroup =	sortStr ;
		}if (flag==3) {
			customerSource = sortStr ;
		}if (flag==6) {
			designerUserId = sortStr ;
		}
		
		ptrg_member = (PullToRefreshListView) mView.findViewById(R.id.ptrg_member);
		// BOTH enables pull-down to reload from the first page and pull-up to load the next one.
		ptrg_member.setMode(PullToRefreshBase.Mode.BOTH);
		member_progress = mView.findViewById(R.id.member_progress);
		view_member_netmessage = (NetMessageView) mView.findViewById(R.id.view_member_netmessage);
		progress_image = (ImageView) mView.findViewById(R.id.progress_image);
		ptrg_member.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				pageNo = 0;
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				pageNo = PageUtil.getPage(mList.size(), pageSize);
				if (pageNo > totalPage-1) {
					mHandler.sendEmptyMessage(0);
				} else {
					getData();
				}	
			}
		});
		view_member_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// 重连事件
				pageNo = 0;
				view_member_netmessage.setVisibility(View.GONE);
				showLoading(member_progress, progress_image);
				getData();
			}
		});
		
		// 会员列表cell
		ptrg_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// position 含列表头部，故减 1
				String userId = mList.get(position-1).getUserId();
				Intent intent = new Intent(mActivity , MemberDetailsActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
		
		
	}

	@Override
	protected void bindEvent() {
		
		pageNo = 0;
		// Keeps an existing list, so the adapter and the callbacks all share one instance.
		if (mList==null) {
			mList = new ArrayList<>();
		}
		
		memberAdapter = new MemberAdapter(mActivity, mList, new MemberAdapter.MemberCallBack() {
			@Override
			public void ChatCalllBack(int position) {
				// 开始聊天 同消息 逻辑一致
				if (RongIM.getInstance()==null||TextUtils.isEmpty(mList.get(position).getUserId())) {
					ToastUtils.showShort(mActivity, getString(R.string.hy_zanshiwufalt));
				} else {
					// The partner's id, nickname and photo and the current user's role go to
					// FriendsDao before the chat opens.
					FriendsDao friendsDao = new FriendsDao(mActivity);
					friendsDao.insertData(mList.get(position).getUserId(), 
							mList.get(position).getNickName(), "", 
							mList.get(position).getPhoto(), "", 
							SPUtils.getSharePreStr(mActivity, "userRole"), 0);
					RongIM.getInstance().startPrivateChat(mActivity, 
							mList.get(position).getUserId(), 
							TextUtils.isEmpty(mList.get(position).getNickName())?mList.get(position).getUserId():mList.get(position).getNickName()) ;
				}
			
			}
		},0);
		ptrg_member.setAdapter(memberAdapter);
		// First load: pageNo was just reset to 0, so this request fills the list from the start.
		showLoading(member_progress, progress_image);
		getData();
		
	}
	

	
	/**
	 * 请求服务器数据
	 */
	private void getData() {
		if (NetUtils.hasNetwork(mActivity)) {
			String url = "http://api.salon.example/api//member/getMemberList";
			RequestParams params = new RequestParams(url);
			// Every request carries the manager id from shared preferences plus the paging values.
			params.addBodyParameter("managerUserId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
			params.addBodyParameter("pageNo", String.valueOf(pageNo));
			params.addBodyParameter("pageSize", String.valueOf(pageSize));
			
			// Any other sortId, including an empty one, adds no preset and lists members under the
			// other filters only.
			if ("1".equals(sortId)) {
				// 1 会员生日，最近一周生日的会员
				params.addBodyParameter("birthDays", "7");
			} else if ("2".equals(sortId)) {
				// 2 最近服务
				params.addBodyParameter("serviceDays", "90");
			} else if ("3".equals(sortId)) {
				// 3 普通会员
				params.addBodyParameter("type", "0");	// 普通会员
			} else if ("4".equals(sortId)) {
				// 4 附加会员
				params.addBodyParameter("type", "1");
			}
			
			if (!TextUtils.isEmpty(gender)) {
				params.addBodyParameter("gender", gender);
			}
			if (!TextUtils.isEmpty(ageGroup)) {
				params.addBodyParameter("ageGroup", ageGroup);
			}
			if (!TextUtils.isEmpty(customerSource)) {
				params.addBodyParameter("customerSource", customerSource);
			}  
			if (!TextUtils.isEmpty(designerUserId)) {
				params.addBodyParameter("designerUserId", designerUserId);
			} 
			
			x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject obt) {
					// Drops the response once the fragment has closed, so no views are touched
					// after it is gone.
					if (isRequestBackOnFragmentClose(MembertFragment.this)) {
						return;
					}
					if (obt.optInt("status")==200) {
						ptrg_member.setVisibility(View.VISIBLE);
						JSONObject object = obt.optJSONObject("data");
						// Read from each successful reply and used to bound the next pull-up.
						totalPage = object.optInt("totalPage");// 获取分页的页数
						String pageItems = object.optString("pageItems");
						System.out.println(pageItems);
						List<MemberBean> ml = FastJsonTools.getBeans(pageItems, MemberBean.class);
						// Page 0 replaces the list, as after a pull-down or a filter broadcast; a
						// later page with no rows only shows a no-more toast and leaves the list
						// unchanged.
						if (pageNo == 0) {
							mList.clear();
						} else if(ml.size() == 0){
							ToastUtils.showShort(mActivity, getResources().getString(R.string.data_nomore));
						}
						mList.addAll(ml);
						// The adapter is refreshed with the same list, then nodata chooses between
						// showing the list and showing the empty view.
						memberAdapter.updateList(mList);
						nodata();
					} else {
						// Any status other than 200 hides the list and shows a network error,
						// whichever page was requested.
						ptrg_member.setVisibility(View.GONE);
						view_member_netmessage.setVisibility(View.VISIBLE);
						view_member_netmessage.showNetError();
					}
				}
				@Override
				public void onFinished() {
					// Runs once the request ends, after a success or an error, so the spinner and
					// the pull state are cleared in either case.
					hideLoading(member_progress, progress_image);
					ptrg_member.onRefreshComplete();
				}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					if (isRequestBackOnFragmentClose(MembertFragment.this)) {
						return;
					}
					ptrg_member.setVisibility(View.GONE);
					view_member_netmessage.setVisibility(View.VISIBLE);
					view_member_netmessage.showNetError(getResources().getString(R.string.data_error));
				}
				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
				}
			});
		} else {
			// No request is made without a network, so the spinner is hidden here directly.
			hideLoading(member_progress, progress_image);
			ptrg_member.setVisibility(View.GONE);
			view_member_netmessage.setVisibility(View.VISIBLE);
			view_member_netmessage.showNetError();
		}
	}
	
	protected void nodata() {
		// 当列表数据为空时，显示空数据的界面
		if (mList.size()<1) {
			ptrg_member.setVisibility(View.GONE);
			view_member_netmessage.setVisibility(View.VISIBLE);
			view_member_netmessage.showEmpty();
		} else {
			ptrg_member.setVisibility(View.VISIBLE);
			view_member_netmessage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts at 1 so the first pull-up is allowed before any reply; each successful reply replaces
	 * it.
	 */
	private int totalPage = 1;// 默认总是为1页，请求后改
	/**
	 * Rows per request; PageUtil.getPage also uses it to turn the loaded row count into the next
	 * page number.
	 */
	private int pageSize = 8;
	/**
	 * Message 0 is sent only when a pull-up would go past the last page; the handler shows the
	 * toast and ends the refresh on the main thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				ToastUtils.showShort(mActivity, getResources().getString(R.string.data_nomore));
				ptrg_member.onRefreshComplete();
			}
		};
	};
	
	/**
	 *  创建实例
	 */
	public static MembertFragment newInstance(String sortId, int flag , String sortStr) {
		
		// Arguments are passed in a Bundle so they survive the fragment being recreated; initUI
		// reads them back under the same keys.
		MembertFragment f = new MembertFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sortId", sortId);
		bundle.putInt("flag", flag);
		bundle.putString("sortStr", sortStr);
		
		f.setArguments(bundle);//将参数设置到fragment中
		return f;
	}

	// 接收筛选的广播
	public class MemberRefreshReceive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// An extra missing from the intent becomes null, so that filter is dropped from the
			// next request.
			gender = intent.getStringExtra("gender") ;
			ageGroup = intent.getStringExtra("ageGroup");
			customerSource = intent.getStringExtra("customerSource");
			designerUserId = intent.getStringExtra("designerUserId");
			
			// Reloads from page 0 only once the progress views exist; otherwise the new filters
			// are just stored for the next getData.
			if (progress_image!=null&&member_progress!=null) {
				pageNo = 0;
				showLoading(member_progress, progress_image);
				getData();
			}
			
		}
	}
	
}
