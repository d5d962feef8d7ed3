/*
 * Shows a paged list of the current user's orders, fetched from OrderInfo/orderList with type "3",
 * and lets the user confirm receipt of an order. onResume shows a shared progress dialog and calls
 * getDataFromNet(int), whose response goes to processData; processData builds billList and the
 * adapter and picks which of the list, the empty-text view and the error view is visible.
 * Pull-down reloads the same way, while pull-up calls getDataFromNet(), which posts the PageNo
 * counter and appends the results. A row's confirm button asks first, then doConfirmBill posts to
 * OrderInfo/setStatus and removes the row on success. Every callback shares billList, the adapter,
 * mdialog and the three views, so they assume onCreateView and onResume have already run.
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
 * One constructor takes the host activity, and lint's check for fragments with such a
 * constructor is suppressed. onAttach sets the same field again.
 */
@SuppressLint("ValidFragment")
public class DaiShouHuoFragment extends Fragment {

	/**
	 * Handle of the most recent request from any of the three senders; each send overwrites it, so
	 * onDestroyView cancels only the latest one.
	 */
	private HttpHandler<String> httpHandler = null;
	/** 标视符 */
	private String resultFlag;
	/** 当前页 */
	private int PageNo = 1;
	/** 账单的列表 */
	private List<BillListBean.BillListItem> billList;
	/**
	 * Page count taken from the last full reload's response; the pull-up path compares the already
	 * incremented PageNo against it to choose between appending and reporting no more data.
	 */
	private int totalPage;
	/**
	 * Created only by processData when the first page is non-empty; the pull-up and confirm
	 * callbacks call it without a null check, so they rely on that having happened.
	 */
	private MyBillListDSHAdapter myBillListDSHAdapter;
	/**
	 * After each response, the callbacks show one of three views (this list, the error view with
	 * its retry button, or the empty-text view) and hide the other two.
	 */
	private PullToRefreshListView ptrg_bill_all_dsh;
	private View bill_all_error;
	private Button btn_refresh;
	private TextView tv_bill_all_no;
	/**
	 * Progress dialog created anew on each onResume and dismissed by every list-loading callback
	 * and by the no-network branches; doConfirmBill uses its own local dialog instead.
	 */
	private Dialog mdialog;
	/**
	 * Host activity cast to BillActivity and used as the context for dialogs, toasts, intents and
	 * network checks; both assignments throw ClassCastException under any other host.
	 */
	private BillActivity activity;
	public DaiShouHuoFragment() {
	}

