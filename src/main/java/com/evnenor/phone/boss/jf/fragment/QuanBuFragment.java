/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loading pages from
 * OrderInfo/orderList and letting the user cancel, confirm receipt of, or delete orders through
 * OrderInfo/setStatus and OrderInfo/delOrder. onResume opens a progress dialog and calls
 * getDataFromNet(0), whose response goes to processData, which replaces billList and binds a new
 * MyBillListAdapter; a pull-up calls getDataFromNet() to append the next page. The adapter picks
 * one of three row layouts from each order's status. Its cancel, confirm and delete buttons open a
 * confirmation dialog before sending the matching request. Successful actions edit billList in
 * place and call notifyDataSetChanged, and results from BillDetailActivity are folded back in by
 * onActivityResult.
 */
package com.evnenor.phone.boss.jf.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.jf.BillActivity;
import com.evnenor.phone.boss.jf.BillDetailActivity;
import com.evnenor.phone.boss.jf.bean.BillListBean;
import com.evnenor.phone.boss.jf.bean.LoginErrorBean;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.Dialogs.DialogClickListener;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation suppresses the lint check against a non-default constructor; the one-argument
 * constructor sits beside the empty one, and onAttach assigns activity again in either case.
 */
@SuppressLint("ValidFragment")
public class QuanBuFragment extends Fragment {

	/**
	 * Holds only the most recently sent request, since every send in this class overwrites it, so
	 * onDestroyView can cancel that request and no earlier one.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Next page number for a pull-up load. getDataFromNet(int) resets it to 1, and each successful
	 * pull-up response increments it before comparing it with totalPage.
	 */
	private int PageNo = 1;
	/**
	 * Host activity, used as the Context for network checks, dialogs, toasts, inflation and
	 * intents. It is set by the constructor and again in onAttach, where it is cast to
	 * BillActivity, so the fragment expects to be attached to that activity type.
	 */
	private BillActivity activity;
	private PullToRefreshListView ptrg_bill_all;
	private TextView tv_bill_all_no;
	private Button btn_refresh;
	/**
	 * Error panel shown in place of the list when a request fails, the network is down, or the
	 * server answers with a non-200 status; most branches toggle it together with the list and the
	 * no-orders text.
	 */
	private View bill_all_error;
	/**
	 * Shared progress dialog created in onResume. The first-page load and doConfirmBill show and
	 * dismiss this one, while doCancelBill and doDeleteBill create their own local dialog that
	 * shadows it.
	 */
	private Dialog mdialog;

	/**
	 * Empty constructor for re-creation by the framework; activity is then filled in by onAttach.
	 */
	public QuanBuFragment() {
	}

