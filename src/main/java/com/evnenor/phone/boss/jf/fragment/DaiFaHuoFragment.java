/*
 * Shows the signed-in user's orders of type 2 in a pull-to-refresh list, with paging and per-row
 * order cancellation. On each resume it shows a progress dialog and calls getDataFromNet(0), which
 * resets paging and passes the reply to processData; processData replaces billList, stores
 * totalPage and builds a new adapter. Pulling down repeats that reload, while pulling up calls
 * getDataFromNet(), which requests page PageNo and appends rows. Every load path dismisses
 * mdialog, so loads depend on onResume having created it. Results toggle among the list, the
 * empty-list text and the error panel with its retry button.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发货页面
 */
@SuppressLint("ValidFragment")
public class DaiFaHuoFragment extends Fragment {
	/**
	 * Host activity, set by the one-argument constructor and again by onAttach; used as the
	 * Context for network checks, dialogs, toasts, row inflation and starting the detail screen.
	 */
	private BillActivity activity;
	private PullToRefreshListView ptrg_bill_all_DFH;


	private Dialog mdialog;
	/**
	 * Handle of the most recent request, either a list load or a cancellation; onPause cancels
	 * only this one.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Next page to request on pull-up; getDataFromNet(int) resets it to 1 and each successful
	 * pull-up increments it before the totalPage check.
	 */
	private int PageNo = 1;
	private String resultFlag;
	/**
	 * Page count from the last non-empty reload; it keeps its previous value when a reload returns
	 * no rows.
	 */
	private int totalPage;

	/**
	 * Rows behind the adapter; processData replaces the whole list and pull-ups append to it, and
	 * the adapter always reads this field, so it sees whichever list is current.
	 */
	private List<BillListBean.BillListItem> billList;
	private TextView tv_bill_all_no;
	private View bill_all_error;
	private Button btn_refresh;
	private MyBillListDHFAdapter myBillListDHFAdapter;

	public DaiFaHuoFragment() {
	}

