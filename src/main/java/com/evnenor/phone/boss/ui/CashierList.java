/*
 * Shows a pull-to-refresh list of pending orders for the boss's store, lets the user tick the
 * service and product parts of each, and sends the ticked items of one customer to
 * CashierSubmitOrder. getData posts to the appointment endpoint and rebuilds itemDatas from three
 * server lists, tagging each item with state 0, 1 or 2. The adapter callbacks toggle items and
 * keep userId on the single customer allowed. Tapping the title opens a dropdown of designers,
 * fetched by getDesignerData into ALL_DESIGNER and copied into designers with a leading entry for
 * all of them; picking one sets designerUserId and reloads. Each request type keeps its own
 * HttpHandler, which is cancelled before a new request of the same kind and in onDestroy.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evnenor.phone.boss.adapter.CashierDesignerAdapter;
import com.evnenor.phone.boss.adapter.CashierListAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.CashierItemData;
import com.evnenor.phone.boss.entity.Designer;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 购物车
public class CashierList extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_title;
	private TextView tv_title;// 标题
	private ImageView iv_title;// 标题左小图
	private View list_layout, list_layout_bg;
	private ListView listview;

	private Button btn_left;
	private Button btn_right;
	private Button btn_finish;

	/**
	 * Items currently shown. The same list object is reused across reloads and handed to the
	 * adapter after each change, so mAdapterClick indexes into it by row position.
	 */
	private List<CashierItemData> itemDatas;

	private CashierListAdapter mAdapter;
	private CashierDesignerAdapter designerAdapter;
	private PullToRefreshListView lv_cashier;

	private Dialog mDialog;

	/**
	 * Empty or null means no customer is chosen yet. The click handlers refuse a second customer
	 * and recompute this value through getUserId_2 after each toggle, and a successful reload
	 * clears it.
	 */
	private String userId;// 下个订单的用户
	/**
	 * Empty or null means no filter, and getData then omits the designerUserId parameter. Picking
	 * the leading dropdown entry sets it to an empty string.
	 */
	private String designerUserId;// 设计师的userId

	private Animation showAnim;
	private Animation dismissAnim;

	private Button btn_refresh;
	private LinearLayout ll_no_data;
	private RelativeLayout rl_error;

	/**
	 * Handle of the latest order-list request. getData and onDestroy cancel it only while it is
	 * not yet in FAILURE, SUCCESS or CANCELLED.
	 */
	private HttpHandler<String> httpHandler = null;
	private HttpHandler<String> designerHandler = null;

	/**
	 * Built fresh on each finish click from the items with a ticked part, and sent as the "order"
	 * extra.
	 */
	private List<CashierItemData> sendDatas;

	/**
	 * Working copy shown in the dropdown, with a leading entry for all designers. It stays null
	 * until the dropdown is first filled, and onClick tests that to decide whether to fetch.
	 */
	private List<Designer> designers;
	/**
	 * Static designer list. initUI resets it to null, so the first title tap on each new screen
	 * fetches the designers again.
	 */
	public static List<Designer> ALL_DESIGNER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_list);
		initUI();
		bindEvent();
	}

	private void initUI() {
		ALL_DESIGNER = null;
		btn_left = (Button) findViewById(R.id.btn_left);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		listview = (ListView) findViewById(R.id.listview);
		list_layout = findViewById(R.id.list_layout);
		list_layout_bg = findViewById(R.id.list_layout_bg);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		lv_cashier = (PullToRefreshListView) findViewById(R.id.lv_cashier);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);

		// The dropdown height is half the screen height, truncated to int: a 1920 pixel screen
		// gives 960.
		ViewGroup.LayoutParams ll_params = list_layout.getLayoutParams();
		ll_params.height = (int) (ApplicationEx.getInstance().getDeviceInfo()
				.getScreenHeight() * 0.5);
		list_layout.setLayoutParams(ll_params);
	}

	private void bindEvent() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		list_layout_bg.setOnClickListener(this);
		ll_title.setOnClickListener(this);

		tv_title.setText("全部");
		btn_finish.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);

		// itemDatas must exist before the getData call at the end of this method, because its
		// callback clears and fills it.
		itemDatas = new ArrayList<CashierItemData>();
		mAdapter = new CashierListAdapter(CashierList.this, mAdapterClick);
		lv_cashier.setAdapter(mAdapter);
		designerAdapter = new CashierDesignerAdapter(CashierList.this);
		listview.setAdapter(designerAdapter);

		mDialog = LDialogs.alertProgress(this);
		// Finish stays disabled until a load succeeds with status 200, so an order cannot be built
		// from a list that never loaded.
		btn_finish.setEnabled(false);
		// Only pulling down refreshes; the pull-up callback is left empty.
		lv_cashier.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_cashier
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The choice is applied at once: clearChoose unflags every entry, the tapped one
				// gets flag 1, and the title shows its name before the filtered reload.
				hintListLayout();
				clearChoose();
				designers.get(position).setFlag(1);
				designerAdapter.updateToList(designers);
				designerUserId = designers.get(position).getUserId();
				tv_title.setText(designers.get(position).getName());
				mDialog.show();
				getData();
			}
		});

		// The progress dialog is shown here for the first load only; pull-to-refresh and the error
		// retry call getData without it.
		mDialog.show();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Back first closes an open dropdown instead of leaving the screen.
			if (list_layout.getVisibility() == View.VISIBLE) {// 为显示状态
				hintListLayout();
				return;
			}
			this.finish();
			break;
		case R.id.btn_finish:
			sendDatas = new ArrayList<CashierItemData>();
			// Only items with a service or product ticked are sent. A state-0 item offers both
			// parts. It is relabelled state 1 when only the service is ticked and state 2 when
			// only the product is. Items already in state 1 or 2, or with both parts ticked, keep
			// their state. Example: a state-0 item with the service ticked and the product
			// unticked is sent with state 1.
			for (int i = 0; i < itemDatas.size(); i++) {
				CashierItemData temp = itemDatas.get(i);
				if (temp.isPriduct() || temp.isService()) {// 如果有选中项
					if (temp.isService() && !temp.isPriduct()) {// 仅仅发型
						if (temp.getState() == 0) {
							// The change is made on the item in itemDatas itself. The reload in
							// onActivityResult replaces that item when the submit screen returns.
							temp.setState(1);
						}
					} else if (temp.isService() || temp.isPriduct()) {
						if (!temp.isService() && temp.isPriduct()) {// 仅选产品
							if (temp.getState() == 0) {
								temp.setState(2);
							}
						}
					}
					sendDatas.add(temp);
				}
			}
			// With no ticked item the user gets a toast and the screen does not navigate.
			if (sendDatas.size() == 0) {
				ToastUtil.show(CashierList.this, "请选择订单");
				return;
			}
			Intent submitIntent = new Intent(CashierList.this,
					CashierSubmitOrder.class);
			// userId is the one customer every sent item belongs to, or empty when none of them
			// carries a userId.
			submitIntent.putExtra("userId", userId);
			submitIntent.putExtra("order", (Serializable) sendDatas);
			// Request code 1001 is matched in onActivityResult to reload the list whenever the
			// submit screen returns.
			startActivityForResult(submitIntent, 1001);
			break;
		case R.id.btn_right:
			// The dropdown is closed before AddCashier opens. Returning from it does not reload,
			// because it is not started for a result.
			if (list_layout.getVisibility() == View.VISIBLE) {// 为显示状态
				hintListLayout();
			}
			Intent addIntent = new Intent(CashierList.this, AddCashier.class);
			startActivity(addIntent);
			break;
		case R.id.ll_title:
			// On the first tap with no dropdown data, the designers are fetched if none are
			// cached; otherwise designers is built from the cache and the dropdown opens at once.
			// Later taps only toggle the dropdown.
			if (designers != null) {
				if (list_layout.getVisibility() == View.VISIBLE) {// 为显示状态
					hintListLayout();
				} else {
					showListLayout();
				}
			} else {
				if (ALL_DESIGNER == null || ALL_DESIGNER.size() == 0) {
					getDesignerData();
				} else {
					copyData();
					designerAdapter.updateToList(designers);
					showListLayout();
				}
			}
			break;
		case R.id.list_layout_bg:
			hintListLayout();
			break;
		case R.id.btn_refresh:
			// The retry reloads without the progress dialog and hides the error view right away; a
			// new failure shows it again.
			getData();
			rl_error.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the pending orders, optionally filtered by designerUserId, and rebuilds itemDatas. A
	 * request still running in httpHandler is cancelled first. getDesignerData uses its own
	 * handler, so a designer-list request is not affected.
	 */
	private void getData() {
		// Only a request still pending or running is cancelled. A finished handler is simply
		// replaced by the new one below.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}

		String url = Config.URL + "Appointment/findAppointedList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		if (designerUserId != null && !designerUserId.equals("")) {
			params.addBodyParameter("designerUserId", designerUserId);
		}

		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				// The dialog and the pull-to-refresh spinner are closed before parsing, so a
				// JSONException or a non-200 status does not leave them spinning.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				lv_cashier.onRefreshComplete();

				try {
					JSONObject source = new JSONObject(responseInfo.result);
					// On a status other than 200, the old items stay on screen under the error
					// view.
					if (source.optInt("status") == 200) {
						itemDatas.clear();
						btn_finish.setEnabled(true);
						rl_error.setVisibility(View.GONE);
						JSONObject data = source.optJSONObject("data");
						String wigsOrderList = data
								.optString("appointWigsOrderList");
						// The three server lists are appended in order, each tagged by state:
						// appointWigsOrderList becomes 0, appointmentList 1 and productList 2.
						// allClick and the finish button read these values. A null result from
						// FastJsonTools.getBeans skips that list.
						List<CashierItemData> beans1 = FastJsonTools.getBeans(
								wigsOrderList, CashierItemData.class);
						if (beans1 != null) {
							for (int i = 0; i < beans1.size(); i++) {
								beans1.get(i).setState(0);
							}
							itemDatas.addAll(beans1);
						}

						String appointmentList = data
								.optString("appointmentList");
						List<CashierItemData> beans2 = FastJsonTools.getBeans(
								appointmentList, CashierItemData.class);
						if (beans2 != null) {
							for (int i = 0; i < beans2.size(); i++) {
								beans2.get(i).setState(1);
							}
							itemDatas.addAll(beans2);
						}

						String productList = data.optString("productList");
						List<CashierItemData> beans3 = FastJsonTools.getBeans(
								productList, CashierItemData.class);
						if (beans3 != null) {
							for (int i = 0; i < beans3.size(); i++) {
								beans3.get(i).setState(2);
							}
							itemDatas.addAll(beans3);
						}

						// The adapter gets the rebuilt list. userId is cleared because the
						// previous selection belonged to the replaced items.
						mAdapter.updateToList(itemDatas);
						userId = "";

						// The empty-state view is shown only when all three lists gave no items.
						if (itemDatas.size() == 0) {
							ll_no_data.setVisibility(View.VISIBLE);
						} else {
							ll_no_data.setVisibility(View.GONE);
						}
					} else {
						rl_error.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				lv_cashier.onRefreshComplete();
				// A network failure keeps the old list and shows the error view with its retry
				// button.
				rl_error.setVisibility(View.VISIBLE);
			}
		};

		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, requestCallBack);
	}

	/**
	 * Fetches the designers of the boss's group and branch in one page, stores them in
	 * ALL_DESIGNER and opens the dropdown. It uses its own handler, so a list load still running
	 * is left alone.
	 */
	private void getDesignerData() {
		if (designerHandler != null
				&& designerHandler.getState() != HttpHandler.State.FAILURE
				&& designerHandler.getState() != HttpHandler.State.SUCCESS
				&& designerHandler.getState() != HttpHandler.State.CANCELLED) {
			designerHandler.cancel();
		}

		String url = Config.URL + "StyleDesigner/findDesignerList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupCode", ApplicationEx.getInstance()
				.getBossInfo().getGroupCode());
		params.addBodyParameter("branchId", ApplicationEx.getInstance()
				.getBossInfo().getBranchId());
		params.addBodyParameter("type", "1");
		params.addBodyParameter("pageSize", "500");// 一次性把所有的数据拿下来

		RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Unlike getData, this request shows the dialog itself in onStart.
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject source = new JSONObject(responseInfo.result);
					if (source.optInt("status") == 200) {
						JSONObject data = source.optJSONObject("data");
						String datas = data.optString("pageItems");
						// ALL_DESIGNER is replaced by the parsed list. copyData then rebuilds
						// designers from it, so the dropdown opens in the same success path.
						ALL_DESIGNER = FastJsonTools.getBeans(datas,
								Designer.class);
						copyData();
						designerAdapter.updateToList(designers);
						showListLayout();
					} else {
						// On a non-200 status the server's errorMsg is shown as a toast when the
						// response has one. ALL_DESIGNER stays as it was, so if it is still empty
						// the next title tap fetches again.
						if (source.has("error")) {
							JSONObject error = source.optJSONObject("error");
							if (error != null && error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(CashierList.this, errorMsg);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				ToastUtil.show(CashierList.this, "网络连接失败");
			}
		};

		designerHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, requestCallBack);
	}

	/**
	 * Builds designers as one leading entry, followed by a copy of each entry in ALL_DESIGNER. The
	 * leading entry has an empty userId, which means no designer filter, and flag 1, which marks
	 * it as the current choice. Copying keeps the flag changes made by clearChoose and the item
	 * click out of ALL_DESIGNER. Requires ALL_DESIGNER to be non-null. Example: three cached
	 * designers give a four-entry list with the leading entry flagged.
	 */
	private void copyData() {
		designers = new ArrayList<Designer>();
		Designer designer = new Designer();
		designer.setUserId("");
		designer.setName("全部");
		designer.setFlag(1);
		designers.add(designer);

		for (int i = 0; i < ALL_DESIGNER.size(); i++) {
			Designer des = ALL_DESIGNER.get(i);
			Designer d = new Designer();
			d.setUserId(des.getUserId());
			d.setPhoto(des.getPhoto());
			d.setName(des.getName());
			d.setLevel(des.getLevel());
			d.setRole(des.getRole());
			d.setPrivatbranchId(des.getPrivatbranchId());
			d.setBranchName(des.getBranchName());
			d.setSupportNum(des.getSupportNum());
			d.setCollectNum(des.getCollectNum());

			designers.add(d);
		}
	}

	/**
	 * Title and backdrop clicks are blocked while the dropdown slides in for 300 ms and are
	 * re-enabled in onAnimationEnd, so a second tap cannot start a hide mid-animation. list_layout
	 * only becomes VISIBLE at the end, which is the state onClick tests.
	 */
	private void showListLayout() {
		ll_title.setClickable(false);
		list_layout_bg.setClickable(false);

		if (showAnim == null) {
			showAnim = AnimationUtils.loadAnimation(this,
					R.anim.mjj_photo_icon_show);
			// The title icon animation keeps its final pose; it is loaded once and reused on later
			// opens.
			showAnim.setFillAfter(true);
		}
		if (showAnim != null) {
			iv_title.startAnimation(showAnim);
		}

		Animation slideDown = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_in_from_top);
		slideDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout.setVisibility(View.VISIBLE);
				ll_title.setClickable(true);
				list_layout_bg.setClickable(true);
			}
		});
		slideDown.setDuration(300);
		list_layout.startAnimation(slideDown);

		Animation fadein = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.cashier_fade_in);
		fadein.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.VISIBLE);
			}
		});
		fadein.setDuration(300);
		list_layout_bg.startAnimation(fadein);
	}

	/**
	 * Mirrors showListLayout with 200 ms animations. It also disables the designer list so an
	 * entry cannot be picked while the list slides out. The layout and backdrop end INVISIBLE, not
	 * GONE, and every click is restored in onAnimationEnd.
	 */
	private void hintListLayout() {
		ll_title.setClickable(false);
		listview.setEnabled(false);
		list_layout_bg.setClickable(false);
		if (dismissAnim == null) {
			dismissAnim = AnimationUtils.loadAnimation(this,
					R.anim.mjj_photo_icon_dismiss);
			dismissAnim.setFillAfter(true);
		}
		if (dismissAnim != null) {
			iv_title.startAnimation(dismissAnim);
		}

		Animation slideUp = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_out_to_top);
		slideUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout.setVisibility(View.INVISIBLE);
				ll_title.setClickable(true);
				list_layout_bg.setClickable(true);
				listview.setClickable(true);
				listview.setEnabled(true);
			}
		});
		slideUp.setDuration(200);
		list_layout.startAnimation(slideUp);

		Animation fadeout = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.cashier_fade_out);
		fadeout.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.INVISIBLE);
			}
		});
		fadeout.setDuration(200);
		list_layout_bg.startAnimation(fadeout);
	}

	/**
	 * Cancels the requests still in flight so their callbacks do not update the views of a
	 * finished screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (designerHandler != null
				&& designerHandler.getState() != HttpHandler.State.FAILURE
				&& designerHandler.getState() != HttpHandler.State.SUCCESS
				&& designerHandler.getState() != HttpHandler.State.CANCELLED) {
			designerHandler.cancel();
		}
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the submit screen reloads the list, whatever resultCode it sends.
		if (requestCode == 1001) {
			getData();
		}
	}

	/**
	 * Returns the userId of the last ticked item that has a non-empty userId, or an empty string
	 * when there is none. Example: ticked items for customer u1 at positions 0 and 2 give u1;
	 * unticking both gives an empty string.
	 */
	private String getUserId_2() {
		String temp = "";
		for (int i = 0; i < itemDatas.size(); i++) {
			if (itemDatas.get(i).isService() || itemDatas.get(i).isPriduct()) {
				if (itemDatas.get(i).getUserId() != null
						&& !itemDatas.get(i).getUserId().equals("")) {
					temp = itemDatas.get(i).getUserId();
				}
			}
		}
		return temp;
	}

	/**
	 * Requires designers to be non-null; it is filled before the dropdown can be shown.
	 */
	private void clearChoose() {
		for (int i = 0; i < designers.size(); i++) {
			designers.get(i).setFlag(0);
		}
	}

	/**
	 * Handlers for the adapter's row buttons, each toggling a part of the item at the given
	 * position. Ticking an item whose userId differs from a non-empty userId is refused with a
	 * toast, while items without a userId can always be ticked. After every accepted click, userId
	 * is recomputed from all ticked items, so unticking a customer's last item frees the choice.
	 * Example: with a u1 row ticked, ticking a u2 row is refused; after unticking the u1 row, it
	 * is accepted.
	 */
	private CashierListAdapter.CashierListAdapterClick mAdapterClick = new CashierListAdapter.CashierListAdapterClick() {
		@Override
		public void serviceClick(int position) {
			if (itemDatas.get(position).isService()) {
				itemDatas.get(position).setService(false);
			} else {
				if (itemDatas.get(position).getUserId() != null
						&& !itemDatas.get(position).getUserId().equals("")) {
					if (userId != null && !userId.equals("")) {
						if (!userId.equals(itemDatas.get(position).getUserId())) {
							ToastUtil.show(CashierList.this, "已经选过一个人了，不可以在选第二个了");
							return;
						}
					} else {
						userId = itemDatas.get(position).getUserId();
					}
				}
				itemDatas.get(position).setService(true);
			}
			userId = getUserId_2();
			mAdapter.updateToList(itemDatas);
		}

		@Override
		public void productClick(int position) {
			if (itemDatas.get(position).isPriduct()) {
				itemDatas.get(position).setPriduct(false);
			} else {
				if (itemDatas.get(position).getUserId() != null
						&& !itemDatas.get(position).getUserId().equals("")) {
					if (userId != null && !userId.equals("")) {
						if (!userId.equals(itemDatas.get(position).getUserId())) {
							ToastUtil.show(CashierList.this, "已经选过一个人了，不可以在选第二个了");
							return;
						}
					} else {
						userId = itemDatas.get(position).getUserId();
					}
				}
				itemDatas.get(position).setPriduct(true);
			}
			userId = getUserId_2();
			mAdapter.updateToList(itemDatas);
		}

		@Override
		public void allClick(int position) {
			// State-0 items toggle both parts together: if both are ticked both are cleared,
			// otherwise both are set, so an item with only one part ticked becomes fully ticked.
			// State 1 toggles only the service, and state 2 only the product.
			if (itemDatas.get(position).getState() == 0) {// 全部选择
				// 全选
				if (itemDatas.get(position).isService()
						&& itemDatas.get(position).isPriduct()) {
					itemDatas.get(position).setService(false);
					itemDatas.get(position).setPriduct(false);
				} else {
					if (itemDatas.get(position).getUserId() != null
							&& !itemDatas.get(position).getUserId().equals("")) {
						if (userId != null && !userId.equals("")) {
							if (!userId.equals(itemDatas.get(position)
									.getUserId())) {
								ToastUtil
										.show(CashierList.this, "已经选过一个人了，不可以在选第二个了");
								return;
							}
						} else {
							userId = itemDatas.get(position).getUserId();
						}
					}
					itemDatas.get(position).setService(true);
					itemDatas.get(position).setPriduct(true);
				}
			} else if (itemDatas.get(position).getState() == 1) {// 仅发型
				if (itemDatas.get(position).isService()) {
					itemDatas.get(position).setService(false);
				} else {
					if (itemDatas.get(position).getUserId() != null
							&& !itemDatas.get(position).getUserId().equals("")) {
						if (userId != null && !userId.equals("")) {
							if (!userId.equals(itemDatas.get(position)
									.getUserId())) {
								ToastUtil
										.show(CashierList.this, "已经选过一个人了，不可以在选第二个了");
								return;
							}
						} else {
							userId = itemDatas.get(position).getUserId();
						}
					}
					itemDatas.get(position).setService(true);
				}
			} else if (itemDatas.get(position).getState() == 2) {// 仅商品
				if (itemDatas.get(position).isPriduct()) {
					itemDatas.get(position).setPriduct(false);
				} else {
					if (itemDatas.get(position).getUserId() != null
							&& !itemDatas.get(position).getUserId().equals("")) {
						if (userId != null && !userId.equals("")) {
							if (!userId.equals(itemDatas.get(position)
									.getUserId())) {
								ToastUtil
										.show(CashierList.this, "已经选过一个人了，不可以在选第二个了");
								return;
							}
						} else {
							userId = itemDatas.get(position).getUserId();
						}
					}
					itemDatas.get(position).setPriduct(true);
				}
			}
			userId = getUserId_2();
			mAdapter.updateToList(itemDatas);
		}
	};
}