	public QuanBuFragment(Activity activity) {
		this.activity = (BillActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.jf_fragment_quanbu, container,
				false);

		ptrg_bill_all = (PullToRefreshListView) view
				.findViewById(R.id.ptrg_bill_all);
		// Pull-down reloads from the first page and rebuilds the adapter; pull-up appends the next
		// page onto billList.
		ptrg_bill_all
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The argument is sent as the pageNo parameter, so a refresh asks for page
						// 0 while PageNo is reset to 1 for the following pull-up.
						getDataFromNet(0);
					}
					
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
						getDataFromNet();
					}
				});
		
		ptrg_bill_all.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// billList is indexed with position-1 because the clicked list position runs one
				// ahead of the data index here; for example, clicking position 3 opens
				// billList.get(2).
				Intent intent = new Intent(QuanBuFragment.this.activity,
						BillDetailActivity.class);
				intent.putExtra("orderId", billList.get(position-1).orderId);
				intent.putExtra("status", billList.get(position-1).getStatus());
				// The raw, unshifted position is passed on; BillDetailActivity returns it as
				// position_back, and onActivityResult subtracts one again to find the same row.
				intent.putExtra("position", position);
				// Request code 101 is the only one onActivityResult reacts to, paired with result
				// codes 102 and 103.
				startActivityForResult(intent, 101);
			}
		});
		tv_bill_all_no = (TextView) view.findViewById(R.id.tv_bill_all_no);
		bill_all_error = view.findViewById(R.id.bill_all_error);

		// The retry button's click listener is attached in onResume, not here.
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		return view;
	}

	/** * 上拉加载更多 * 下一页 */
	protected void getDataFromNet() {

		// Pull-up load of the next page. It posts the same parameters as the first-page load, but
		// pageNo comes from the PageNo field, and the returned pageItems are appended to billList
		// instead of replacing it. It relies on billList, myBillListAdapter and totalPage having
		// been set by an earlier processData call, and it does not show or dismiss mdialog.
		if (NetUtils.hasNetwork(activity)) {
			// 联网请求数据
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", Config.ROLE);
			params.addBodyParameter("type", "1");
			params.addBodyParameter("userId",
					ApplicationEx.getInstance().getBossInfo().getUserId());

			// After a refresh PageNo is 1, so the first pull-up asks for page 1, then 2, and so
			// on, one step per successful response.
			params.addBodyParameter("pageNo", PageNo + "");
			// Both list loads post to the same endpoint with role, type and userId; only the
			// source of pageNo differs.
			String getdesigner_url = Config.URL + "OrderInfo/orderList";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
					getdesigner_url, params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println(msg);
							// On failure the list is replaced by the error panel;
							// onRefreshComplete is not called on this path.
							bill_all_error.setVisibility(View.VISIBLE);
							ptrg_bill_all.setVisibility(View.GONE);
							tv_bill_all_no.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// PageNo is incremented before the totalPage check. Example with
							// totalPage 3: the requests for pages 1 and 2 leave PageNo at 2 and 3,
							// neither above 3, so their items are appended. The request for page 3
							// moves PageNo to 4; 3 < 4 holds, so its items are not added and a
							// no-more-data toast appears.
							PageNo++;
							Gson gson = new Gson();
							BillListBean bean = gson.fromJson(
									responseInfo.result, BillListBean.class);
							// A status other than 200, or a missing data object, is handled like a
							// failure: the refresh ends and the error panel replaces the list.
							if (bean.status == 200 && bean.data != null) {
								// 成功获取数据
								// 更多数据处理
								// 先判断是否有更多数据
								if(totalPage < PageNo){
									// With no further page the adapter is still notified and the
									// indicator stopped, so the pull-up spinner ends even though
									// nothing is added.
									myBillListAdapter.notifyDataSetChanged();
									ptrg_bill_all.onRefreshComplete();
									ToastUtil.show(QuanBuFragment.this.activity,"没有更多数据");
								}else{
									// billList is the list the adapter reads directly, so
									// appending to it and notifying is enough to show the new
									// rows.
									billList.addAll(bean.data.pageItems);
									// 有更多数据
								myBillListAdapter.notifyDataSetChanged();
								ptrg_bill_all.onRefreshComplete();
								}
							} else {

								ptrg_bill_all.onRefreshComplete();
								bill_all_error.setVisibility(View.VISIBLE);
								ptrg_bill_all.setVisibility(View.GONE);
								tv_bill_all_no.setVisibility(View.GONE);
							}
						}

					});
		} else {
			// Without network no request is sent; the list is hidden behind the error panel and a
			// toast is shown.
			bill_all_error.setVisibility(View.VISIBLE);
			ptrg_bill_all.setVisibility(View.GONE);
			tv_bill_all_no.setVisibility(View.GONE);
			ToastUtil.show(QuanBuFragment.this.activity, "当前无网络连接，请检查网络");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// This overrides any activity passed to the constructor, so activity refers to the
		// activity the fragment was last attached to.
		this.activity = (BillActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		// Cancelling the stored handler stops its callbacks from touching views that are about to
		// be destroyed; only the last request sent is covered.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		// A dialog still showing is dismissed so its window does not outlive the fragment's view.
		if (mdialog != null && mdialog.isShowing()) {
			mdialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// A new progress dialog is created on every resume and stored in mdialog, replacing the
		// previous reference; the first-page load then dismisses it from its callbacks or its
		// no-network branch.
		mdialog = LDialogs.alertProgress(activity);
		mdialog.show();
		// Reloading on each resume refreshes the list whenever the fragment comes back to the
		// foreground, including after BillDetailActivity closes, in addition to the in-place
		// update made by onActivityResult.
		getDataFromNet(0);
		// The retry button on the error panel shows the same dialog and repeats the first-page
		// load; its listener is reassigned on each resume.
		btn_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.show();
				getDataFromNet(0);
			}
		});
		super.onResume();
	}

	/**
	 * Orders currently shown. processData replaces it wholesale, pull-up loads extend it, and the
	 * status and delete handlers edit it in place; the adapter and all click handlers index
	 * straight into it.
	 */
	private List<BillListBean.BillListItem> billList;
	private MyBillListAdapter myBillListAdapter;
	/**
	 * Page count reported by the last non-empty first-page response; the pull-up load stops
	 * appending once PageNo passes it.
	 */
	private int totalPage;

	/**
	 * 第一页
	 * @param pageNo
	 */
	@SuppressWarnings("static-access")
	private void getDataFromNet(int pageNo) {
		// First-page load, used by onResume, pull-down and the retry button. PageNo is reset so
		// that later pull-ups count from 1, while the pageNo argument is what the server receives.
		// Both callbacks dismiss mdialog and end the pull-to-refresh animation, and success hands
		// the raw JSON to processData.
		PageNo = 1;
		if (NetUtils.hasNetwork(activity)) {
			// 联网请求数据
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", Config.ROLE);
			params.addBodyParameter("type", "1");
			params.addBodyParameter("userId",
					ApplicationEx.getInstance().getBossInfo().getUserId());

			// Here the method argument is sent, not the PageNo field; callers in this class pass
			// 0.
			params.addBodyParameter("pageNo", pageNo + "");
			String getdesigner_url = Config.URL + "OrderInfo/orderList";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
					getdesigner_url, params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mdialog.dismiss();
							System.out.println(msg);
							ptrg_bill_all.setVisibility(View.GONE);
							bill_all_error.setVisibility(View.VISIBLE);
							tv_bill_all_no.setVisibility(View.GONE);
							ptrg_bill_all.onRefreshComplete();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.i(responseInfo.result);
							mdialog.dismiss();
							ptrg_bill_all.onRefreshComplete();
							processData(responseInfo.result);
						}
					});
		} else {
			// mdialog must already have been set by onResume, because this branch and both
			// callbacks dismiss it.
			mdialog.dismiss();
			bill_all_error.setVisibility(View.VISIBLE);
			ptrg_bill_all.setVisibility(View.GONE);
			tv_bill_all_no.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the first-page JSON into a BillListBean. On status 200 with data present it replaces
	 * billList with the page items and then shows either the no-orders text or the list with a
	 * newly created adapter; any other response shows the error panel. Setting a new adapter makes
	 * the list bind again from its first row.
	 */
	protected void processData(String result) {
		Gson gson = new Gson();
		BillListBean billListBean = gson.fromJson(result, BillListBean.class);
		if (billListBean.status == 200 && billListBean.data != null) {
			// billList is replaced, not appended to, so a refresh discards any pages loaded by
			// earlier pull-ups.
			billList = billListBean.data.pageItems;
			if (billList == null) {
				billList = new ArrayList<BillListBean.BillListItem>();
			}
			// An empty list shows the no-orders text. A null pageItems is treated as empty.
			if (billList != null && billList.size() == 0) {
				tv_bill_all_no.setVisibility(View.VISIBLE);
				ptrg_bill_all.setVisibility(View.GONE);
				bill_all_error.setVisibility(View.GONE);
			} else {
				tv_bill_all_no.setVisibility(View.GONE);
				ptrg_bill_all.setVisibility(View.VISIBLE);
				bill_all_error.setVisibility(View.GONE);
				// totalPage is updated only when the page is non-empty; after an empty result it
				// keeps its previous value.
				totalPage = billListBean.data.totalPage;
				// A new adapter is created only for a non-empty page; after an empty response
				// myBillListAdapter keeps whatever it held before.
				myBillListAdapter = new MyBillListAdapter();
				// 绑定适配器
				ptrg_bill_all.setAdapter(myBillListAdapter);
			}

		} else {
			ptrg_bill_all.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			tv_bill_all_no.setVisibility(View.GONE);
		}
	}

	/**
	 * 确认收货请求
	 * 
	 * @param index
	 * @param orderId
	 */
	@SuppressWarnings("static-access")
	private void doConfirmBill(final int index, String orderId) {
		// Confirms receipt by posting status 4 for the order to OrderInfo/setStatus. index is the
		// billList position read from the row's button tag. On status 200 the local item becomes
		// status 4 and the row is redrawn with the finished-order layout; any other status only
		// produces a failure toast. The shared mdialog is shown in onStart and dismissed in both
		// callbacks.
		if (NetUtils.hasNetwork(activity)) {
			// 联网请求数据
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId",
					ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("orderId", orderId);
			// Status 4 is the finished state, which getView renders with the delete button
			// visible.
			params.addBodyParameter("status", "4");

			String getdesigner_url = Config.URL + "OrderInfo/setStatus";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
					getdesigner_url, params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							mdialog.show();
							super.onStart();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mdialog.dismiss();
							System.out.println(msg);

							Toast.makeText(
									activity,
									"连接错误，请检查网址或网络是否连接正确",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							Gson gson = new Gson();
							LoginErrorBean bean = gson.fromJson(
									responseInfo.result, LoginErrorBean.class);

							if (bean.status == 200) {
								// 成功收货
								Toast.makeText(activity, "确认收货成功",
										Toast.LENGTH_SHORT).show();
								// Changing the status changes getItemViewType for this row from 3
								// to 4, so on redraw the ListView gives it a view of the other
								// type.
								billList.get(index).setStatus(4);
								myBillListAdapter.notifyDataSetChanged();
								if(billList.size() == 0){
									tv_bill_all_no.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(activity, "确认收货失败",
										Toast.LENGTH_SHORT).show();
							}
						}

					});
		} else {
			Toast.makeText(activity, "当前无网络连接，请检查网络", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 取消订单请求
	 * 
	 * @param position
	 * @param orderId
	 */
	@SuppressWarnings("static-access")
	protected void doCancelBill(final int position, String orderId) {
		// Cancels an order by posting status 5 to OrderInfo/setStatus, using a progress dialog of
		// its own that is shown in onStart and dismissed in both callbacks. On status 200 the row
		// switches to status 5. A 400 response is decoded through error.errorCode: code 2 gets its
		// own message and any other code a generic one. Other statuses produce no toast.
		if (NetUtils.hasNetwork(activity)) {
			// The local dialog shadows the mdialog field, so the shared dialog is not touched by
			// this request.
			final Dialog mdialog = LDialogs.alertProgress(activity);
			// 联网请求数据
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId",
					ApplicationEx.getInstance().getBossInfo().getUserId());
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("status", "5");

			String getdesigner_url = Config.URL + "OrderInfo/setStatus";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
					getdesigner_url, params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							mdialog.show();
							super.onStart();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mdialog.dismiss();
							System.out.println(msg);
							ToastUtil.show(activity, "当前无网络连接，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							Gson gson = new Gson();
							LoginErrorBean bean = gson.fromJson(
									responseInfo.result, LoginErrorBean.class);
							if (bean.status == 200) {
								// 成功取消
								ToastUtil.show(activity, "取消订单成功");
								// Status 5 moves the row from the 0-2 layout to the 4-6 layout,
								// where the cancelled state offers the delete button.
								billList.get(position).setStatus(5);
								myBillListAdapter.notifyDataSetChanged();
								if(billList.size() == 0){
									tv_bill_all_no.setVisibility(View.VISIBLE);
								}
							} else if (bean.status == 400) {
								System.out.println(responseInfo.result);
								// bean.error is read only on status 400; errorCode 2 reports that
								// the account does not match the order.
								int errorcode = bean.error.errorCode;
								switch (errorcode) {
								case 2:
									ToastUtil.show(activity, "用户账号与订单不一致");
									break;

								default:
									ToastUtil.show(activity, "取消订单失败");
									break;
								}

							}

						}
					});
		} else {
			// Without network the list is hidden behind the error panel and a toast is shown; the
			// no-orders text is left as it was.
			ptrg_bill_all.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			ToastUtil.show(activity, "当前无网络连接，请检查网络");
		}

	}

	/**
	 * 删除订单请求
	 * 
	 * @param position
	 * @param orderId
	 */
	@SuppressWarnings("static-access")
	protected void doDeleteBill(final int position, String orderId) {
		// Deletes an order through OrderInfo/delOrder, posting role and orderId. On status 200 the
		// item is removed from billList by position, and the no-orders text appears if it was the
		// last one; otherwise a failure toast is shown and the list is left as it is. Like
		// doCancelBill, it uses a progress dialog of its own.
		if (NetUtils.hasNetwork(activity)) {
			final Dialog mdialog = LDialogs.alertProgress(activity);
			// 联网请求数据
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", Config.ROLE);
			params.addBodyParameter("orderId", orderId);

			String getdesigner_url = Config.URL + "OrderInfo/delOrder";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
					getdesigner_url, params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							mdialog.show();
							super.onStart();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mdialog.dismiss();
							System.out.println(msg);
							ToastUtil.show(activity, "当前无网络连接，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							Gson gson = new Gson();
							LoginErrorBean bean = gson.fromJson(
									responseInfo.result, LoginErrorBean.class);
							if (bean.status == 200) {
								// 成功删除
								ToastUtil.show(activity, "订单删除成功");
								// 移除当前数据
								billList.remove(position);
								// Removal shifts later items down by one; the buttons still point
								// at the right rows because getView rewrites each button's tag
								// with its current position on redraw.
								myBillListAdapter.notifyDataSetChanged();
								// When the last order is removed the no-orders text is made
								// visible; the list view itself is not hidden.
								if(billList.size() == 0){
									tv_bill_all_no.setVisibility(View.VISIBLE);
								}
							} else {
								// 删除失败
								ToastUtil.show(activity, "订单删除失败");
							}
						}
					});
		} else {
			ptrg_bill_all.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			ToastUtil.show(activity, "当前无网络连接，请检查网络");
		}

	}

	/**
	 * Adapter over billList that picks a row layout by order status. Statuses 0 to 2 use the
	 * pending layout with a cancel button, status 3 the awaiting-receipt layout with logistics and
	 * confirm buttons, and statuses 4 to 6 the general layout with cancel and delete buttons.
	 * Because the view type is the status itself, a recycled convertView carries the holder class
	 * that matches its layout.
	 */
	public class MyBillListAdapter extends BaseAdapter {

		/**
		 * Image options shared by all rows: one placeholder for empty URIs and while loading,
		 * another image on failure, memory and disk caching, and RGB_565 decoding with in-sample
		 * scaling to keep bitmaps small.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		@Override
		public int getCount() {
			// Reads billList directly; the adapter is created only after processData has assigned
			// that list.
			return billList.size();
		}

		@Override
		public Object getItem(int position) {
			// Click handlers look orders up in billList by position rather than through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/*
		 * 订单状态 0.等待处理 1.正在配货 2.已配货 3.已发货 4.订单完成 5.订单取消 6.买家拒收
		 */
		public int getItemViewType(int position) {
			// The raw order status is the view type, so the ListView recycles row views only
			// between orders with the same status.
			return billList.get(position).status;
		}

		/*
		 * 总共多少种条目类型
		 */
		public int getViewTypeCount() {
			// The ListView requires every getItemViewType result to be below this count, so
			// statuses up to 8 fit; the switch in getView builds layouts for statuses 0 to 6.
			return 9;
		}

		/**
		 * Each case either inflates a layout and builds its holder, or reuses the holder stored in
		 * convertView's tag, and then binds the image, texts and button states for
		 * billList.get(position). Buttons get the position as their tag and read it back on click,
		 * so a recycled row acts on the order it currently shows.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			
			if (convertView == null) {
				switch (type) {
				case 0:
				case 1:
				case 2:

					convertView = View.inflate(QuanBuFragment.this.activity,
							R.layout.jf_item_fragment_daifahuo, null);
					final BillListDFHHolder billListDFHHolder = new BillListDFHHolder();
					billListDFHHolder.tv_item_billdfh_sate = (TextView) convertView
							.findViewById(R.id.tv_item_billdfh_sate);
					billListDFHHolder.iv_item_billdfh_pic = (ImageView) convertView
							.findViewById(R.id.iv_item_billdfh_pic);
					
					billListDFHHolder.tv_item_dingdanhao = (TextView) convertView
							.findViewById(R.id.tv_item_dingdanhao);

					billListDFHHolder.tv_item_jine = (TextView) convertView
							.findViewById(R.id.tv_item_jine);

					billListDFHHolder.tv_item_chengjiaotime = (TextView) convertView
							.findViewById(R.id.tv_item_chengjiaotime);

					billListDFHHolder.btn_dfh_cancel_bill = (Button) convertView
							.findViewById(R.id.btn_dfh_cancel__bill);
					
					billListDFHHolder.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					
					// The tag is rewritten each time the row is bound, so the listener finds the
					// order this row shows at click time.
					billListDFHHolder.btn_dfh_cancel_bill.setTag(position);
					// 赋值
					if (billList != null
							&& billList.get(position).products != null
							&& billList.get(position).products.size() > 0) {

						// The first product's listPicture is loaded through ImageLoader; a null or
						// empty URL, or an order with no products, falls back to the small
						// placeholder drawable.
						if (billList.get(position).products.get(0).listPicture != null
								&& !billList.get(position).products.get(0).listPicture
										.equals("")) {
							ImageLoader.getInstance()
									.displayImage(
											billList.get(position).products
													.get(0).listPicture,
											billListDFHHolder.iv_item_billdfh_pic,
											mOptions);
						} else {
							billListDFHHolder.iv_item_billdfh_pic
									.setImageResource(R.drawable.img_moren_picture_small);
						}
					} else {
						billListDFHHolder.iv_item_billdfh_pic
								.setImageResource(R.drawable.img_moren_picture_small);
					}
					billListDFHHolder.tv_item_dingdanhao.setText("订单号:\n"
							+ billList.get(position).orderId);
					// 如果时待发货状态
					billListDFHHolder.tv_item_chengjiaotime.setText("下单时间:"
							+ billList.get(position).orderDate);
					billListDFHHolder.tv_item_jine.setText("成交金额:"
							+ billList.get(position).productPriceSum);

					// Statuses 1 and 2 hide the cancel button here, but the role block below sets
					// its visibility again in both of its branches, so that block decides the
					// final state.
					if (billList.get(position).status == 0) {
						billListDFHHolder.tv_item_billdfh_sate
								.setText("等待处理");
					} else if (billList.get(position).status == 1) {
						billListDFHHolder.tv_item_billdfh_sate
								.setText("正在配货");
						billListDFHHolder.btn_dfh_cancel_bill
								.setVisibility(View.GONE);
					} else if (billList.get(position).status == 2) {
						billListDFHHolder.tv_item_billdfh_sate.setText("已配货");
						billListDFHHolder.btn_dfh_cancel_bill
								.setVisibility(View.GONE);
					} else {
						billListDFHHolder.tv_item_billdfh_sate.setText("状态错误");
					}
					
					
					//判断是否为其他角色的订单，是则显示买家姓名并隐藏按钮，否则显示按钮
					if (billList.get(position).role != null && !billList.get(position).role.equals("") 
							&& !billList.get(position).role.equals(Config.ROLE)) {
						
						// Orders whose role is non-empty and differs from Config.ROLE show the
						// buyer's name and hide the cancel button with INVISIBLE, which keeps its
						// space. For example, a status-0 order with another role shows no cancel
						// button, while a status-0 order with the user's own role shows one.
						billListDFHHolder.tv_name.setText("购买者："+billList.get(position).name);
						billListDFHHolder.tv_name.setVisibility(View.VISIBLE);
						billListDFHHolder.btn_dfh_cancel_bill
						.setVisibility(View.INVISIBLE);
					} else {
						billListDFHHolder.tv_name.setVisibility(View.INVISIBLE);
						// For the user's own orders only status 0 keeps the cancel button;
						// statuses 1 and 2 collapse it with GONE.
						billListDFHHolder.btn_dfh_cancel_bill
						.setVisibility(billList.get(position).status == 0 ? View.VISIBLE : View.GONE);
					}
					
					billListDFHHolder.btn_dfh_cancel_bill
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The index comes from the tag at click time, not from the
									// position in effect when the listener was created; confirming
									// in the dialog passes it and its orderId to doCancelBill.
									final int index = (Integer) v.getTag();
									Dialogs.showTwoBtnDialog(
											QuanBuFragment.this.activity,
											"温馨提示：",
											"确认取消该订单？",
											new DialogClickListener() {

												@Override
												public void confirm() {

													doCancelBill(
															index,
															billList.get(index).orderId);
												}

												@Override
												public void cancel() {

												}
											});
								}
							});
					// The holder is stored on the row so that the reuse branch below can skip the
					// findViewById lookups.
					convertView.setTag(billListDFHHolder);
					break;
				case 3:
					convertView = View.inflate(QuanBuFragment.this.activity,
							R.layout.jf_item_fragment_daishouhuo, null);
					final BillListDSHHolder billListDSHHolder = new BillListDSHHolder();
					billListDSHHolder.tv_item_billdsh_sate = (TextView) convertView
							.findViewById(R.id.tv_item_billdsh_sate);

					billListDSHHolder.iv_item_billdsh_pic = (ImageView) convertView
							.findViewById(R.id.iv_item_billdsh_pic);

					billListDSHHolder.tv_item_namedsh = (TextView) convertView
							.findViewById(R.id.tv_item_namedsh);

					billListDSHHolder.tv_item_dingdanhaodsh = (TextView) convertView
							.findViewById(R.id.tv_item_dingdanhaodsh);

					billListDSHHolder.tv_item_jinedsh = (TextView) convertView
							.findViewById(R.id.tv_item_jinedsh);

					billListDSHHolder.btn_find_wuliu = (Button) convertView
							.findViewById(R.id.btn_find_wuliu);
					billListDSHHolder.btn_confirm_received = (Button) convertView
							.findViewById(R.id.btn_confirm_received);
					
					billListDSHHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

					// Both buttons are tagged with the position, though only the confirm handler
					// reads its tag; the logistics button shows a toast.
					billListDSHHolder.btn_find_wuliu.setTag(position);
					billListDSHHolder.btn_confirm_received.setTag(position);
					
					if (billList != null
							&& billList.get(position).products != null
							&& billList.get(position).products.size() > 0) {
						if (billList.get(position).products.get(0).listPicture != null
								&& !billList.get(position).products.get(0).listPicture
										.equals("")) {
							ImageLoader.getInstance()
									.displayImage(
											billList.get(position).products
													.get(0).listPicture,
											billListDSHHolder.iv_item_billdsh_pic,
											mOptions);
						} else {
							billListDSHHolder.iv_item_billdsh_pic
									.setImageResource(R.drawable.img_moren_picture_small);
						}
					} else {
						billListDSHHolder.iv_item_billdsh_pic
								.setImageResource(R.drawable.img_moren_picture_small);
					}
					// Expects at least one product on a status-3 order, since products.get(0) is
					// read here without the guard used for the picture above.
					billListDSHHolder.tv_item_namedsh.setText(billList.get(
							position).products.get(0).productName);
					billListDSHHolder.tv_item_dingdanhaodsh.setText("订单号："
							+ billList.get(position).orderId);
					billListDSHHolder.tv_item_jinedsh.setText("金额：￥"
							+ billList.get(position).productPriceSum);

					
					// 判断买家姓名去显示
					if(billList.get(position).name != null &&
							!billList.get(position).name.equals("") && 
							!billList.get(position).name.equals(ApplicationEx.getInstance().getBossInfo().getName())){
						// Here the buyer name is compared with the signed-in boss's name rather
						// than with the order role; a different non-empty name shows the buyer and
						// hides the confirm button.
						billListDSHHolder.tv_name.setText("购买者：" + billList.get(position).name);
						billListDSHHolder.tv_name.setVisibility(View.VISIBLE);
						billListDSHHolder.btn_confirm_received.setVisibility(View.GONE);
					}
					
					billListDSHHolder.btn_find_wuliu
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The logistics button only shows a short toast.
									Toast.makeText(
											QuanBuFragment.this.activity, "物流",
											Toast.LENGTH_SHORT).show();
								}
							});

					billListDSHHolder.btn_confirm_received
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final int index = (Integer) v.getTag();
									Dialogs.showTwoBtnDialog(
											QuanBuFragment.this.activity,
											"温馨提示：",
											"确认收货？",
											new DialogClickListener() {
												@Override
												public void confirm() {

													// Confirming in the dialog sends status 4 for the
													// tagged row through doConfirmBill.
													doConfirmBill(
															index,
															billList.get(index).orderId);
												}

												@Override
												public void cancel() {

												}
											});
								}
							});
					convertView.setTag(billListDSHHolder);
					break;
				case 4:
				case 5:
				case 6:
					convertView = View.inflate(QuanBuFragment.this.activity,
							R.layout.jf_item_fragment_quanbu, null);
					final BillListHolder billListHolder = new BillListHolder();
					billListHolder.tv_item_bill_sate = (TextView) convertView
							.findViewById(R.id.tv_item_bill_sate);
					billListHolder.iv_item_bill_pic = (ImageView) convertView
							.findViewById(R.id.iv_item_bill_pic);
					billListHolder.tv_item_bill_name = (TextView) convertView
							.findViewById(R.id.tv_item_bill_name);
					billListHolder.tv_item_bill_price = (TextView) convertView
							.findViewById(R.id.tv_item_bill_price);
					billListHolder.tv_item_bill_number = (TextView) convertView
							.findViewById(R.id.tv_item_bill_number);
					billListHolder.btn_delete_bill = (Button) convertView
							.findViewById(R.id.btn_delete_bill);
					billListHolder.btn_cancel_bill = (Button) convertView
							.findViewById(R.id.btn_cancel_bill);
					// Cancel and delete both carry the position, but in this layout only the
					// delete button gets a click listener.
					billListHolder.btn_delete_bill.setTag(position);
					billListHolder.btn_cancel_bill.setTag(position);
					if (billList != null
							&& billList.get(position).products != null
							&& billList.get(position).products.size() > 0) {
						if (billList.get(position).products.get(0).listPicture != null
								&& !billList.get(position).products.get(0).listPicture
										.equals("")) {
							System.out.println(billList.get(position).products
									.get(0).listPicture);
							ImageLoader.getInstance()
									.displayImage(
											billList.get(position).products
													.get(0).listPicture,
											billListHolder.iv_item_bill_pic,
											mOptions);
						} else {
							billListHolder.iv_item_bill_pic
									.setImageResource(R.drawable.img_moren_picture_small);
						}
					} else {
						billListHolder.iv_item_bill_pic
								.setImageResource(R.drawable.img_moren_picture_small);
					}
					// The product name falls back to the text 数据错误 when there are no products or
					// the first product's name is null or empty.
					if (billList != null
							&& billList.get(position).products != null
							&& billList.get(position).products.size() > 0) {
						if (billList.get(position).products.get(0).productName != null
								&& !billList.get(position).products.get(0).productName
										.equals("")) {
							billListHolder.tv_item_bill_name.setText(billList
									.get(position).products.get(0).productName);
						} else {
							billListHolder.tv_item_bill_name.setText("数据错误");
						}
					} else {
						billListHolder.tv_item_bill_name.setText("数据错误");
					}

					billListHolder.tv_item_bill_price.setText("￥ "
							+ billList.get(position).productPriceSum);
					// productAmountSum is shown after an x as the quantity.
					billListHolder.tv_item_bill_number.setText("x "
							+ billList.get(position).productAmountSum);
					// Each status from 0 to 6 sets the label and shows at most one of the two
					// buttons: cancel for 0, delete for 4 to 6, and neither for 1 to 3. Through
					// the switch above, only statuses 4 to 6 reach this layout.
					if (billList.get(position).status == 0) {
						billListHolder.tv_item_bill_sate.setText("等待处理");
						billListHolder.btn_cancel_bill
								.setVisibility(View.VISIBLE);
						billListHolder.btn_delete_bill.setVisibility(View.GONE);
					} else if (billList.get(position).status == 1) {
						billListHolder.tv_item_bill_sate.setText("正在配货");
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder.btn_delete_bill.setVisibility(View.GONE);
					} else if (billList.get(position).status == 2) {
						billListHolder.tv_item_bill_sate.setText("已配货");
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder.btn_delete_bill.setVisibility(View.GONE);
					} else if (billList.get(position).status == 3) {
						billListHolder.tv_item_bill_sate.setText("已发货");
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder.btn_delete_bill.setVisibility(View.GONE);
					} else if (billList.get(position).status == 4) {
						billListHolder.tv_item_bill_sate.setText("订单完成");
						billListHolder.btn_delete_bill
								.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill
								.setVisibility(View.GONE);
					} else if (billList.get(position).status == 5) {
						billListHolder.tv_item_bill_sate.setText("订单取消");
						billListHolder.btn_delete_bill
								.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill
								.setVisibility(View.GONE);
					} else if (billList.get(position).status == 6) {
						billListHolder.tv_item_bill_sate.setText("买家拒收");
						billListHolder.btn_delete_bill
								.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill
								.setVisibility(View.GONE);
					}
					billListHolder.btn_delete_bill
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									final int index = (Integer) v.getTag();
									Dialogs.showTwoBtnDialog(
											QuanBuFragment.this.activity,
											"温馨提示：",
											"确认删除该订单？",
											new DialogClickListener() {

												@Override
												public void confirm() {

													// Confirming deletion passes the tagged index and
													// its orderId to doDeleteBill, which removes the row
													// on success.
													doDeleteBill(
															index,
															billList.get(index).orderId);
												}

												@Override
												public void cancel() {

												}
											});
								}
							});
					convertView.setTag(billListHolder);
					break;

				default:
					break;
				}
				
				
			} else {
				// The reuse branch repeats the binding of the inflate branch for a convertView of
				// the same type, reading the holder from the tag instead of looking views up.
				switch (type) {
				case 0:
				case 1:
				case 2:
					final BillListDFHHolder dfhHolder = (BillListDFHHolder) convertView
							.getTag();
					// The tag must be refreshed on reuse; otherwise the cancel button would act on
					// the order the view showed before.
					dfhHolder.btn_dfh_cancel_bill.setTag(position);
					// 赋值
					if (billList != null
							&& billList.get(position).products != null
							&& billList.get(position).products.size() > 0) {

						if (billList.get(position).products.get(0).listPicture != null
								&& !billList.get(position).products.get(0).listPicture
										.equals("")) {
							ImageLoader.getInstance()
									.displayImage(
											billList.get(position).products
													.get(0).listPicture,
											dfhHolder.iv_item_billdfh_pic,
											mOptions);
						} else {
							dfhHolder.iv_item_billdfh_pic
									.setImageResource(R.drawable.img_moren_picture_small);
						}
					} else {
						dfhHolder.iv_item_billdfh_pic
								.setImageResource(R.drawable.img_moren_picture_small);
					}
					dfhHolder.tv_item_dingdanhao.setText("订单号:\n"
							+ billList.get(position).orderId);
					// 如果时待发货状态
					dfhHolder.tv_item_chengjiaotime.setText("下单时间:"
							+ billList.get(position).orderDate);
					dfhHolder.tv_item_jine.setText("成交金额:"
							+ billList.get(position).productPriceSum);

					if (billList.get(position).status == 0) {
						dfhHolder.tv_item_billdfh_sate.setText("等待处理");
					} else if (billList.get(position).status == 1) {
						dfhHolder.tv_item_billdfh_sate.setText("正在配货");
						dfhHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
					} else if (billList.get(position).status == 2) {
						dfhHolder.tv_item_billdfh_sate.setText("已配货");
						dfhHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
					} else {
						dfhHolder.tv_item_billdfh_sate.setText("状态错误");
					}
					
					
					//判断是否为其他角色的订单，是则显示买家姓名并隐藏按钮，否则显示按钮
					if (billList.get(position).role != null && !billList.get(position).role.equals("") 
							&& !billList.get(position).role.equals(Config.ROLE)) {
						
						dfhHolder.tv_name.setText("购买者："+billList.get(position).name);
						dfhHolder.tv_name.setVisibility(View.VISIBLE);
						dfhHolder.btn_dfh_cancel_bill
						.setVisibility(View.INVISIBLE);
					} else {
						dfhHolder.tv_name.setVisibility(View.INVISIBLE);
						dfhHolder.btn_dfh_cancel_bill
						.setVisibility(billList.get(position).status == 0 ? View.VISIBLE : View.GONE);
					}
					
					// A new listener is attached on every bind and replaces the previous one on
					// the same button.
					dfhHolder.btn_dfh_cancel_bill
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									final int index = (Integer) v.getTag();
									Dialogs.showTwoBtnDialog(
											QuanBuFragment.this.activity,
											"温馨提示：",
											"确认取消该订单？",
											new DialogClickListener() {

												@Override
												public void confirm() {

													doCancelBill(
															index,
															billList.get(index).orderId);
												}

												@Override
												public void cancel() {

												}
											});
								}
							});
					break;
				case 3:
					final BillListDSHHolder dshHolder = (BillListDSHHolder) convertView
							.getTag();
					

					// Both tags are refreshed, so that a recycled awaiting-receipt row confirms
					// the order it now shows.
					dshHolder.btn_find_wuliu.setTag(position);
					dshHolder.btn_confirm_received.setTag(position);

					if (billList != null
							&& billList.get(position).products != null
							&& billList.get(position).products.size() > 0) {
						if (billList.get(position).products.get(0).listPicture != null
								&& !billList.get(position).products.get(0).listPicture
										.equals("")) {
							ImageLoader.getInstance()
									.displayImage(
											billList.get(position).products
													.get(0).listPicture,
											dshHolder.iv_item_billdsh_pic,
											mOptions);
						} else {
							dshHolder.iv_item_billdsh_pic
									.setImageResource(R.drawable.img_moren_picture_small);
						}
					} else {
						dshHolder.iv_item_billdsh_pic
								.setImageResource(R.drawable.img_moren_picture_small);
					}
					dshHolder.tv_item_namedsh.setText(billList.get(
							position).products.get(0).productName);
					dshHolder.tv_item_dingdanhaodsh.setText("订单号："
							+ billList.get(position).orderId);
					dshHolder.tv_item_jinedsh.setText("金额：￥"
							+ billList.get(position).productPriceSum);

					
					// 判断买家姓名去显示
					if(billList.get(position).name != null &&
							!billList.get(position).name.equals("") && 
							!billList.get(position).name.equals(ApplicationEx.getInstance().getBossInfo().getName())){
						dshHolder.tv_name.setText("购买者：" + billList.get(position).name);
						dshHolder.tv_name.setVisibility(View.VISIBLE);
						dshHolder.btn_confirm_received.setVisibility(View.GONE);
					} else {
						// When the name check fails, the reuse path sets the name to INVISIBLE and
						// the confirm button to VISIBLE, clearing the state a previous order may
						// have left on the recycled view.
						dshHolder.tv_name.setVisibility(View.INVISIBLE);
						dshHolder.btn_confirm_received.setVisibility(View.VISIBLE);
					}
					
					dshHolder.btn_find_wuliu
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Toast.makeText(
											QuanBuFragment.this.activity, "物流",
											Toast.LENGTH_SHORT).show();
								}
							});

					dshHolder.btn_confirm_received
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final int index = (Integer) v.getTag();
									Dialogs.showTwoBtnDialog(
											QuanBuFragment.this.activity,
											"温馨提示：",
											"确认收货？",
											new DialogClickListener() {
												@Override
												public void confirm() {

													doConfirmBill(
															index,
															billList.get(index).orderId);
												}

												@Override
												public void cancel() {

												}
											});
								}
							});
					break;
				case 4:
				case 5:
				case 6:
					final BillListHolder billListHolder = (BillListHolder) convertView
							.getTag();
					// The tags are refreshed so that the delete dialog acts on the order now bound
					// to this recycled row.
					billListHolder.btn_cancel_bill.setTag(position);
					billListHolder.btn_delete_bill.setTag(position);
					if (billList != null
							&& billList.get(position).products != null
							&& billList.get(position).products.size() > 0) {
						if (billList.get(position).products.get(0).listPicture != null
								&& !billList.get(position).products.get(0).listPicture
										.equals("")) {
							System.out.println(billList.get(position).products
									.get(0).listPicture);
							ImageLoader.getInstance()
									.displayImage(
											billList.get(position).products
													.get(0).listPicture,
											billListHolder.iv_item_bill_pic,
											mOptions);
						} else {
							billListHolder.iv_item_bill_pic
									.setImageResource(R.drawable.img_moren_picture_small);
						}
					} else {
						billListHolder.iv_item_bill_pic
								.setImageResource(R.drawable.img_moren_picture_small);
					}
					if (billList != null
							&& billList.get(position).products != null
							&& billList.get(position).products.size() > 0) {
						if (billList.get(position).products.get(0).productName != null
								&& !billList.get(position).products.get(0).productName
										.equals("")) {
							billListHolder.tv_item_bill_name.setText(billList
									.get(position).products.get(0).productName);
						} else {
							billListHolder.tv_item_bill_name.setText("数据错误");
						}
					} else {
						billListHolder.tv_item_bill_name.setText("数据错误");
					}

					billListHolder.tv_item_bill_price.setText("￥ "
							+ billList.get(position).productPriceSum);
					billListHolder.tv_item_bill_number.setText("x "
							+ billList.get(position).productAmountSum);
					if (billList.get(position).status == 0) {
						billListHolder.tv_item_bill_sate.setText("等待处理");
						billListHolder.btn_cancel_bill
								.setVisibility(View.VISIBLE);
						// A reused row with status 0 hides delete with INVISIBLE, so the button
						// keeps its space.
						billListHolder.btn_delete_bill
								.setVisibility(View.INVISIBLE);
					} else if (billList.get(position).status == 1) {
						billListHolder.tv_item_bill_sate.setText("正在配货");
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder.btn_delete_bill.setVisibility(View.GONE);
					} else if (billList.get(position).status == 2) {
						billListHolder.tv_item_bill_sate.setText("已配货");
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder.btn_delete_bill.setVisibility(View.GONE);
					} else if (billList.get(position).status == 3) {
						billListHolder.tv_item_bill_sate.setText("已发货");
						billListHolder.btn_cancel_bill.setVisibility(View.GONE);
						billListHolder.btn_delete_bill.setVisibility(View.GONE);
					} else if (billList.get(position).status == 4) {
						billListHolder.tv_item_bill_sate.setText("订单完成");
						billListHolder.btn_delete_bill
								.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill
								.setVisibility(View.GONE);
						
					} else if (billList.get(position).status == 5) {
						billListHolder.tv_item_bill_sate.setText("订单取消");
						billListHolder.btn_delete_bill
								.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill
								.setVisibility(View.GONE);
					} else if (billList.get(position).status == 6) {
						billListHolder.tv_item_bill_sate.setText("买家拒收");
						billListHolder.btn_delete_bill
								.setVisibility(View.VISIBLE);
						billListHolder.btn_cancel_bill
								.setVisibility(View.GONE);
					}
					billListHolder.btn_delete_bill
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									final int index = (Integer) v.getTag();
									Dialogs.showTwoBtnDialog(
											QuanBuFragment.this.activity,
											"温馨提示：",
											"确认删除该订单？",
											new DialogClickListener() {

												@Override
												public void confirm() {

													doDeleteBill(
															index,
															billList.get(index).orderId);
												}

												@Override
												public void cancel() {

												}
											});
								}
							});
					break;

				default:
					break;
				}

			}
			return convertView;
		}
	}

	/**
	 * Holder for the general row layout used for statuses 4 to 6; its fields are filled once in
	 * getView's inflate branch and reused through the view tag.
	 */
	class BillListHolder {
		/**
		 * 订单完成、取消、拒收
		 */
		TextView tv_item_bill_sate;
		ImageView iv_item_bill_pic;
		TextView tv_item_bill_name;
		TextView tv_item_bill_price;
		TextView tv_item_bill_number;
		Button btn_delete_bill;
		Button btn_cancel_bill;
		TextView tv_name;

	}

	/**
	 * Holder for the pending layout used for statuses 0 to 2, including the buyer-name text and
	 * the single cancel button.
	 */
	class BillListDFHHolder {
		/**
		 * 待发货
		 */
		TextView tv_item_billdfh_sate;
		ImageView iv_item_billdfh_pic;
		TextView tv_item_dingdanhao;
		TextView tv_item_jine;
		TextView tv_item_chengjiaotime;
		Button btn_dfh_cancel_bill;
		TextView tv_name;

	}

	/**
	 * Holder for the awaiting-receipt layout used for status 3, with its logistics and confirm
	 * buttons and the buyer-name text.
	 */
	class BillListDSHHolder {
		/**
		 * 待收货
		 */
		TextView tv_item_billdsh_sate;
		ImageView iv_item_billdsh_pic;
		TextView tv_item_namedsh;
		TextView tv_item_dingdanhaodsh;
		TextView tv_item_jinedsh;
		Button btn_find_wuliu;
		Button btn_confirm_received;
		TextView tv_name;

	}

	/**
	 * 取消订单和删除订单返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取消订单返回
		if(requestCode == 101 && resultCode == 102 && data != null){
			// Result 102 from BillDetailActivity marks the order cancelled in place. position_back
			// is the raw list position sent with the intent, so one is subtracted to reach
			// billList; for example, position_back 3 updates billList.get(2).
			int position = data.getExtras().getInt("position_back");
			// Status 5 changes the row's view type, so the redraw shows it with the cancelled
			// label and the delete button.
			billList.get(position-1).setStatus(5);
			myBillListAdapter.notifyDataSetChanged();
		}
		// 删除订单返回
		if(requestCode == 101 && resultCode == 103 && data != null){
			// Result 103 removes the order from billList; the no-orders text is shown if nothing
			// is left.
			int position = data.getExtras().getInt("position_back");
			billList.remove(billList.get(position-1));
			myBillListAdapter.notifyDataSetChanged();
			if(billList.size() == 0){
				tv_bill_all_no.setVisibility(View.VISIBLE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
