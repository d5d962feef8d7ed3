/*
 * Shows the branch's members in a pull-to-refresh list filled page by page from the server.
 * getData posts the branch id and current page; its callback replaces the list for page 0 or
 * appends later pages, gives members with a user id and photo to the chat context, and writes them
 * to a local database on a background thread. Pulling down resets to page 0, and pulling up
 * derives the next page from the loaded count and the last page size. onStop cancels an unfinished
 * request, onStart resends it, and a successful add screen reloads from page 0.
 */
package com.evnenor.phone.boss.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.MemberAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.Member;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.telrivio.library.db.MUser2;
import com.evnenor.phone.boss.notification.db.UserInfoDao;
import com.evnenor.phone.boss.notification.utils.ChatApi;
import com.evnenor.phone.boss.notification.utils.ChatContext;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.ui.MemberAdd;
import com.evnenor.phone.boss.ui.MemberAddPhone;
import com.evnenor.phone.boss.ui.MemberDetail;
import com.evnenor.phone.boss.ui.MemberSeach;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于 会员查询
 * 
 */

public class FragmentMembers extends Fragment implements View.OnClickListener {

	private Context mContext;

	private View mBaseView;

	/** 标题 */
	private TextView tv_title;
	/** 菜单 */
	private TextView tv_add;
	private Button btn_right1;
	private Button btn_right2;

	private TextView tv_phone;

	private PullToRefreshListView lv_member;

	private PopupWindow popupWindow;

	private Dialog mDialog;
	/**
	 * Shared with the adapter and kept when the view is recreated: bindEvent creates it only when
	 * null, and if it already holds rows they are shown without a new request.
	 */
	private List<Member> members;
	/**
	 * Sent as pageNo; with 0 the callback clears the list before adding, and with any other value
	 * it appends.
	 */
	private int page = 0;
	/**
	 * Page size from the last successful response, 0 before then; the pull-up handler uses it to
	 * compute the next page.
	 */
	private int pageSize = 0;
	private int totalPage = 0;

	private MemberAdapter mAdapter;

	private LinearLayout ll_error;
	/** 错误视图 */
	private RelativeLayout rl_error;
	/** 错误视图 重试 */
	private Button btn_refresh;

	/**
	 * The most recent request, kept so getData, onStop and onStart can check its state and cancel
	 * or resend it.
	 */
	private HttpHandler<String> httpHandler = null;

