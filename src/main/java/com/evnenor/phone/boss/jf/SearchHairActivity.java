/*
 * Searches shop products by a typed keyword and shows them in a pull-to-refresh list with paging.
 * The search and refresh buttons store the keyword and call the two-argument getDataFromNet. That
 * call resets paging, posts the first request and hands the JSON to procressData, which replaces
 * the list and builds a fresh adapter. Pulling down repeats that first request, while pulling up
 * calls the one-argument getDataFromNet, which posts the current page number and appends results
 * to the same shopList the adapter reads. Both loaders share httpHandler and cancel any unfinished
 * request before sending, and onDestroy cancels it too.
 */
package com.evnenor.phone.boss.jf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.evnenor.phone.boss.jf.bean.HairShopGoodBean;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SearchHairActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_search_back;
	private EditText et_hair_search;
	private ImageButton ib_hair_search;
	private PullToRefreshListView ptrg_hair_search;// 上拉下拉刷新列表
	private TextView tv_hair_search_no;

	/**
	 * Next page number for load-more requests: each new search sets it to 1, and each load-more
	 * success raises it by one whatever that response holds.
	 */
	private int PageNo = 1;
	/**
	 * Page count taken from the last first-page response; load-more compares it with PageNo to
	 * decide whether to append.
	 */
	private int totalPage;
	private MyHairShopAdapter hairadapter;
	/**
	 * Keyword of the last search started from a button; pull gestures reuse it and do nothing
	 * while it is null or empty.
	 */
	private String SearchStr;
	private View search_error;
	private Button btn_refresh;
	private Dialog mdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_search_hair);
		// The dialog is built here, before any click can call show() on it.
		mdialog = LDialogs.alertProgress(this);
		initView();
		fillData();
	}

	private void fillData() {
		ib_hair_search.setOnClickListener(this);
		ib_search_back.setOnClickListener(this);

		btn_refresh.setOnClickListener(this);
	}

	private void initView() {
		ib_search_back = (ImageButton) findViewById(R.id.ib_search_back);
		et_hair_search = (EditText) findViewById(R.id.et_hair_search);
		ib_hair_search = (ImageButton) findViewById(R.id.ib_hair_search);
		ptrg_hair_search = (PullToRefreshListView) findViewById(R.id.ptrg_hair_search);
		tv_hair_search_no = (TextView) findViewById(R.id.tv_hair_search_no);
		search_error = findViewById(R.id.search_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		// Pull-down restarts the search from the first page and pull-up asks for the next one;
		// both need a keyword saved by an earlier button search.
		ptrg_hair_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (SearchStr != null && !SearchStr.equals("")) {
					// The extra int argument selects the overload that resets paging and replaces
					// the list rather than appending.
					getDataFromNet(SearchStr, 0);
				}
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (SearchStr != null && !SearchStr.equals("")) {
					getDataFromNet(SearchStr);
				}

			}
		});

		ptrg_hair_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Intent intent = new Intent(SearchHairActivity.this,
						GoodsDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The pull-to-refresh list puts its header row at position 0, so a tapped row maps
				// to shopList index position - 1; the first product arrives as position 1 and
				// reads index 0.
				bundle.putString("productID",
						shopList.get(position - 1).productId);
				intent.putExtras(bundle);
				startActivity(intent);

			}

		});
	}

	/**
	 * Handle of the latest request, kept so a new search or onDestroy can cancel one that has not
	 * finished.
	 */
	private HttpHandler<String> httpHandler = null;

	/**
	 * Loads the page numbered PageNo for the given keyword and appends its items to shopList.
	 */
	protected void getDataFromNet(String str) {// 加载更多
		if (NetUtils.hasNetwork(getApplicationContext())) {
			// 取消之前的异步请求
			if (httpHandler != null) {
				// Only a request that is still pending or running is cancelled; finished or
				// already cancelled ones are left alone.
				if (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS
						&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
					httpHandler.cancel();
				}
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// 查询所属集团
			params.addBodyParameter("groupCode", ApplicationEx.getInstance()
					.getBossInfo().getGroupCode());
			// 查询所属员工ID
			params.addBodyParameter("userId", ApplicationEx.getInstance()
					.getBossInfo().getUserId());
			// Sends the page counter rather than a fixed number, so each successful call moves on
			// to the following page.
			params.addBodyParameter("pageNo", PageNo + "");
			params.addBodyParameter("keyword", str);

			params.addBodyParameter("groupCode", ApplicationEx.getInstance()
					.getBossInfo().getGroupCode());
			String hairshop_good_url = Config.URL + "ProductInfo/findProducts";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mdialog.dismiss();
							ToastUtil.show(SearchHairActivity.this, "当前无网络连接，请检查网络");
							ptrg_hair_search.onRefreshComplete();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							// The counter goes up before the check below, so the comparison uses
							// the next page number. With totalPage 3, the requests sending 1 and 2
							// append. The one sending 3 makes PageNo 4; 3 < 4 holds, so nothing is
							// appended.
							PageNo++;
							Gson gson = new Gson();
							HairShopGoodBean goodsBean = gson.fromJson(
									responseInfo.result, HairShopGoodBean.class);
							if (goodsBean.status == 200
									&& goodsBean.data != null) {
								ptrg_hair_search.setVisibility(View.VISIBLE);
								if (totalPage < PageNo) {
									hairadapter.notifyDataSetChanged();
									ptrg_hair_search.onRefreshComplete();
									ToastUtil.show(SearchHairActivity.this,
											"没有更多数据");

								} else {// 还可以加载更多
									// Appends to the list the adapter already reads, so this needs
									// the shopList and hairadapter left by an earlier non-empty
									// first-page result.
									shopList.addAll(goodsBean.data.pageItems);
									hairadapter.notifyDataSetChanged();
									ptrg_hair_search.onRefreshComplete();
								}

							} else {

								ptrg_hair_search.onRefreshComplete();
								ToastUtil.show(SearchHairActivity.this,
										"获取更多数据失败");

							}
						}
					});
		} else {
			// Without a network the list is hidden and the error view with its refresh button is
			// shown instead.
			ptrg_hair_search.setVisibility(View.INVISIBLE);
			search_error.setVisibility(View.VISIBLE);
			ptrg_hair_search.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		// Both search triggers run the same first-page search after checking the trimmed keyword;
		// the refresh button also hides the error view first.
		switch (v.getId()) {
		case R.id.btn_refresh:
			String keyword = et_hair_search.getText().toString().trim();
			if (keyword == null || keyword.equals("")) {
				ToastUtil.show(this, "关键字不能为空");
			} else {
				SearchStr = keyword;
				mdialog.show();
				search_error.setVisibility(View.GONE);
				getDataFromNet(keyword, 0);
			}
			break;
		case R.id.ib_search_back:
			finish();
			break;
		case R.id.ib_hair_search:
			String key = et_hair_search.getText().toString().trim();
			if (TextUtils.isEmpty(key)) {
				ToastUtil.show(this, "关键字不能为空");
			} else {
				SearchStr = key;
				mdialog.show();
				getDataFromNet(key, 0);
			}
			break;
		}
	}

	/**
	 * Starts a new search: it resets PageNo to 1 and sends num as the page, which every caller
	 * passes as 0. The reply goes to procressData.
	 */
	private void getDataFromNet(String str, int num) {// 加载数据

		// The reset happens before the network check, so even an offline attempt restarts
		// load-more paging at page 1.
		PageNo = 1;
		if (NetUtils.hasNetwork(getApplicationContext())) {
			// 取消之前的异步请求
			if (httpHandler != null) {
				if (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS
						&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
					httpHandler.cancel();
				}
			}
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// 查询所属集团
			params.addBodyParameter("groupCode", ApplicationEx.getInstance()
					.getBossInfo().getGroupCode());
			// 查询所属员工ID
			params.addBodyParameter("userId", ApplicationEx.getInstance()
					.getBossInfo().getUserId());
			params.addBodyParameter("pageNo", num + "");
			params.addBodyParameter("keyword", str);

			params.addBodyParameter("groupCode", ApplicationEx.getInstance()
					.getBossInfo().getGroupCode());
			String hairshop_good_url = Config.URL + "ProductInfo/findProducts";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url,
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Failure swaps the list for the error view and hides the no-result
							// text, so only one state view stays visible.
							mdialog.dismiss();
							System.out.println(arg1);
							ptrg_hair_search.setVisibility(View.GONE);
							search_error.setVisibility(View.VISIBLE);
							tv_hair_search_no.setVisibility(View.GONE);
							ptrg_hair_search.onRefreshComplete();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							mdialog.dismiss();
							procressData(responseInfo.result);
							ptrg_hair_search.onRefreshComplete();
						}
					});
		} else {
			// The dialog is dismissed here as well, since no callback will run to close it.
			mdialog.dismiss();
			ptrg_hair_search.setVisibility(View.GONE);
			search_error.setVisibility(View.VISIBLE);
			tv_hair_search_no.setVisibility(View.GONE);

		}
	}

	/**
	 * Rows now shown. procressData replaces this list as a whole, load-more extends it, and the
	 * adapter and the item click handler read it.
	 */
	private List<HairShopGoodBean.ShopItems> shopList;

	/**
	 * Parses a first-page reply and picks one of three views. Status 200 with items shows the
	 * list, status 200 with an empty item list shows the no-result text, and anything else shows
	 * the error view.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		HairShopGoodBean HairShopGoodbean = gson.fromJson(result, HairShopGoodBean.class);

		if (HairShopGoodbean.status == 200 && HairShopGoodbean.data != null) {
			shopList = HairShopGoodbean.data.pageItems;
			totalPage = HairShopGoodbean.data.totalPage;
			if (shopList.size() == 0) {
				ptrg_hair_search.setVisibility(View.GONE);
				search_error.setVisibility(View.GONE);
				tv_hair_search_no.setVisibility(View.VISIBLE);
			} else {
				ptrg_hair_search.setVisibility(View.VISIBLE);
				search_error.setVisibility(View.GONE);
				tv_hair_search_no.setVisibility(View.GONE);
				// A new adapter is made for each search that returns items; it reads the outer
				// shopList field, so it follows the list that was just assigned.
				hairadapter = new MyHairShopAdapter();
				ptrg_hair_search.setAdapter(hairadapter);
			}
		} else {
			System.out.println(result);
			ptrg_hair_search.setVisibility(View.GONE);
			tv_hair_search_no.setVisibility(View.GONE);
			search_error.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws each shopList entry as a row and holds no data of its own, so changes to shopList
	 * appear after notifyDataSetChanged.
	 */
	public class MyHairShopAdapter extends BaseAdapter {

		/**
		 * Image options shared by every row: a placeholder while loading or for an empty address,
		 * a separate image on failure, memory and disk caching, and RGB_565 bitmaps that use two
		 * bytes per pixel instead of four.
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
			return shopList.size();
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
			MyHairShopViewHolder holder = null;
			// Child views are looked up only when a row is first inflated; recycled rows get the
			// holder back from the view's tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.jf_item_hairshop, null);
				holder = new MyHairShopViewHolder();
				holder.iv_hairshop_goods_photo = (ImageView) convertView
						.findViewById(R.id.iv_hairshop_goods_photo);
				holder.tv_hairshop_goods_name = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_name);
				holder.tv_hairshop_goods_paynum = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_paynum);
				holder.tv_hairshop_goods_price = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_price);
				holder.tv_hairshop_goods_yunfei = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_yunfei);
				holder.tv_hairshop_goods_kucun = (TextView) convertView
						.findViewById(R.id.tv_hairshop_goods_kucun);
				convertView.setTag(holder);
			} else {
				holder = (MyHairShopViewHolder) convertView.getTag();
			}

			// Rows without a picture address get the placeholder set directly, which also replaces
			// any image left on a recycled row.
			if (shopList.get(position).listPicture != null
					&& !shopList.get(position).listPicture.equals("")) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(shopList.get(position).listPicture,
						holder.iv_hairshop_goods_photo, mOptions);
			} else {
				holder.iv_hairshop_goods_photo
						.setImageResource(R.drawable.img_moren_picture_small);
			}
			holder.tv_hairshop_goods_name
					.setText(shopList.get(position).productName);
			holder.tv_hairshop_goods_paynum
					.setText(shopList.get(position).productTypeName);
			holder.tv_hairshop_goods_price.setText("￥ "
					+ shopList.get(position).productPrice);
			// The shipping text is the same on every row; price and stock are built around the
			// item's own fields.
			holder.tv_hairshop_goods_yunfei.setText("免运费");
			holder.tv_hairshop_goods_kucun.setText("库存 "
					+ shopList.get(position).productStorage + "件");
			return convertView;
		}

	}

	/**
	 * Keeps a row's child views so getView finds them once per inflated row.
	 */
	class MyHairShopViewHolder {
		ImageView iv_hairshop_goods_photo;
		TextView tv_hairshop_goods_name, tv_hairshop_goods_paynum,
				tv_hairshop_goods_price, tv_hairshop_goods_yunfei,
				tv_hairshop_goods_kucun;
	}

	@Override
	protected void onDestroy() {
		// Cancels any unfinished request as the activity goes away, using the same state check as
		// both loaders.
		if (httpHandler != null) {
			if (httpHandler.getState() != HttpHandler.State.FAILURE
					&& httpHandler.getState() != HttpHandler.State.SUCCESS
					&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
				httpHandler.cancel();
			}
		}
		super.onDestroy();

	}
}