	/**
	 * Lets the host pass itself in before attachment; when the framework recreates the fragment
	 * through the no-argument constructor, onAttach still sets activity.
	 */
	public DaiFaHuoFragment(Activity activity) {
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
		View view = inflater.inflate(R.layout.jf_fragment_quanbu, container,
				false);
		ptrg_bill_all_DFH = (PullToRefreshListView) view
				.findViewById(R.id.ptrg_bill_all);
		ptrg_bill_all_DFH
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads from scratch, resetting PageNo and replacing billList
						// rather than appending.
						getDataFromNet(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests the page held in PageNo and appends its rows.
						getDataFromNet();
					}
				});

	
		ptrg_bill_all_DFH.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, BillDetailActivity.class);
				// The pull-to-refresh list counts its header as row 0, so position 1 maps to
				// billList index 0.
				intent.putExtra("orderId", billList.get(position - 1).orderId);
				activity.startActivity(intent);
			}
		});

		tv_bill_all_no = (TextView) view.findViewById(R.id.tv_bill_all_no);
		bill_all_error = view.findViewById(R.id.bill_all_error);
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
		return view;
	}

	/**
	 * 从服务器获取数据,加载更多
	 */
	protected void getDataFromNet() {

		// 判断网络是否可用
		if (NetUtils.hasNetwork(activity)) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", Config.ROLE);// 商城角色
			params.addBodyParameter("type", "2");// 订单类型：待发货
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());// 用户id
			// Sends the PageNo field. With totalPage 3 after a reload, pull-ups send 1, 2 and 3;
			// the third success raises PageNo to 4, which exceeds totalPage, so nothing is
			// appended and the no-more-data toast appears.
			params.addBodyParameter("pageNo", PageNo + "");// 当前的页数
			String getdesigner_url = Config.URL + "OrderInfo/orderList";
			
			
			
			
			
			
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, getdesigner_url,
					params, new RequestCallBack<String>() {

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
							// A failed page load hides the list and the no-data text and shows the
							// error panel, whose button reloads from scratch.
							bill_all_error.setVisibility(View.VISIBLE);
							ptrg_bill_all_DFH.setVisibility(View.GONE);
							tv_bill_all_no.setVisibility(View.GONE);

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							// PageNo advances before the comparison below and also when the reply
							// is not status 200, so the next pull-up asks for the following page.
							PageNo++;// 自增
							Gson gson = new Gson();
							final BillListBean bean = gson.fromJson(
									responseInfo.result, BillListBean.class);

							// 成功返回
							if (bean.status == 200 && bean.data != null) {
								// 超出总页数时不再追加数据
								if (totalPage < PageNo) {
									// Nothing is appended here; onRefreshComplete still has to run
									// so the pull-up indicator is released.
									myBillListDHFAdapter.notifyDataSetChanged();
									ptrg_bill_all_DFH.onRefreshComplete();
									ToastUtil.show(activity, "没有更多数据");
								} else {
									// Appends to the list the adapter already reads, so a notify
									// is enough; the adapter exists only once processData has seen
									// a non-empty reload.
									billList.addAll(bean.data.pageItems);
									myBillListDHFAdapter.notifyDataSetChanged();
									ptrg_bill_all_DFH.onRefreshComplete();
								}
							} else {
								ptrg_bill_all_DFH.onRefreshComplete();
								ToastUtil.show(activity, "没有更多数据");
							}

						}
					});
		} else {
			// 先让加载提示消失
			mdialog.dismiss();
			bill_all_error.setVisibility(View.VISIBLE);
			ptrg_bill_all_DFH.setVisibility(View.GONE);
			tv_bill_all_no.setVisibility(View.GONE);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be a BillActivity; any other host throws
		// ClassCastException.
		this.activity = (BillActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		// 进入页面后显示等待框
		mdialog = LDialogs.alertProgress(activity);
		// A new dialog is created on each resume, replacing the one the field held before.
		mdialog.show();
		// 初始化数据
		getDataFromNet(0);

		// 当没有网络的时候点击重新刷新的点击事件
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog.show();
				getDataFromNet(0);
			}
		});

		super.onResume();
	}

	@Override
	public void onPause() {
		// Cancels whichever request httpHandler last recorded and closes the dialog so it does not
		// outlive the visible fragment.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		if (mdialog != null) {
			mdialog.dismiss();
		}
		super.onPause();
	}

	/**
	 * Reloads from scratch: it resets PageNo to 1, posts the given page number (both callers pass
	 * 0) and, on success, hands the body to processData.
	 */
	private void getDataFromNet(int pageNo) {

		PageNo = 1;
		// 判断网络是否可用
		if (NetUtils.hasNetwork(activity)) {

			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", Config.ROLE);// 商城角色
			params.addBodyParameter("type", "2");// 订单类型：待发货
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());// 用户id
			// The argument is sent here, while PageNo stays at 1 for the next pull-up.
			params.addBodyParameter("pageNo", pageNo + "");// 当前的页数
			String getdesigner_url = Config.URL + "OrderInfo/orderList";
			
			
			
			
			
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, getdesigner_url,
					params, new RequestCallBack<String>() {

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
							// Releases a pull-down indicator even though the request failed,
							// before the views switch to the error panel.
							ptrg_bill_all_DFH.onRefreshComplete();
							System.out.println(msg);
							ptrg_bill_all_DFH.setVisibility(View.GONE);
							tv_bill_all_no.setVisibility(View.GONE);
							bill_all_error.setVisibility(View.VISIBLE);

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.d(responseInfo.toString());

							mdialog.dismiss();
							// processData runs before onRefreshComplete, so the indicator is
							// released after the list and view visibility are updated.
							processData(responseInfo.result);
							System.out.println(responseInfo.result);
							ptrg_bill_all_DFH.onRefreshComplete();
						}
					});
		} else {
			mdialog.dismiss();
			ptrg_bill_all_DFH.setVisibility(View.GONE);
			tv_bill_all_no.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Parses a reload reply and picks which view to show. A status 200 with data replaces
	 * billList, and a null pageItems becomes an empty list, which shows the no-data text. Any
	 * other status, or a missing data object, shows the error panel.
	 */
	protected void processData(String result) {

		Gson gson = new Gson();
		BillListBean billListBean = gson.fromJson(result, BillListBean.class);

		if (billListBean.status == 200 && billListBean.data != null) {
			billList = billListBean.data.pageItems;
			if (billList == null) {
				billList = new ArrayList<BillListBean.BillListItem>();
			}

			if (billList.size() == 0) {
				tv_bill_all_no.setVisibility(View.VISIBLE);
				ptrg_bill_all_DFH.setVisibility(View.GONE);
				bill_all_error.setVisibility(View.GONE);
			} else {
				tv_bill_all_no.setVisibility(View.GONE);
				ptrg_bill_all_DFH.setVisibility(View.VISIBLE);
				bill_all_error.setVisibility(View.GONE);
				// totalPage and a new adapter are set only for a non-empty page, so an empty
				// reload keeps the previous page count and adapter.
				totalPage = billListBean.data.totalPage;
				myBillListDHFAdapter = new MyBillListDHFAdapter();
				ptrg_bill_all_DFH.setAdapter(myBillListDHFAdapter);
			}

		} else {
			mdialog.dismiss();
			ptrg_bill_all_DFH.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			tv_bill_all_no.setVisibility(View.GONE);

		}

	}

	/**
	 * Binds each order in billList to a row; it reads the outer billList field on every call, so
	 * its count follows whichever list processData or a pull-up left there.
	 */
	public class MyBillListDHFAdapter extends BaseAdapter {

		/**
		 * Shared by every row: a placeholder for empty URLs and while loading, a separate image on
		 * failure, memory and disk caching, and RGB_565 decoding, which uses 2 bytes per pixel
		 * instead of the 4 of ARGB_8888.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		@Override
		public int getCount() {
			return billList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			BillListDFHHolder billListDFHHolder;
			// A recycled row brings its holder in its tag, which skips the findViewById lookups;
			// every field set below must therefore be set on every path, or the previous row's
			// value would show.
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.jf_item_fragment_daifahuo, null);
				billListDFHHolder = new BillListDFHHolder();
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
				billListDFHHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				billListDFHHolder.btn_dfh_cancel_bill = (Button) convertView
						.findViewById(R.id.btn_dfh_cancel__bill);

				convertView.setTag(billListDFHHolder);
			} else {
				billListDFHHolder = (BillListDFHHolder) convertView.getTag();
			}

			// The button's tag carries the position this view is currently bound to, so the click
			// handler reads the right row even after recycling.
			billListDFHHolder.btn_dfh_cancel_bill.setTag(position);

			// Only the first product's picture is shown; an empty product list or a null or empty
			// URL falls back to the default drawable.
			if(billList !=null && 
					(billList.get(position).products != null && billList.get(position).products.size() >0)){
				if (billList.get(position).products.get(0).listPicture != null
						&& !billList.get(position).products.get(0).listPicture
						.equals("")) {

					// 图片加载
					ImageLoader.getInstance()
					.displayImage(
							billList.get(position).products.get(0).listPicture,
							billListDFHHolder.iv_item_billdfh_pic, mOptions);
				} else {
					billListDFHHolder.iv_item_billdfh_pic
					.setImageResource(R.drawable.img_moren_picture_small);
				}
			}else{
				billListDFHHolder.iv_item_billdfh_pic
				.setImageResource(R.drawable.img_moren_picture_small);
			}

			billListDFHHolder.tv_item_dingdanhao.setText("订单号:"
					+ billList.get(position).orderId);
			billListDFHHolder.tv_item_chengjiaotime.setText("下单时间:"
					+ billList.get(position).orderDate);
			billListDFHHolder.tv_item_jine.setText("成交金额:"
					+ billList.get(position).productPriceSum);
			// 等待处理：0，正在配货：1，已配货：2

			// 判断状态
			if (billList.get(position).status == 0) {
				billListDFHHolder.tv_item_billdfh_sate.setText("等待处理");
			} else if (billList.get(position).status == 1) {
				billListDFHHolder.tv_item_billdfh_sate.setText("正在配货");
				billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
			} else if (billList.get(position).status == 2) {
				billListDFHHolder.tv_item_billdfh_sate.setText("已配货");
				billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.GONE);
			} else {
				billListDFHHolder.tv_item_billdfh_sate.setText("状态错误");
			}

			// 判断角色
			if (billList.get(position).role != null
					&& !billList.get(position).role.equals("")
					&& !billList.get(position).role.equals(Config.ROLE)) {
				billListDFHHolder.tv_name.setText("购买者：" + billList.get(position).name);
				billListDFHHolder.tv_name.setVisibility(View.VISIBLE);
				billListDFHHolder.btn_dfh_cancel_bill.setVisibility(View.INVISIBLE);
			} else {
				billListDFHHolder.tv_name.setVisibility(View.INVISIBLE);
				billListDFHHolder.btn_dfh_cancel_bill.setVisibility(
						billList.get(position).status == 1 || billList.get(position).status == 2
								? View.GONE : View.VISIBLE);
			}

			billListDFHHolder.btn_dfh_cancel_bill
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final int index = (Integer) v.getTag();

							// The cancel request is sent only when the user confirms the
							// two-button dialog; choosing cancel does nothing.
							Dialogs.showTwoBtnDialog(activity, "温馨提示：",
									"确认取消该订单？", new Dialogs.DialogClickListener() {

										@Override
										public void confirm() {
											doCancelBill(
													index,
													billList.get(
															index).orderId);
										}

										@Override
										public void cancel() {
										}
									});
						}
					});

			return convertView;
		}

	}

	/**
	 * Caches one row's child views; getView stores it in the row's tag.
	 */
	static class BillListDFHHolder {
		TextView tv_item_billdfh_sate;
		ImageView iv_item_billdfh_pic;
		TextView tv_item_dingdanhao;
		TextView tv_item_jine;
		TextView tv_item_chengjiaotime;
		Button btn_dfh_cancel_bill;
		TextView tv_name;
	}

	/**
	 * 取消订单操作
	 */
	private void doCancelBill(final int position, String orderId) {

		if (NetUtils.hasNetwork(activity)) {

			// This dialog is separate from the mdialog field; it is shown in onStart once the
			// request begins and dismissed by both callbacks.
			final Dialog mdialog = LDialogs.alertProgress(activity);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId()); // 用户id
			params.addBodyParameter("orderId", orderId); // 订单号
			params.addBodyParameter("status", "5");// 订单状态：取消订单

			String getdesigner_url = Config.URL + "OrderInfo/setStatus";
			// Storing the handle lets onPause cancel this request, and it replaces the handle of
			// any list load still running.
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, getdesigner_url,
					params, new RequestCallBack<String>() {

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
							ToastUtil.show(activity, "当前无网络连接，请检查网络");

						}

						// 取消订单成功后从列表中移除该订单
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();

							Gson gson = new Gson();
							final LoginErrorBean loginErrorBean = gson.fromJson(
									responseInfo.result, LoginErrorBean.class);

							if (loginErrorBean.status == 200) {
								ToastUtil.show(activity, "取消订单成功");
								// After the removal the list redraws, and if the last row is gone
								// the no-data text is shown as well.
								billList.remove(billList.get(position));
								myBillListDHFAdapter.notifyDataSetChanged();

								if (billList.size() == 0) {
									tv_bill_all_no.setVisibility(View.VISIBLE);
								}

							} else if (loginErrorBean.status == 400) {
								System.out.println(responseInfo.result);
								// A 400 reply is read through error.errorCode: code 2 means the
								// account does not match the order, and any other code gives a
								// generic failure toast. Statuses other than 200 and 400 show
								// nothing.
								int errorcode = loginErrorBean.error.errorCode;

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
			// With no network the list is replaced by the error panel, whose retry button reloads
			// the whole list.
			ptrg_bill_all_DFH.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			ToastUtil.show(activity, "当前无网络连接，请检查网络");
		}
	}

}
