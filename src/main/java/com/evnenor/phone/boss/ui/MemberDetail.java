/*
 * Shows one member's profile above a paged list of that member's bills, in a list that can be
 * pulled from both ends. getData posts the customer id, the user id and the page number. A
 * successful reply fills the profile fields, replaces the bills for page 0 or appends them for a
 * later page, then redraws everything through updateUI. Each getData call first cancels the
 * previous request if it is still running, so at most one request is open at a time. The chat
 * button appears only when the intent's type is "1", and it opens a private chat using the profile
 * fields from the last successful load.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.evnenor.phone.boss.adapter.MemberBillsAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.MemberBill;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberDetail extends BaseActivity implements View.OnClickListener {
	/** 返回 */
	private Button btn_left;
	/** 标题 */
	private TextView tv_title;
	/** 空数据 */
	private TextView tv_error;
	/** 网络异常显示区域 */
	private RelativeLayout rl_error;
	/** 重新刷新按钮 */
	private Button btn_refresh;
	/** 下拉刷新 */
	private PullToRefreshListView lv_bill;
	/** 加载的提示条 */
	private Dialog mDialog;
	/** 顶栏 */
	private View head;
	/** 会员头像 */
	private ImageView iv_head;
	/** 会员名称 */
	private TextView tv_name;
	/** 性别 */
	private ImageView iv_sex;
	/** 会员账号 */
	private TextView tv_num;
	/** 电话号码 */
	private TextView tv_phone;
	/** 聊天按钮 */
	private Button btn_chat;

	/** 会员ID */
	private String customerId;
	/** 消费记录 */
	private List<MemberBill> memberBills;
	/** 消费记录适配器 */
	private MemberBillsAdapter mAdapter;

	/** 是否显示对话按钮 */
	private String type;

	/** 用户头像 */
	private String photo;
	/** 用户名称 */
	private String realName;
	/** 用户性别 */
	private int gender;
	/** 用户账号 */
	private String userId;
	/** 用户手机号 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_detail);
		initUI();
		// Must run after initUI, because it reaches into lv_bill, and before bindEvent, which sets
		// up btn_chat.
		initHearView();
		bindEvent();
	}

	private void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_bill = (PullToRefreshListView) findViewById(R.id.lv_bill);
		tv_error = (TextView) findViewById(R.id.tv_error);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	private void initHearView() {
		head = LayoutInflater.from(this).inflate(R.layout.activity_member_detail_top, null);
		iv_head = (ImageView) head.findViewById(R.id.iv_head);
		tv_name = (TextView) head.findViewById(R.id.tv_name);
		iv_sex = (ImageView) head.findViewById(R.id.iv_sex);
		tv_num = (TextView) head.findViewById(R.id.tv_num);
		btn_chat = (Button) head.findViewById(R.id.btn_chat);
		// The account line stays hidden, even though updateUI still sets its text.
		tv_num.setVisibility(View.GONE);
		tv_phone = (TextView) head.findViewById(R.id.tv_phone);
		ListView mListView = lv_bill.getRefreshableView();
		// The profile header is added to the inner list view, so it scrolls together with the
		// bills.
		mListView.addHeaderView(head);
	}

	private void bindEvent() {
		customerId = getIntent().getStringExtra("customerId");
		type = getIntent().getStringExtra("type");
		// Only the exact string "1" shows the chat button. A missing extra or any other value
		// hides it and leaves it without a listener.
		if (type != null && type.equals("1")) {
			btn_chat.setVisibility(View.VISIBLE);
			btn_chat.setOnClickListener(this);
		} else {
			btn_chat.setVisibility(View.GONE);
		}
		tv_title.setText("会员详情");
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		lv_bill.setMode(PullToRefreshBase.Mode.BOTH);
		memberBills = new ArrayList<MemberBill>();
		mAdapter = new MemberBillsAdapter(this);
		lv_bill.setAdapter(mAdapter);
		mDialog = LDialogs.alertProgress(this);
		lv_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from page 0, and the success handler then clears the old
				// bills.
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page comes from the loaded count and pageSize, and it is checked
				// against totalPage - 1 as the last zero-based page. For example, totalPage 3
				// allows pages 0 to 2. Past that, message 0 shows "no more data" without making a
				// request.
				page = PageUtil.getPage(memberBills.size(), pageSize);
				if (page > totalPage - 1) {
					mHandler.sendEmptyMessage(0);
				} else
					getData();
			}
		});
		// The dialog is shown only for this first load, so pull refreshes rely on the list's own
		// indicator.
		mDialog.show();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			MemberDetail.this.finish();
			break;
		case R.id.btn_chat:
			if (RongIM.getInstance() != null) {
				// Uri.parse needs a non-null string, so a missing photo becomes an empty URI.
				if (photo == null)
					photo = "";
				ChatInit.refreshUserInfo(new UserInfo(userId, realName,
						Uri.parse(photo)));
				RongIM.getInstance().startPrivateChat(this, userId, realName);
			} else
				Toast.makeText(MemberDetail.this, "抱歉连接服务器失败,聊天功能不可用",
						Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_refresh:
			// Retry reuses the current page value and hides the error area until the next failure.
			getData();
			rl_error.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/** 网络请求管理器 */
	private HttpHandler<String> httpHandler = null;

	/** 页码 */
	private int page = 0;
	/** 每页记录条数 */
	private int pageSize = 0;
	/** 页码总数 */
	private int totalPage = 1;

	/** 获取会员详情及消费记录 */
	private void getData() {
		// Cancelling an unfinished request keeps an older page's reply from arriving after a newer
		// one.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		String url = Config.URL + "CustomerInfo/findDetail";
		RequestParams params = new RequestParams();
		params.addBodyParameter("customerId", customerId);
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		params.addBodyParameter("pageNo", String.valueOf(page));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				// The dialog is closed only if it is showing, because only the first load opens
				// it.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						JSONObject data = object.optJSONObject("data");
						photo = data.optString("photo");
						realName = data.optString("realName");
						gender = data.optInt("gender");
						userId = data.optString("userId");
						mobile = data.optString("mobile");
						JSONObject appoints = data.optJSONObject("appoints");
						pageSize = appoints.optInt("pageSize");
						totalPage = appoints.optInt("totalPage");
						String list = appoints.optString("pageItems");
						List<MemberBill> tempMemberBills = FastJsonTools
								.getBeans(list, MemberBill.class);
						// Page 0 replaces the bills. For a later page, an empty result shows "no
						// more data", and whatever came back is appended.
						if (page == 0) {
							memberBills.clear();
						} else if (tempMemberBills.size() == 0) {
							ToastUtil.show(MemberDetail.this, "没有更多数据");
						}
						memberBills.addAll(tempMemberBills);
						updateUI();
					} else {
						if (object.has("error")) {
							JSONObject errorObject = object
									.optJSONObject("error");
							if (errorObject != null) {
								if (errorObject.has("errorMsg")) {
									String errorMsg = errorObject
											.optString("errorMsg");
									if (errorMsg != null)
										ToastUtil
												.show(MemberDetail.this, errorMsg);
								}
							}
						}
					}
					// The refresh indicator is stopped after both the success and error-status
					// branches.
					lv_bill.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					lv_bill.onRefreshComplete();
					// A malformed reply stops the indicator and reveals the retry area.
					rl_error.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_bill.onRefreshComplete();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// On network failure the retry area is shown, and the loaded bills stay in place.
				rl_error.setVisibility(View.VISIBLE);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
				callBack);
	}

	/** 处理程序 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Completing the refresh here stops the pull-up indicator, since no request was sent.
			if (msg.what == 0) {
				ToastUtil.show(MemberDetail.this, "没有更多数据");
				lv_bill.onRefreshComplete();
			}
		}
	};

	/** 更新UI */
	private void updateUI() {
		// Gender 1 shows the boy icon. Any other value shows the other icon, including the 0 that
		// optInt returns for a missing field.
		ImageLoader.getInstance().displayImage(photo, iv_head);
		tv_name.setText(realName);
		if (gender == 1) {
			iv_sex.setImageResource(R.drawable.icon_boy);
		} else
			iv_sex.setImageResource(R.drawable.icon_nv);
		tv_num.setText("账号："+userId);
		tv_phone.setText("手机："+mobile);
		mAdapter.updateToList(memberBills);
		noData();
	}

	/** 空数据显示 */
	private void noData() {
		// The empty-data text is shown whenever no bills are loaded, including after page 0
		// returns an empty list.
		if (memberBills != null && memberBills.size() > 0) {
			tv_error.setVisibility(View.GONE);
		} else
			tv_error.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// As in getData, only a request still in progress is cancelled.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
