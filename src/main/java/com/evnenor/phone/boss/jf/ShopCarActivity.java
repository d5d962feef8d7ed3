/*
 * Loads the signed-in user's shopping cart from the server and shows it in a list. From that list
 * the user can select items, change quantities, delete items and start checkout. onCreate binds
 * the views, registers the click handlers and starts the first load; procressData then parses the
 * reply with Gson and shows either the list, the empty-cart text or the error view. Each item's
 * flag (0 or 1) marks whether it is selected, and the running total field is shared between the
 * activity's handlers and the adapter's row and dialog handlers. Checkout copies the flagged items
 * into list and hands them to BuyNowActivcity, onResume reloads the cart when the stored
 * "Is_refresh" flag is true, and onDestroy cancels a request that is still running.
 */
package com.evnenor.phone.boss.jf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.jf.bean.CarProductBean;
import com.evnenor.phone.boss.jf.bean.LoginErrorBean;
import com.evnenor.phone.boss.jf.bean.ShangPinDetailBean;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCarActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_shop_car;
	private ImageButton ib_shop_car__back;
	private ImageView iv_shop_car_selectall;
	private TextView tv_shop_car_totalmoney;
	private TextView tv_shopcar_no;
	private RelativeLayout ll_car_jiesuan;
	private LinearLayout ll_shop_car_selectall;
	private TextView tv_shop_car_ok;
	/**
	 * Cart items from the last successful load, or null before one arrives. The adapter is given
	 * this same list object, so a flag or amount changed through arrayList is also seen here, and
	 * the reverse.
	 */
	private List<CarProductBean.CarProductItem> carList;
	private MyShopCarAdapter adapter;
	/**
	 * Error view, shown when there is no network, the request fails or the reply's status is not
	 * 200.
	 */
	private View shopcar_error;
	/**
	 * Progress dialog, shown in each request's onStart and dismissed when that request succeeds or
	 * fails.
	 */
	private Dialog mdialog;
	/**
	 * Handle of the most recent list or delete request, kept so onDestroy can cancel it. Each new
	 * request overwrites it.
	 */
	private HttpHandler<String> httpHandler = null;
	private Button btn_refresh;
	/**
	 * Sum of price times amount over the selected items, shown in tv_shop_car_totalmoney. For
	 * example, selected items at 12.5 times 2 and 3.0 times 1 give 28.0.
	 */
	private float total = 0f;
	/**
	 * Checkout items, rebuilt on each tap of the confirm button and cleared after a delete
	 * succeeds.
	 */
	List<ShangPinDetailBean> list = new ArrayList<ShangPinDetailBean>();
	/**
	 * Quantity field of the number dialog opened most recently; every call to showDialogNumber
	 * replaces it.
	 */
	private EditText et_buynow_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_shopcar);
		// The dialog is created before fillData runs, because the request that fillData starts
		// shows it in onStart.
		mdialog = LDialogs.alertProgress(this);
		// Must run before fillData, which calls methods on the view fields that initView assigns.
		initView();
		fillData();
	}

	private void fillData() {

		ib_shop_car__back.setOnClickListener(this);
		ll_shop_car_selectall.setOnClickListener(this);
		tv_shop_car_ok.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		// Starts the first cart load, which arrives asynchronously through procressData.
		getDataFromNet();
		lv_shop_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row whose productInfoId is null or empty shows a toast instead of opening the
				// detail screen.
				if (carList.get(position).productInfoId != null
						&& !carList.get(position).productInfoId.equals("")) {
					Intent intent = new Intent(ShopCarActivity.this,
							GoodsDetailsActivity.class);
					intent.putExtra("productID",
							carList.get(position).productInfoId);
					intent.putExtra("flag", false);
					startActivity(intent);
				} else {
					ToastUtil.show(ShopCarActivity.this, "商品ID为空");
				}
			}
		});

	}

	private void getDataFromNet() {
		// With no network, no request is sent and the error view is shown straight away.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance()
					.getBossInfo().getUserId());
			// The cart is fetched by a POST that carries only the userId taken from the
			// application's boss info.
			String allcar_url = Config.URL + "ShopCartInfo/list";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, allcar_url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							mdialog.show();
							super.onStart();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mdialog.dismiss();
							System.out.println(arg1);
							// On failure the list and the empty text are hidden, so only the error
							// view with its refresh button remains.
							lv_shop_car.setVisibility(View.GONE);
							shopcar_error.setVisibility(View.VISIBLE);
							tv_shopcar_no.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mdialog.dismiss();
							// Runs on any HTTP success; procressData checks the status inside the
							// body itself.
							procressData(arg0.result);
						}
					});
		} else {
			// The refresh button shows the dialog before calling this method, so it has to be
			// dismissed here when no request is sent.
			mdialog.dismiss();
			lv_shop_car.setVisibility(View.GONE);
			shopcar_error.setVisibility(View.VISIBLE);
			tv_shopcar_no.setVisibility(View.GONE);
		}

	}

	protected void procressData(String result) {
		Gson gson = new Gson();
		// Each successful parse replaces carList and creates a new adapter, so row selections are
		// rebuilt from the parsed items.
		CarProductBean carProductBean = gson.fromJson(result,
				CarProductBean.class);
		if (carProductBean.status == 200 && carProductBean.data != null) {
			carList = carProductBean.data.pageItems;
			shopcar_error.setVisibility(View.INVISIBLE);
			// An empty cart also hides the settlement bar, so checkout cannot be tapped.
			if (carList.size() == 0) {
				tv_shopcar_no.setVisibility(View.VISIBLE);
				ll_car_jiesuan.setVisibility(View.GONE);
				lv_shop_car.setVisibility(View.GONE);
			} else {
				adapter = new MyShopCarAdapter(carList);
				lv_shop_car.setAdapter(adapter);
				lv_shop_car.setVisibility(View.VISIBLE);
				tv_shopcar_no.setVisibility(View.GONE);
				ll_car_jiesuan.setVisibility(View.VISIBLE);
			}
		} else {
			// A status other than 200, or a null data field, takes the error path and prints the
			// raw reply.
			System.out.println(result);
			lv_shop_car.setVisibility(View.INVISIBLE);
			shopcar_error.setVisibility(View.VISIBLE);
			tv_shopcar_no.setVisibility(View.GONE);
		}
	}

	/**
	 * True only if no item has flag 0, so an empty list gives true. For example, flags 1, 0, 1
	 * give false. The loop checks every item and does not stop early.
	 */
	private boolean isAll() {
		boolean isAll = true;
		for (int i = 0; i < carList.size(); i++) {
			if (carList.get(i).getFlag() == 0) {
				isAll = false;
			}
		}
		return isAll;
	}

	/** Shows the select-all icon as chosen when {@link #isAll()} holds. */
	private void showSelectAll() {
		if (isAll()) {
			iv_shop_car_selectall
					.setBackgroundResource(R.drawable.btn_choose_select);
		} else {
			iv_shop_car_selectall
					.setBackgroundResource(R.drawable.btn_choose_default);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only passes the call to the superclass; no request code is handled.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		// Looks up every view field in the layout set in onCreate. setContentView must come first,
		// or these lookups return null.
		ib_shop_car__back = (ImageButton) findViewById(R.id.ib_shop_car__back);
		lv_shop_car = (ListView) findViewById(R.id.lv_shop_car);
		iv_shop_car_selectall = (ImageView) findViewById(R.id.iv_shop_car_selectall);
		tv_shop_car_totalmoney = (TextView) findViewById(R.id.tv_shop_car_totalmoney);
		tv_shop_car_ok = (TextView) findViewById(R.id.tv_shop_car_ok);
		tv_shopcar_no = (TextView) findViewById(R.id.tv_shopcar_no);
		ll_car_jiesuan = (RelativeLayout) findViewById(R.id.ll_car_jiesuan);
		ll_shop_car_selectall = (LinearLayout) findViewById(R.id.ll_shop_car_selectall);
		shopcar_error = findViewById(R.id.shopcar_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// The dialog is shown here and again by the request's onStart; getDataFromNet
			// dismisses it itself if there is no network.
			mdialog.show();
			getDataFromNet();
			break;
		// 返回
		case R.id.ib_shop_car__back:
			finish();
			break;

		// 全选按钮
		case R.id.ll_shop_car_selectall:
			// Select-all toggles. If not every item is selected, it flags all of them and sums
			// price times amount over the whole list. Otherwise it clears all flags and the total
			// becomes 0. For example, items at 10 times 2 and 5 times 3 give 35.0.
			float Totalprice = 0;
			if (!isAll()) {
				if (carList != null && carList.size() != 0) {
					for (int i = 0; i < carList.size(); i++) {
						if (carList.get(i).getFlag() == 0) {
							carList.get(i).setFlag(1);
							iv_shop_car_selectall
									.setBackgroundResource(R.drawable.btn_choose_select);
						}
						// Items whose amount was forced to 0 (sold out) are flagged as well but
						// add nothing to the sum.
						float price = Float.valueOf(carList.get(i)
								.getProductPrice())
								* carList.get(i).getOrderAmount();
						Totalprice += price;
					}
				}
			} else {
				if (carList != null && carList.size() != 0) {
					for (int i = 0; i < carList.size(); i++) {
						if (carList.get(i).getFlag() == 1) {
							carList.get(i).setFlag(0);
							iv_shop_car_selectall
									.setBackgroundResource(R.drawable.btn_choose_default);
						}
						Totalprice = 0;
					}
				}
			}
			// The total is overwritten, not adjusted, and shown in float string form, such as
			// "35.0".
			total = Totalprice;
			tv_shop_car_totalmoney.setText(total + "");
			// Redraws the rows so each checkbox image matches its new flag.
			adapter.notifyDataSetChanged();
			break;
		// 结算
		case R.id.tv_shop_car_ok:
			// The checkout list is rebuilt from scratch on every tap.
			list.clear();

			for (int i = 0; i < carList.size(); i++) {

				if (carList.get(i).getFlag() == 1) {

					// One selected item with amount 0 or less stops the whole checkout with a
					// toast. Items already added stay in list until the next tap clears it.
					if (carList.get(i).getOrderAmount() <= 0) {
						ToastUtil.show(this, "存在库存为0的商品，暂无法购买，请删除后重试!");
						return;
					}

					// Reads attrName and attrId from productColor and attrId from productLength,
					// so each selected item needs both of them present.
					list.add(new ShangPinDetailBean(carList.get(i)
							.getProductInfoId() + "", carList.get(i)
							.getListPicture(), carList.get(i).getProductName(),
							carList.get(i).productColor.attrName,
							carList.get(i).productColor.attrId,
							carList.get(i).productLength.attrId,
							carList.get(i).getProductPrice() + "",
							carList.get(i).getOrderAmount(), "", carList.get(i)
									.getProductStorage()));

				}
			}
			// If nothing is selected, a toast is shown and the screen stays open.
			if (list == null || list.size() <= 0) {
				ToastUtil.show(this, "请选择商品");
				return;
			}
			// Stores false before leaving; onResume reloads the cart only when this flag reads
			// true.
			SharedPregerencesUtils.putBoolean(getApplicationContext(),
					"Is_refresh", false);

			Intent intent = new Intent(ShopCarActivity.this,
					BuyNowActivcity.class);

			Bundle bundle = new Bundle();
			// Sends from_where 2 together with the selected items as a serializable list.
			bundle.putInt("from_where", 2);
			bundle.putSerializable("list", (Serializable) list);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds one row per cart item. Each row's controls carry their position as a tag, so the
	 * listeners that are re-created on every bind can find their item.
	 */
	public class MyShopCarAdapter extends BaseAdapter {

		/**
		 * Replaced by the constructor argument, which is the same object as the activity's
		 * carList.
		 */
		private List<CarProductBean.CarProductItem> arrayList = new ArrayList<CarProductBean.CarProductItem>();
		/**
		 * Holder of the row being bound right now; it is reassigned on every getView call.
		 */
		private ShopCarHolder carHolder;
		/**
		 * Uses a placeholder image for an empty URI and while loading, and a separate one on
		 * failure. Images are cached in memory and on disk, and RGB_565 halves bitmap memory
		 * compared with ARGB_8888.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		public MyShopCarAdapter(List<CarProductBean.CarProductItem> arrayList) {
			super();
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			// An empty list gives 0; otherwise the list size.
			return arrayList != null && arrayList.size() == 0 ? 0 : arrayList
					.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0. The item click handler reads carList
			// by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated and its views are cached in a holder; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.jf_item_shop_car, null);
				carHolder = new ShopCarHolder();
				carHolder.iv_item_shopcar = (ImageView) convertView
						.findViewById(R.id.iv_item_shopcar);
				carHolder.iv_item_shopcar_pic = (ImageView) convertView
						.findViewById(R.id.iv_item_shopcar_pic);
				carHolder.tv_item_shopcar_name = (TextView) convertView
						.findViewById(R.id.tv_item_shopcar_name);
				carHolder.tv_item_shopcar_color = (TextView) convertView
						.findViewById(R.id.tv_item_shopcar_color);
				carHolder.tv_item_shopcar_price = (TextView) convertView
						.findViewById(R.id.tv_item_shopcar_price);
				carHolder.iv_item_shopcar_delete = (ImageView) convertView
						.findViewById(R.id.iv_item_shopcar_delete);
				carHolder.buynow_reduce = (TextView) convertView
						.findViewById(R.id.buynow_reduce);
				carHolder.buynow_num = (EditText) convertView
						.findViewById(R.id.buynow_num);
				carHolder.buynow_add = (TextView) convertView
						.findViewById(R.id.buynow_add);
				carHolder.rl_shopcar_select = (RelativeLayout) convertView
						.findViewById(R.id.rl_shopcar_select);
				carHolder.tv_item_nouse = (ImageView) convertView
						.findViewById(R.id.tv_item_nouse);
				carHolder.ll_item_shopcar_num = (LinearLayout) convertView
						.findViewById(R.id.ll_item_shopcar_num);
				convertView.setTag(carHolder);
			} else {
				carHolder = (ShopCarHolder) convertView.getTag();

			}

			// Tags are refreshed on every bind, because a recycled view still carries the position
			// of the row it showed before.
			carHolder.iv_item_shopcar.setTag(position);
			carHolder.iv_item_shopcar_delete.setTag(position);
			carHolder.buynow_add.setTag(position);
			carHolder.buynow_reduce.setTag(position);
			carHolder.buynow_num.setTag(position);
			if (arrayList.size() == 0) {
				tv_shopcar_no.setVisibility(View.VISIBLE);
				lv_shop_car.setVisibility(View.GONE);
				shopcar_error.setVisibility(View.GONE);
			} else {

				if (arrayList.get(position).getListPicture() != null
						&& !arrayList.get(position).getListPicture().equals("")) {
					ImageLoader.getInstance().displayImage(
							arrayList.get(position).getListPicture(),
							carHolder.iv_item_shopcar_pic, mOptions);
				} else {
					carHolder.iv_item_shopcar_pic
							.setImageResource(R.drawable.img_moren_picture_small);
				}
				carHolder.tv_item_shopcar_name.setText(arrayList.get(position)
						.getProductName());
				// Three stock cases, based on productColor's stock. If productColor is missing or
				// its stock is 0 or less, the row is shown as sold out. If the amount is above the
				// stock, it is clamped to the stock. Otherwise the amount is shown as it is. For
				// example, stock 3 with amount 5 shows 3 and stores 3.
				if (arrayList.get(position).productColor == null
						|| arrayList.get(position).productColor
								.getColorProductStorage() <= 0) {
					carHolder.tv_item_shopcar_color.setText("对不起，您所选择的商品已无货");// 条目内部的颜色
					carHolder.rl_shopcar_select.setEnabled(false);
					carHolder.iv_item_shopcar.setVisibility(View.GONE);
					carHolder.tv_item_nouse.setVisibility(View.VISIBLE);
					carHolder.tv_item_shopcar_price.setVisibility(View.GONE);
					carHolder.ll_item_shopcar_num.setVisibility(View.GONE);
					// Forcing the amount to 0 hides the row's checkbox. Select-all can still flag
					// this item, and checkout then rejects it because its amount is 0.
					arrayList.get(position).setOrderAmount(0);
				} else if ((arrayList.get(position).productColor != null && arrayList
						.get(position).getOrderAmount() > arrayList
						.get(position).productColor.getColorProductStorage())) {
					carHolder.tv_item_nouse.setVisibility(View.GONE);
					carHolder.iv_item_shopcar.setVisibility(View.VISIBLE);
					carHolder.ll_item_shopcar_num.setVisibility(View.VISIBLE);
					carHolder.tv_item_shopcar_price.setVisibility(View.VISIBLE);
					carHolder.tv_item_shopcar_color.setText(arrayList
							.get(position).productColor.attrName);// 条目内部的颜色
					carHolder.tv_item_shopcar_price.setText("￥"
							+ arrayList.get(position).getProductPrice());
					carHolder.buynow_num.setText(""
							+ arrayList.get(position).productColor
									.getColorProductStorage());
					// The clamp is written back to the item, so totals computed later use the
					// clamped amount.
					arrayList.get(position).setOrderAmount(
							(int) arrayList.get(position).productColor
									.getColorProductStorage());

				} else {
					carHolder.tv_item_nouse.setVisibility(View.GONE);
					carHolder.iv_item_shopcar.setVisibility(View.VISIBLE);
					carHolder.ll_item_shopcar_num.setVisibility(View.VISIBLE);
					carHolder.tv_item_shopcar_price.setVisibility(View.VISIBLE);
					carHolder.tv_item_shopcar_color.setText(arrayList
							.get(position).productColor.attrName);// 条目内部的颜色
					carHolder.tv_item_shopcar_price.setText("￥"
							+ arrayList.get(position).getProductPrice());
					carHolder.buynow_num.setText(""
							+ arrayList.get(position).getOrderAmount());
				}
				// Any flag other than 0 or 1 leaves the recycled row's checkbox image unchanged.
				if (arrayList.get(position).getFlag() == 0) {
					carHolder.iv_item_shopcar
							.setBackgroundResource(R.drawable.btn_choose_default);
				} else if (arrayList.get(position).getFlag() == 1) {
					carHolder.iv_item_shopcar
							.setBackgroundResource(R.drawable.btn_choose_select);
				}
			}
			// Adjusts total step by step instead of summing again. For example, a total of 20 plus
			// a newly selected item at 7.5 times 2 gives 35.0, and deselecting it gives 20.0
			// again. An unselected item with amount 0 or less is refused with a toast.
			carHolder.iv_item_shopcar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();

					if (carList.get(index).getFlag() == 0
							&& carList.get(index).getOrderAmount() <= 0) {

						ToastUtil.show(ShopCarActivity.this, "商品库存为0");
						return;
					}
					if (carList.get(index).getFlag() == 0
							&& carList.get(index).getOrderAmount() > 0) {
						carList.get(index).setFlag(1);
						total += carList.get(index).getOrderAmount()
								* carList.get(index).getProductPrice();
					} else if (carList.get(index).getFlag() == 1) {
						carList.get(index).setFlag(0);
						total -= carList.get(index).getOrderAmount()
								* carList.get(index).getProductPrice();
					}
					// Updates the select-all icon, since this row may have completed or broken the
					// full selection.
					showSelectAll();
					adapter.notifyDataSetChanged();
					tv_shop_car_totalmoney.setText(total + "");
				}
			});
			// Asks for confirmation first; confirm deletes the position captured from the tag when
			// the icon was tapped.
			carHolder.iv_item_shopcar_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int index = (Integer) v.getTag();
					Dialogs.showTwoBtnDialog(ShopCarActivity.this, "确认删除？",
							"确认删除？删除之后无法恢复",
							new Dialogs.DialogClickListener() {

								@Override
								public void confirm() {
									doDeleteItem(index);
								}

								@Override
								public void cancel() {

								}
							});
				}
			});
			// Tapping the quantity field opens the number dialog for this row instead of editing
			// it inline.
			carHolder.buynow_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					showDialogNumber(index);
				}
			});

			// The limit here is getProductStorage. For example, with stock 4 and amount 4, a toast
			// is shown and nothing changes. For a selected item, the total is summed again over
			// all selected items after the increment.
			carHolder.buynow_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					if (arrayList.get(index).getFlag() == 0) {
						if (arrayList.get(index).getOrderAmount() + 1 <= arrayList
								.get(index).getProductStorage()) {
							arrayList.get(index).setOrderAmount(
									arrayList.get(index).getOrderAmount() + 1);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(ShopCarActivity.this, "不能超过库存产品数量");
						}

					} else if (arrayList.get(index).getFlag() == 1) {
						float Totalprice = 0;
						if (arrayList.get(index).getOrderAmount() + 1 <= arrayList
								.get(index).getProductStorage()) {
							arrayList.get(index).setOrderAmount(
									arrayList.get(index).getOrderAmount() + 1);
							adapter.notifyDataSetChanged();

							for (int i = 0; i < arrayList.size(); i++) {
								if (arrayList.get(i).getFlag() == 1) {
									float price = Float.valueOf(arrayList.get(
											i).getProductPrice())
											* arrayList.get(i)
													.getOrderAmount();
									Totalprice += price;
								}

							}
							total = Totalprice;
							tv_shop_car_totalmoney
									.setText(Totalprice + "");
						} else {
							ToastUtil.show(ShopCarActivity.this, "不能超过库存产品数量");
						}

					}
				};
			});
			// The amount never goes below 1; at 1 the item keeps 1 and a toast is shown. For a
			// selected item, the total is summed again only when the amount actually dropped,
			// because the early return skips the sum otherwise.
			carHolder.buynow_reduce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					float Totalprice = 0;
					int index = (Integer) v.getTag();
					if (arrayList.get(index).getFlag() == 1) {
						if (arrayList.get(index).getOrderAmount() - 1 >= 1) {
							arrayList.get(index).setOrderAmount(
									arrayList.get(index).getOrderAmount() - 1);
							adapter.notifyDataSetChanged();
						} else {
							arrayList.get(index).setOrderAmount(1);
							ToastUtil.show(ShopCarActivity.this, "购买数量不能小于1");
							return;
						}
						for (int i = 0; i < arrayList.size(); i++) {
							if (arrayList.get(i).getFlag() == 1) {
								float price = Float.valueOf(arrayList.get(i)
										.getProductPrice())
										* arrayList.get(i).getOrderAmount();
								Totalprice += price;
							}

						}
						total = Totalprice;
						tv_shop_car_totalmoney.setText(Totalprice + "");
					} else if (arrayList.get(index).getFlag() == 0) {
						if (arrayList.get(index).getOrderAmount() - 1 >= 1) {
							arrayList.get(index).setOrderAmount(
									arrayList.get(index).getOrderAmount() - 1);
							adapter.notifyDataSetChanged();
						} else {
							arrayList.get(index).setOrderAmount(1);
							ToastUtil.show(ShopCarActivity.this, "购买数量不能小于1");
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * 选择购买数量
		 */
		protected void showDialogNumber(final int index) {
			// Modal dialog that touching outside does not close. Its plus and minus buttons change
			// carList.get(index) right away, so those changes stay even if the user cancels.
			final Dialog Numdialog = new Dialog(ShopCarActivity.this,
					R.style.LoadingDialogStyle);
			Numdialog.setCanceledOnTouchOutside(false);
			View view = LayoutInflater.from(ShopCarActivity.this).inflate(
					R.layout.item_shopcar_number, null);
			Numdialog.setContentView(view);
			TextView tv_buynow_reduce = (TextView) view
					.findViewById(R.id.tv_buynow_reduce);
			TextView tv_buynow_add = (TextView) view
					.findViewById(R.id.tv_buynow_add);
			// Kept in the activity field, so the listeners below work on this dialog's field.
			et_buynow_num = (EditText) view.findViewById(R.id.et_buynow_num);
			et_buynow_num.setText(""
					+ carList.get(index).getOrderAmount());
			Button btn_cancel_num = (Button) view
					.findViewById(R.id.btn_cancel_num);
			Button btn_confirm_num = (Button) view
					.findViewById(R.id.btn_confirm_num);
			final TextView tv_max_storage = (TextView) view
					.findViewById(R.id.tv_max_storage);

			// 限制购买数量不能大于库存产品数量不能小于1
			et_buynow_num.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only corrects the text; the item's amount changes on confirm. Above
					// productColor's stock, the text is replaced by the stock and the max label
					// shown; below 1, it becomes 1. For example, stock 5 and input 9 give "5". The
					// replacement text triggers this watcher again, and it then passes both
					// checks.
					if (s.toString() != null && !s.toString().equals("")) {
						long num = Long.valueOf(s.toString().trim());
						if (carList.get(index).productColor != null
								&& (num > carList.get(index).productColor
										.getColorProductStorage())) {
							long l = carList.get(index).productColor
									.getColorProductStorage();
							et_buynow_num.setText(l + "");
							tv_max_storage.setVisibility(View.VISIBLE);
						} else if (num < 1) {
							ToastUtil.show(ShopCarActivity.this, "购买数量不能小于1");
							et_buynow_num.setText(1 + "");
							tv_max_storage.setVisibility(View.GONE);
						}
					}

				}
			});
			// Same rules as the row's minus button, but it also writes the new amount into the
			// dialog field and hides the max label.
			tv_buynow_reduce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					float Totalprice = 0;
					tv_max_storage.setVisibility(View.GONE);
					if (carList.get(index).getFlag() == 1) {
						if (carList.get(index).getOrderAmount() - 1 >= 1) {
							carList.get(index).setOrderAmount(
									carList.get(index).getOrderAmount() - 1);
							et_buynow_num.setText(carList.get(index)
									.getOrderAmount() + "");
							adapter.notifyDataSetChanged();
						} else {
							carList.get(index).setOrderAmount(1);
							ToastUtil.show(ShopCarActivity.this, "购买数量不能小于1");
							return;
						}
						for (int i = 0; i < carList.size(); i++) {
							if (carList.get(i).getFlag() == 1) {
								float price = Float.valueOf(carList.get(i)
										.getProductPrice())
										* carList.get(i).getOrderAmount();
								Totalprice += price;
							}

						}
						total = Totalprice;
						tv_shop_car_totalmoney.setText(Totalprice + "");
					} else if (carList.get(index).getFlag() == 0) {
						if (carList.get(index).getOrderAmount() - 1 >= 1) {
							carList.get(index).setOrderAmount(
									carList.get(index).getOrderAmount() - 1);
							adapter.notifyDataSetChanged();
							et_buynow_num.setText(carList.get(index)
									.getOrderAmount() + "");
						} else {
							carList.get(index).setOrderAmount(1);
							ToastUtil.show(ShopCarActivity.this, "购买数量不能小于1");
						}
					}
				}

			});
			// Unlike the row's plus button, the limit here is productColor's stock, and reaching
			// it shows the max label.
			tv_buynow_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (carList.get(index).getFlag() == 0) {
						if (carList.get(index).getOrderAmount() + 1 <= carList
								.get(index).productColor
								.getColorProductStorage()) {
							carList.get(index).setOrderAmount(
									carList.get(index).getOrderAmount() + 1);
							adapter.notifyDataSetChanged();
							et_buynow_num.setText(carList.get(index)
									.getOrderAmount() + "");
							tv_max_storage.setVisibility(View.GONE);
						} else {
							tv_max_storage.setVisibility(View.VISIBLE);
							ToastUtil.show(ShopCarActivity.this, "不能超过库存产品数量");
						}

					} else if (carList.get(index).getFlag() == 1) {
						float Totalprice = 0;
						if (carList.get(index).getOrderAmount() + 1 <= carList
								.get(index).productColor
								.getColorProductStorage()) {
							carList.get(index).setOrderAmount(
									carList.get(index).getOrderAmount() + 1);
							et_buynow_num.setText(carList.get(index)
									.getOrderAmount() + "");
							adapter.notifyDataSetChanged();
							for (int i = 0; i < carList.size(); i++) {
								if (carList.get(i).getFlag() == 1) {
									float price = Float.valueOf(carList.get(i)
											.getProductPrice())
											* carList.get(i).getOrderAmount();
									Totalprice += price;
								}

							}
							tv_max_storage.setVisibility(View.GONE);
							total = Totalprice;
							tv_shop_car_totalmoney.setText(Totalprice + "");
						} else {
							tv_max_storage.setVisibility(View.VISIBLE);
							ToastUtil.show(ShopCarActivity.this, "不能超过库存产品数量");
						}

					}
				}
			});

			// Only closes the dialog; amounts already changed with plus or minus stay as they are.
			btn_cancel_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Numdialog != null && Numdialog.isShowing()) {
						Numdialog.dismiss();
					}
				}
			});
			// Empty text counts as 1, and a value above productColor's stock is clamped to it. For
			// example, stock 6 and typed 8 store 6. The total is summed again only when the item
			// is selected.
			btn_confirm_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					float Totalprice = 0;
					String s = et_buynow_num.getText().toString().trim();
					if (s == null || s.equals("")) {
						s = "1";
					}
					long num = Long.valueOf(s);
					if ((carList.get(index).productColor != null && num > carList
							.get(index).productColor.getColorProductStorage())) {
						carList.get(index).setOrderAmount(
								(int) carList.get(index).productColor
										.getColorProductStorage());
					} else {
						// Narrows the parsed long to int for the item's amount.
						carList.get(index).setOrderAmount((int) num);
					}

					adapter.notifyDataSetChanged();
					if (carList.get(index).getFlag() == 1) {

						for (int i = 0; i < carList.size(); i++) {
							if (carList.get(i).getFlag() == 1) {
								float price = Float.valueOf(carList.get(i)
										.getProductPrice())
										* carList.get(i).getOrderAmount();
								Totalprice += price;
							}

						}
						total = Totalprice;
						tv_shop_car_totalmoney.setText(Totalprice + "");
					}
					Numdialog.dismiss();
				}
			});

			Numdialog.show();
		}
	}

	/**
	 * Caches a row's child views so a recycled row can skip the findViewById lookups.
	 */
	class ShopCarHolder {
		ImageView iv_item_shopcar;
		ImageView iv_item_shopcar_pic;
		TextView tv_item_shopcar_name;
		TextView tv_item_shopcar_color;
		TextView tv_item_shopcar_price;
		ImageView iv_item_shopcar_delete;
		TextView buynow_reduce;
		TextView buynow_add;
		EditText buynow_num;
		RelativeLayout rl_shopcar_select;
		ImageView tv_item_nouse;
		LinearLayout ll_item_shopcar_num;
	}

	/**
	 * 处理删除购物车商品
	 */
	private void doDeleteItem(final int index) {
		// Sends the item's id by POST to ShopCartInfo/delete. With no network, a toast is shown
		// and nothing is sent.
		if (NetUtils.hasNetwork(getApplicationContext())) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// Uses the item at index at the moment the user confirms the dialog.
			params.addBodyParameter("id", carList.get(index).id + "");
			String allcar_url = Config.URL + "ShopCartInfo/delete";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, allcar_url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							mdialog.show();
							super.onStart();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							mdialog.dismiss();
							ToastUtil.show(ShopCarActivity.this, "当前无网络连接，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							mdialog.dismiss();
							Gson gson = new Gson();
							LoginErrorBean errorBean = gson.fromJson(
									arg0.result, LoginErrorBean.class);
							float deletePrice = 0;
							// Only status 200 removes the item locally; any other status shows a
							// failure toast and leaves the list as it was.
							if (errorBean.status == 200) {
								// The callback reads the item at index again, so it removes
								// whatever sits at that position when the reply arrives.
								carList.remove(carList.get(index));
								// The total is summed again over the remaining selected items.
								// Both the assignment and the label update sit inside the loop, so
								// they run only if at least one item remains.
								for (int i = 0; i < carList.size(); i++) {
									if (carList.get(i).getFlag() == 1) {
										float productPrice = carList.get(i).productPrice;
										deletePrice += (productPrice * carList
												.get(i).orderAmount);
									}
									total = deletePrice;
									tv_shop_car_totalmoney.setText(deletePrice
											+ "");
								}
								// An empty cart switches to the empty text and hides the
								// settlement bar and the list.
								if (carList.size() == 0) {
									tv_shopcar_no.setVisibility(View.VISIBLE);
									ll_car_jiesuan.setVisibility(View.GONE);
									lv_shop_car.setVisibility(View.GONE);
								}
								showSelectAll();
								// Drops any checkout items built earlier, since they may include
								// the deleted item.
								list.clear();
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil
										.show(ShopCarActivity.this, "删除商品失败");
							}
						}
					});
		} else {
			ToastUtil.show(this, "当前无网络连接，请检查网络");
		}
	}

	/**
	 * 界面重新显示时根据刷新标记决定是否重新加载
	 */
	@Override
	protected void onResume() {
		// 读取刷新标记
		boolean isRefresh = SharedPregerencesUtils.getBoolean(getApplicationContext(),
				"Is_refresh", false);
		// When the stored flag is true, this reloads the cart and resets the total and the
		// select-all icon. The flag is not cleared here; if it is true when the screen first
		// opens, this load runs on top of the one fillData started.
		if(isRefresh){
			getDataFromNet();
			total = 0f;
			tv_shop_car_totalmoney.setText("0.0");
			iv_shop_car_selectall
					.setBackgroundResource(R.drawable.btn_choose_default);
		}
		super.onResume();
	}

	/**
	 * 界面销毁的时候取消网络请求
	 */
	@Override
	protected void onDestroy() {
		// Cancels only the most recent request, and only while it has not failed, succeeded or
		// been cancelled.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		super.onDestroy();
	}

}