	/**
	 * Both add screens use this one request code, so either one returning RESULT_OK triggers a
	 * reload.
	 */
	private final static int STATE_ADD = 1001;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_members, null);

		initUI();
		bindEvent();
		return mBaseView;
	}

	private void initUI() {
		tv_title = (TextView) mBaseView.findViewById(R.id.tv_title);
		btn_right1 = (Button) mBaseView.findViewById(R.id.btn_right1);
		btn_right2 = (Button) mBaseView.findViewById(R.id.btn_right2);
		lv_member = (PullToRefreshListView) mBaseView
				.findViewById(R.id.lv_member);
		ll_error = (LinearLayout) mBaseView.findViewById(R.id.ll_error);
		rl_error = (RelativeLayout) mBaseView.findViewById(R.id.error);
		btn_refresh = (Button) mBaseView.findViewById(R.id.btn_refresh);
	}

	private void bindEvent() {
		page = 0;
		tv_title.setText("会员");
		btn_right1.setVisibility(View.VISIBLE);
		btn_right2.setVisibility(View.VISIBLE);
		btn_right1.setOnClickListener(this);
		btn_right2.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		if (members == null) {
			members = new ArrayList<Member>();
		}
		lv_member.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new MemberAdapter(mContext, chatCallBack);
		lv_member.setAdapter(mAdapter);
		lv_member
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page number comes from how many members are already loaded and
						// the page size of the last response.
						page = PageUtil.getPage(members.size(), pageSize);
						getData();
					}
				});
		lv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and every other position is shifted down by one, so list
				// row n maps to members.get(n - 1); this assumes one header row before the data.
				if (position != 0) {
					Intent intent = new Intent(mContext, MemberDetail.class);
					intent.putExtra("customerId", members.get(position - 1)
							.getCustomerId());
					intent.putExtra("type", members.get(position - 1).getType());
					startActivity(intent);
				}
			}
		});
		mDialog = LDialogs.alertProgress(mContext);
		// A list kept from an earlier view is shown at once; otherwise the progress dialog covers
		// the first load.
		if (members != null && members.size() > 0){
			mAdapter.updateToList(members);
		}else{
			mDialog.show();
			getData();
		}
		
	}

	private MemberAdapter.MemberAdapterCallBack chatCallBack = new MemberAdapter.MemberAdapterCallBack() {
		
		@Override
		public void clickChat(int position) {
			// A member with no user id cannot be chatted with, so only a toast is shown.
			if (members.get(position).getUserId() == null){
				Toast.makeText(FragmentMembers.this.getActivity(), "改用户暂未注册", Toast.LENGTH_LONG).show();
				return;
			}
			if (RongIM.getInstance() != null) {
				// Uri.parse needs a non-null string, so a missing photo is replaced by an empty
				// one; this change stays on the member object.
				if (members.get(position).getPhoto() == null){
					members.get(position).setPhoto("");
				}
				ChatInit.refreshUserInfo(new UserInfo(members.get(position).getUserId(),members.get(position).getRealName(),Uri.parse(members.get(position).getPhoto())));
				RongIM.getInstance().startPrivateChat(
						FragmentMembers.this.getActivity(),
						members.get(position).getUserId(),
						members.get(position).getRealName());
			} else {
				Toast.makeText(FragmentMembers.this.getActivity(),
						"抱歉连接服务器失败,聊天功能不可用", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 会员查询
		case R.id.btn_right1:
			startActivity(new Intent(mContext, MemberSeach.class));
			break;
		case R.id.btn_right2:
			// The same button opens the popup and closes it when it is already showing.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				showPopup(v);
			}
			break;
		// tv_add and tv_phone live in the popup, so these cases only fire after showPopup has
		// built popupWindow.
		case R.id.tv_add:
			popupWindow.dismiss();
			Intent intent = new Intent(mContext, MemberAdd.class);
			startActivityForResult(intent, STATE_ADD);
			break;
		case R.id.tv_phone:
			popupWindow.dismiss();
			Intent intent2 = new Intent(mContext, MemberAddPhone.class);
			startActivityForResult(intent2, STATE_ADD);
			break;

		// Retries with the current page value, so a failed pull-up retries that same page.
		case R.id.btn_refresh:
			mDialog.show();
			getData();
			rl_error.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/** 显示会员添加的操作小窗口 */
	private void showPopup(View v) {
		// The popup is built once and reused; its two items report clicks to this fragment's
		// onClick.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mContext);
			popupWindow
					.setWidth((int) mContext.getResources().getDimension(
							R.dimen.my_150dp));
			popupWindow
					.setHeight((int) mContext.getResources().getDimension(
							R.dimen.my_85dp));
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.member_add_popup, null);
			tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			tv_add = (TextView) view.findViewById(R.id.tv_add);
			tv_phone.setOnClickListener(this);
			tv_add.setOnClickListener(this);
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.btn_xiala);
			popupWindow.setBackgroundDrawable(drawable);
			// Focusable and outside-touchable with a background set, so a tap outside the popup or
			// the back key closes it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(view);

			/** 设置popwindow显示隐藏时候的动画 */
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
		}
		// Placed at the window's top-right corner, offset by the my_10dp and my_75dp dimension
		// resources.
		popupWindow
				.showAtLocation(
						v,
						Gravity.TOP | Gravity.RIGHT,
						(int) mContext.getResources().getDimension(
								R.dimen.my_10dp),
						(int) mContext.getResources().getDimension(
								R.dimen.my_75dp));
	}

	private void getData() {
		// An earlier request that is still running, for example a pull-up while the first page
		// loads, is cancelled before the new one is sent; finished or already cancelled ones are
		// left alone.
		if (httpHandler != null) {
			if (httpHandler.getState() != HttpHandler.State.FAILURE
					&& httpHandler.getState() != HttpHandler.State.SUCCESS
					&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
				httpHandler.cancel();
			}
		}
		String url = Config.URL + "CustomerInfo/findList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("branchId", ApplicationEx.getInstance()
				.getBossInfo().getBranchId());
		params.addBodyParameter("pageNo", String.valueOf(page));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the list is left as it was; only the refresh indicator and dialog are
				// cleared and the error view is shown.
				lv_member.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				rl_error.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Only a status of 200 counts as success; any other status shows the error
					// view and keeps the current rows.
					if (jsonObject.optInt("status") == 200) {
						JSONObject object = jsonObject.optJSONObject("data");
						// A missing pageSize becomes 0, but a missing totalPage throws
						// JSONException, which the catch below handles.
						pageSize = object.optInt("pageSize");
						totalPage = object.getInt("totalPage");
						String itemsString = object.optString("pageItems");
						List<Member> ms = FastJsonTools.getBeans(
								itemsString,Member.class
								);
						// Only members with both a user id and a photo are passed to the chat
						// context and the local cache.
						ArrayList<MUser2> userList = new ArrayList<MUser2>();
						for (Member customer : ms) {
							if (customer.getUserId() != null && customer.getPhoto()!=null){
								userList.add(new MUser2(customer.getUserId(), customer.getRealName(), customer.getPhoto()));
							}
						}
						ChatContext.getInstance().setFriends(ChatContext.getInstance().getFriends(userList));
						// The callback does nothing, so the result of the cache write is not used
						// here.
						saveData2Db(mContext, new ChatApi.ChatApiCallBack() {
							
							@Override
							public void responseRequestFailure(HttpException error, String ms) {
							}
							
							@Override
							public void responseRequestError(int errorCode) {
							}
							
							@Override
							public void responseInfo(ArrayList<MUser2> mList, int totalPage) {
							}
						}, page, totalPage, userList);
						// Page 0 replaces the list; a later page appends, and an empty later page
						// shows a no-more-data toast. For example, page 2 with 0 items leaves the
						// list unchanged.
						if (page == 0) {
							members.clear();
						} else if (ms.size() == 0) {
							ToastUtil.show(mContext, "没有更多数据");
						}
						members.addAll(ms);
						mAdapter.updateToList(members);
						noDate();
						rl_error.setVisibility(View.GONE);
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
					lv_member.onRefreshComplete();

				} catch (JSONException e) {
					e.printStackTrace();
					lv_member.onRefreshComplete();
					rl_error.setVisibility(View.VISIBLE);
				}
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	/**
	 * 用于缓存列表值
	 * @param context
	 * @param callback
	 * @param pageNo
	 * @param totalPage
	 * @param mList
	 */
	protected void saveData2Db(Context context,final ChatApi.ChatApiCallBack callback,final int pageNo,final int totalPage,final ArrayList<MUser2> mList){
		final UserInfoDao uInfoDao = new UserInfoDao(context);
		// Created on the calling thread, so the callback posted through it runs on that thread's
		// looper after the insert.
		final Handler handler = new Handler();
		new Thread(new Runnable() {			
			@Override
			public void run() {
				
				uInfoDao.insertListData(mList, pageNo);
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						callback.responseInfo(mList, totalPage);
						
					}
				});
				
			}
		}).start();
	}

	private void noDate() {
		// With no members the list is hidden and ll_error is shown in its place.
		if (members.size() < 1) {
			lv_member.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
		} else {
			lv_member.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A request cancelled in onStop is sent again when the fragment becomes visible.
		if (httpHandler != null
				&& httpHandler.getState() == HttpHandler.State.CANCELLED) {
			// The dialog appears only when no rows are on screen; otherwise the reload is silent.
			if (members.size() == 0) {
				mDialog.show();
			}
			getData();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only an unfinished request is cancelled here, which leaves it in CANCELLED so onStart
		// knows to resend it; the indicator and dialog are cleared here as well.
		if (httpHandler != null) {
			if (httpHandler.getState() != HttpHandler.State.FAILURE
					&& httpHandler.getState() != HttpHandler.State.SUCCESS
					&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
				httpHandler.cancel();
				lv_member.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for STATE_ADD reloads, starting again from page 0 with the dialog shown.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == STATE_ADD) {
				mDialog.show();
				page = 0;
				getData();
			}
		}
	}

}