	public DaiShouHuoFragment(Activity activity){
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
		// Inflates a list layout whose IDs are looked up below; the same view IDs serve this
		// fragment's list, empty text, error view and retry button.
		View view = inflater.inflate(R.layout.jf_fragment_quanbu, container,
				false);
		ptrg_bill_all_dsh = (PullToRefreshListView) view
				.findViewById(R.id.ptrg_bill_all);
		ptrg_bill_all_dsh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads from scratch: the overload resets PageNo to 1 and
						// processData replaces the list and the adapter.
						getDataFromNet(0);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests the page held in PageNo and appends it to the current
						// billList.
						getDataFromNet();
					}
				});

		ptrg_bill_all_dsh
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 跳转到账单详情界面
						Intent intent = new Intent(activity,
								BillDetailActivity.class);
						// The pull-to-refresh list places its header at position 0, so row
						// position p maps to billList index p - 1; tapping position 1 opens
						// billList.get(0).
						intent.putExtra("orderId",
								billList.get(position - 1).orderId);
						System.out.println(billList.get(position - 1).orderId);
						activity.startActivity(intent);
					}
				});
		tv_bill_all_no = (TextView) view.findViewById(R.id.tv_bill_all_no);// 无数据
		bill_all_error = view.findViewById(R.id.bill_all_error);// 无网络
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);// 重新刷新
		return view;
	}

	/**
	 * Loads the next page. It posts the same fields as the full reload but takes pageNo from
	 * PageNo, and on success it appends to billList instead of replacing it. It uses mdialog,
	 * billList and the adapter directly, so it depends on onResume and a non-empty first load
	 * having run.
	 */
	protected void getDataFromNet() {
		if (NetUtils.hasNetwork(activity)) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", Config.ROLE);
			params.addBodyParameter("type", "3");
			params.addBodyParameter("userId", ApplicationEx.getInstance()
					.getBossInfo().getUserId());
			params.addBodyParameter("pageNo", PageNo + "");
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

						/****
						 * 连接错误
						 */
						@Override
						public void onFailure(HttpException error, String msg) {
							mdialog.dismiss();
							System.out.println(msg);
							ptrg_bill_all_dsh.setVisibility(View.GONE);
							ptrg_bill_all_dsh.onRefreshComplete();
							bill_all_error.setVisibility(View.VISIBLE);
							tv_bill_all_no.setVisibility(View.GONE);
						}

						/**
						 * 联接成功
						 */
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							// PageNo moves forward before the check. For example, with totalPage
							// 3, a request sent while PageNo is 2 moves it to 3; 3 < 3 is false,
							// so the page's items are appended.
							PageNo++;
							Gson gson = new Gson();
							BillListBean bean = gson.fromJson(
									responseInfo.result, BillListBean.class);
							// Any status other than 200, or a missing data object, hides the list
							// and shows the error view.
							if (bean.status == 200 && bean.data != null) {
								if (totalPage < PageNo) {
									myBillListDSHAdapter.notifyDataSetChanged();
									ptrg_bill_all_dsh.onRefreshComplete();
									ToastUtil.show(activity, "没有更多数据");
								} else {
									billList.addAll(bean.data.pageItems);
									myBillListDSHAdapter.notifyDataSetChanged();
									ptrg_bill_all_dsh.onRefreshComplete();
								}
							} else {
								ptrg_bill_all_dsh.onRefreshComplete();
								ptrg_bill_all_dsh.setVisibility(View.GONE);
								bill_all_error.setVisibility(View.VISIBLE);
								tv_bill_all_no.setVisibility(View.GONE);
							}
						}
					});
		} else {
			// No request is sent without a network; the dialog is dismissed because onResume or
			// the retry button may have shown it.
			mdialog.dismiss();
			bill_all_error.setVisibility(View.VISIBLE);
			ptrg_bill_all_dsh.setVisibility(View.GONE);
			ToastUtil.show(activity, "当前无网络连接，请检查网络");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = (BillActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		// Cancels the request stored last and closes the progress dialog before the fragment's
		// views go away.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		if (mdialog != null && mdialog.isShowing()) {
			mdialog.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Runs on every resume, including returns from BillDetailActivity, so the first page is
		// fetched again and the list is rebuilt each time. The dialog must exist before the
		// request starts because every callback dismisses it.
		mdialog = LDialogs.alertProgress(activity);
		mdialog.show();
		getDataFromNet(0);
		// The retry button on the error view repeats the full reload; each resume sets a new
		// listener, which replaces the previous one.
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog.show();
				getDataFromNet(0);
			}
		});
		super.onResume();
	}

	/**
	 * Full reload: resets PageNo to 1 whatever value is passed, posts the given pageNo (0 from
	 * every caller in this class), and hands a successful body to processData, which replaces
	 * billList and the adapter.
	 */
	private void getDataFromNet(int pageNo) {
		PageNo = 1;
		if (NetUtils.hasNetwork(activity)) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("role", Config.ROLE);
			params.addBodyParameter("type", "3");
			params.addBodyParameter("userId", ApplicationEx.getInstance()
					.getBossInfo().getUserId());
			params.addBodyParameter("pageNo", pageNo + "");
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

						/****
						 * 连接错误
						 */
						@Override
						public void onFailure(HttpException error, String msg) {
							mdialog.dismiss();
							System.out.println(msg);
							ptrg_bill_all_dsh.setVisibility(View.GONE);
							bill_all_error.setVisibility(View.VISIBLE);
							tv_bill_all_no.setVisibility(View.GONE);
						}

						/**
						 * 联接成功
						 */
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							processData(responseInfo.result);
							// Ends the pull-to-refresh indicator after processData has switched
							// the visible views.
							ptrg_bill_all_dsh.onRefreshComplete();
						}

					});

		} else {
			// Unlike the pull-up path, this branch shows no toast; it only reveals the error view.
			mdialog.dismiss();
			bill_all_error.setVisibility(View.VISIBLE);
			ptrg_bill_all_dsh.setVisibility(View.GONE);
			tv_bill_all_no.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the body as BillListBean and replaces billList with the page's items, treating a null
	 * item list as empty. An empty list shows the empty-text view and creates no adapter. A
	 * non-empty list stores totalPage, attaches a fresh adapter and shows the list. A non-200
	 * status or missing data shows the error view. A malformed body makes fromJson throw.
	 */
	protected void processData(String result) {
		Gson gson = new Gson();
		BillListBean billListBean = gson.fromJson(result, BillListBean.class);
		if (billListBean.status == 200 && billListBean.data != null) {
			billList = billListBean.data.pageItems;
			if (billList == null) {
				billList = new ArrayList<BillListBean.BillListItem>();
			}
			if (billList != null && billList.size() == 0) {
				tv_bill_all_no.setVisibility(View.VISIBLE);
				ptrg_bill_all_dsh.setVisibility(View.GONE);
				bill_all_error.setVisibility(View.GONE);
			} else {
				totalPage = billListBean.data.totalPage;
				myBillListDSHAdapter = new MyBillListDSHAdapter();
				ptrg_bill_all_dsh.setAdapter(myBillListDSHAdapter);
				bill_all_error.setVisibility(View.GONE);
				tv_bill_all_no.setVisibility(View.GONE);
				ptrg_bill_all_dsh.setVisibility(View.VISIBLE);
			}
		} else {
			ptrg_bill_all_dsh.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			tv_bill_all_no.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts orderId with status "4" to OrderInfo/setStatus for the row at index, using its own
	 * progress dialog, which onStart shows. On 200 it removes that row and refreshes the adapter,
	 * and it shows the empty-text view when no rows remain. On 400 it maps errorCode 2 to an
	 * account/order mismatch message and every other code to a generic failure toast. index must
	 * still point to the same order when the response arrives.
	 */
	private void doConfirmBill(final int index, String orderId) {
		if (NetUtils.hasNetwork(activity)) {
			final Dialog mdialog = LDialogs.alertProgress(activity);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance()
					.getBossInfo().getUserId());
			params.addBodyParameter("orderId", orderId);
			params.addBodyParameter("status", "4");
			String getdesigner_url = Config.URL + "OrderInfo/setStatus";
			// Overwrites the list request's handle, so onDestroyView would cancel this call rather
			// than an earlier list load.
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

						/****
						 * 连接错误
						 */
						@Override
						public void onFailure(HttpException error, String msg) {
							mdialog.dismiss();
							System.out.println(msg);
							ptrg_bill_all_dsh.setVisibility(View.GONE);
							bill_all_error.setVisibility(View.VISIBLE);
							tv_bill_all_no.setVisibility(View.GONE);
						}

						/**
						 * 联接成功
						 */
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							Gson gson = new Gson();
							LoginErrorBean bean = gson.fromJson(
									responseInfo.result, LoginErrorBean.class);
							if (bean.status == 200) {
								ToastUtil.show(activity, "确认收货成功");
								// 数据刷新
								billList.remove(billList.get(index));
								myBillListDSHAdapter.notifyDataSetChanged();
								if (billList.size() == 0) {
									tv_bill_all_no.setVisibility(View.VISIBLE);
								}
							} else if (bean.status == 400) {
								System.out.println(responseInfo.result);
								int errorcode = bean.error.errorCode;
								switch (errorcode) {
								case 2:
									ToastUtil.show(activity, "用户账号与订单不一致");
									break;
								default:
									ToastUtil.show(activity, "确认收货失败");
									break;
								}
							}
						}
					});
		} else {
			ptrg_bill_all_dsh.setVisibility(View.GONE);
			bill_all_error.setVisibility(View.VISIBLE);
			tv_bill_all_no.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds billList rows to the received-goods item layout. getCount reads billList directly, so
	 * every change to that list must be followed by notifyDataSetChanged on this adapter.
	 */
	public class MyBillListDSHAdapter extends BaseAdapter {
		/**
		 * Image options: the small placeholder serves empty URIs and images still loading, a
		 * separate picture marks failures, both memory and disk caching are on, and RGB_565
		 * decoding uses two bytes per pixel instead of ARGB_8888's four.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small) // 加载中显示的默认图片
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory().cacheOnDisc() // 是否设置缓存到本地
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		/**
		 * Holder of the row bound most recently; every getView call reassigns it, so it is only
		 * meaningful within that call.
		 */
		private BillListDSHHolder billListDSHHolder;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.jf_item_fragment_daishouhuo, null);
				billListDSHHolder = new BillListDSHHolder();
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
				billListDSHHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				billListDSHHolder.btn_find_wuliu = (Button) convertView
						.findViewById(R.id.btn_find_wuliu);
				billListDSHHolder.btn_confirm_received = (Button) convertView
						.findViewById(R.id.btn_confirm_received);

				convertView.setTag(billListDSHHolder);
			} else {
				billListDSHHolder = (BillListDSHHolder) convertView.getTag();
			}
			// Positions are stored on the buttons so that the click listener reads the row index
			// when clicked, not when the listener is created.
			billListDSHHolder.btn_find_wuliu.setTag(position);
			billListDSHHolder.btn_confirm_received.setTag(position);

			// The first product's picture stands for the whole order. A missing product list or an
			// empty URL falls back to the placeholder, which also replaces a recycled row's old
			// image.
			if (billList != null && billList.get(position).products != null
					&& billList.get(position).products.size() > 0) {
				if (billList.get(position).products.get(0).listPicture != null
						&& !billList.get(position).products.get(0).listPicture
								.equals("")) {
					ImageLoader.getInstance().displayImage(
							billList.get(position).products.get(0).listPicture,
							billListDSHHolder.iv_item_billdsh_pic, mOptions);
				} else {
					billListDSHHolder.iv_item_billdsh_pic
							.setImageResource(R.drawable.img_moren_picture_small);
				}
			} else {
				billListDSHHolder.iv_item_billdsh_pic
						.setImageResource(R.drawable.img_moren_picture_small);
			}
			if (billList.get(position).products != null
					&& billList.get(position).products.size() > 0) {
				billListDSHHolder.tv_item_namedsh.setText(billList.get(position).products.get(0).productName);
			} else {
				billListDSHHolder.tv_item_namedsh.setText("");
			}
			billListDSHHolder.tv_item_dingdanhaodsh.setText("订单号："
					+ billList.get(position).orderId);
			billListDSHHolder.tv_item_jinedsh.setText("金额：￥"
					+ billList.get(position).productPriceSum);
			// When a buyer name is present and differs from the logged-in boss's name, the buyer
			// is shown and the confirm button is hidden; otherwise the name is hidden and the
			// button is shown.
			if (billList.get(position).name != null
					&& !billList.get(position).name.equals("")&&!billList.get(position).name.equals(ApplicationEx.getInstance().getBossInfo().getName())) {
				billListDSHHolder.tv_name.setText("购买者：" + billList.get(position).name);
				billListDSHHolder.tv_name.setVisibility(View.VISIBLE);
				billListDSHHolder.btn_confirm_received.setVisibility(View.GONE);
			} else {
				// 复用的条目需恢复默认显示
				billListDSHHolder.tv_name.setVisibility(View.GONE);
				billListDSHHolder.btn_confirm_received.setVisibility(View.VISIBLE);
			}
			// 物流
			billListDSHHolder.btn_find_wuliu
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ToastUtil.show(activity, "物流");
						}
					});
			// 确认收货
			billListDSHHolder.btn_confirm_received
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reads the position tag set during binding; with the list unchanged,
							// tapping the button in row 0 confirms billList.get(0).
							final int index = (Integer) v.getTag();
							Dialogs.showTwoBtnDialog(activity, "温馨提示：", "确认收货？",
									new Dialogs.DialogClickListener() {

										@Override
										public void confirm() {
											// The orderId is read when the dialog is confirmed,
											// not when the button was tapped.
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

			return convertView;
		}

	}

	/**
	 * Holds the view lookups for one row and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class BillListDSHHolder {
		Button btn_find_wuliu;// 物流
		Button btn_confirm_received;// 确认收货
		ImageView iv_item_billdsh_pic;// 图片
		TextView tv_item_namedsh;// 商品名称
		TextView tv_item_dingdanhaodsh;// 订单号
		TextView tv_item_jinedsh;// 金额
		TextView tv_item_billdsh_sate;// 待收货
		TextView tv_name;// 购买者
	}
}
