/*
 * Shows the signed-in user's shopping cart as a swipeable list where rows can be ticked, have
 * their quantity changed, be deleted, or be sent on to an order-confirmation screen. All rows live
 * in sList, the ShopCarBean list that ShopCarAdapter also displays. getData refills it from the
 * server, and every edit changes the beans in place, re-sets the adapter, then recomputes the
 * footer count, the total and the select-all icon. Each bean's flag (1 ticked, 0 not) and
 * putOnStatus (0 valid, 1 invalid) decide what may be selected. onCreate must run initUI first,
 * because initData and bindEvent use the views it finds.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.ShopCarAdapter;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MStoreShopCarUI extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private SwipeMenuListView smlv_shopcar;
	private NetMessageView view_shopcar_netmessage;
	private View shopcar_progress;
	private ImageView progress_image;
	private RelativeLayout rl_shopcar_buy;
	private TextView tv_shopcar_confirm;
	private LinearLayout ll_shopcar_quanxuan;
	private ImageView iv_shopcar_quanxuan;
	private TextView tv_shopcar_price;
	/**
	 * Written only by SelectAll from its own sum; updateTextView computes and shows its total
	 * without reading this field.
	 */
	private float total=0;
	
	/**
	 * Filled by Jump2Confirm and cleared by onClick just before each call, so earlier confirm
	 * clicks leave nothing behind.
	 */
	private List<ConfirmBean> buyList=new ArrayList<ConfirmBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mstore_shopcarui);
		initUI();
		initData();
		bindEvent();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		boolean mboolean = SPUtils.getSharePreBoolean(this, "billfromcar");
		if (mboolean) {
			showLoading(shopcar_progress, progress_image);
			getData();
			SPUtils.putSharePre(this, "billfromcar", false);
			iv_shopcar_quanxuan.setImageResource(R.drawable.btn_shopcar_quanxuan);
			tv_shopcar_price.setText("￥0.00");
			tv_shopcar_confirm.setText("购买(0)");
		}
	}
	
	/**
	 * Must run before any delete, since deleteShopCar and its callbacks use the progress dialog
	 * created here. The swipe menu has exactly one item, so menu index 0 is always that delete
	 * button.
	 */
	private void initData() {
		mDialog = BaseDialogs.alertProgress(this);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.confirm_mormal)));
                deleteItem.setIcon(R.drawable.btn_shopcar_delete);
                deleteItem.setWidth((int) getResources().getDimension(R.dimen.base_160));
                menu.addMenuItem(deleteItem);
			}
		};
		smlv_shopcar.setMenuCreator(creator);
		smlv_shopcar.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					BaseDialogs.showTwoBtnDialog(MStoreShopCarUI.this, getResources().getString(R.string.dsjt_tishi), getResources().getString(R.string.msc_querenshanchu)+"？", new BaseDialogs.DialogClickListener() {
						
						@Override
						public void confirm() {
							// The dialog is dismissed either in the request's onFinished or in the
							// no-network branch of deleteShopCar.
							mDialog.show();
							deleteShopCar(position);
						}
						
						@Override
						public void cancel() {
							
						}
					});
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	private Dialog mDialog;
	/**
	 * Deletes the row at position on the server by its id. On success it removes the same position
	 * locally instead of reloading the list, then refreshes the empty state, the footer and the
	 * select-all icon. A failure shows the server's error.errorMsg when present, otherwise a
	 * generic message.
	 */
	private void deleteShopCar(final int position) {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.store.example/app//ShopCartInfo/delete";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("id", String.valueOf(sList.get(position).getId()));
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					ToastUtils.showShort(MStoreShopCarUI.this, getResources().getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(JSONObject result) {
					if (result.optInt("status") == 200) {
						ToastUtils.showShort(MStoreShopCarUI.this, getResources().getString(R.string.msc_shanchugouwuchecg));
						// Position is the one captured when the row was swiped, so it refers to
						// sList as it was when the swipe happened.
						sList.remove(position);
						smlv_shopcar.setAdapter(carAdapter);
						nodata();
						updateTextView();
						if (isAll()) {
							iv_shopcar_quanxuan.setImageResource(R.drawable.btn_shopcar_quanxuan_selected);
						} else {
							iv_shopcar_quanxuan.setImageResource(R.drawable.btn_shopcar_quanxuan);
						}
					} else {
						JSONObject error = result.optJSONObject("error");
						String errorMsg = error != null ? error.optString("errorMsg") : null;
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.showShort(MStoreShopCarUI.this, errorMsg);
						} else {
							ToastUtils.showShort(MStoreShopCarUI.this, getResources().getString(R.string.msc_shanchugouwuchesb));
						}
					}
				}
			});
		} else {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			ToastUtils.showShort(this, getResources().getString(R.string.net_error));
		}
	}


	/**
	 * Counts units and sums price × amount over every row with flag 1, whether valid or not. For
	 * example, ticked rows of 12.5 × 2 and 3 × 1 give n = 3 and price 28.0, which is then rounded
	 * to two places by Arith.round.
	 */
	protected void updateTextView() {
		int n=0;
		double price=0;
		for (int i = 0; i < sList.size(); i++) {
			if (sList.get(i).getFlag() == 1) {
				n+=sList.get(i).getOrderAmount();
				float proPrice=sList.get(i).getProductPrice();
				// Accumulates through Arith.add, while SelectAll uses plain float arithmetic for
				// the same kind of total.
				double add = Arith.add(price, sList.get(i).getOrderAmount()*proPrice);
				price=add;
			}
		}
		tv_shopcar_price.setText("￥"+Arith.round(price, 2));
		tv_shopcar_confirm.setText("购买("+n+")");
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.msc_gouwuche));
		smlv_shopcar = (SwipeMenuListView) findViewById(R.id.smlv_shopcar);
		view_shopcar_netmessage = (NetMessageView) findViewById(R.id.view_shopcar_netmessage);
		shopcar_progress = findViewById(R.id.shopcar_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		rl_shopcar_buy = (RelativeLayout) findViewById(R.id.rl_shopcar_buy);
		tv_shopcar_confirm = (TextView) findViewById(R.id.tv_shopcar_confirm);
		ll_shopcar_quanxuan = (LinearLayout) findViewById(R.id.ll_shopcar_quanxuan);
		iv_shopcar_quanxuan= (ImageView) findViewById(R.id.iv_shopcar_quanxuan);
		tv_shopcar_price = (TextView) findViewById(R.id.tv_shopcar_price);
		
		smlv_shopcar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows marked invalid only show a toast; any other row opens its product details.
				if (sList.get(position).getPutOnStatus() == 1) {//表示商品失效
					ToastUtils.showShort(MStoreShopCarUI.this, getResources().getString(R.string.msc_shangpinshixiao));
				} else {
					String productId = sList.get(position).getProductId();
					Intent intent = new Intent(MStoreShopCarUI.this, MStoreGoodDetailsUI.class);
					intent.putExtra("productId", productId);
					intent.putExtra("flag", false);
					startActivity(intent);
				}
			}
		});
		view_shopcar_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			
			@Override
			public void onRefreshDeal() {
				view_shopcar_netmessage.setVisibility(View.GONE);
				showLoading(shopcar_progress, progress_image);
				getData();
			}
		});
	}
	
	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		ll_shopcar_quanxuan.setOnClickListener(this);//全选
		tv_shopcar_confirm.setOnClickListener(this);
		if (sList == null) {
			sList = new ArrayList<ShopCarBean>();
		}
		carAdapter = new ShopCarAdapter(this, sList, callBack);
		smlv_shopcar.setAdapter(carAdapter);
		showLoading(shopcar_progress, progress_image);
		getData();
	}
	
	private List<ShopCarBean> sList;
	private ShopCarAdapter carAdapter;
	/**
	 * pageSize 9999 asks for the whole cart in one page. On success the list is replaced, but the
	 * footer and select-all icon are not recomputed here. A non-200 status or a request error
	 * hides the list and shows a message instead.
	 */
	private void getData() {
		if (NetUtils.hasNetwork(this)) {
			String url = "http://api.store.example/app//mall/getShopCardInfoList";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("pageSize", "9999");
			x.http().get(params, new Callback.CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					smlv_shopcar.setVisibility(View.GONE);
					view_shopcar_netmessage.setVisibility(View.VISIBLE);
					view_shopcar_netmessage.showNetError(getResources().getString(R.string.data_error));
				}

				@Override
				public void onFinished() {
					hideLoading(shopcar_progress, progress_image);
				}

				@Override
				public void onSuccess(JSONObject result) {
					if (result.optInt("status") == 200) {
						String pageItems = result.optJSONObject("data").optString("pageItems");
						List<ShopCarBean> beans = FastJsonTools.getBeans(pageItems, ShopCarBean.class);
						// Clearing before adding means ticks and quantity edits made locally are
						// replaced by whatever the server returns.
						sList.clear();
						sList.addAll(beans);
						smlv_shopcar.setAdapter(carAdapter);
						nodata();
					} else {
						smlv_shopcar.setVisibility(View.GONE);
						view_shopcar_netmessage.setVisibility(View.VISIBLE);
						JSONObject error = result.optJSONObject("error");
						String errorMsg = error != null ? error.optString("errorMsg") : null;
						if (!TextUtils.isEmpty(errorMsg)) {
							view_shopcar_netmessage.showNetError(errorMsg);
						} else {
							view_shopcar_netmessage.showNetError(getResources().getString(R.string.data_error));
						}
					}
				}
			});
		} else {
			// With no network the request never starts, so onFinished will not hide the spinner;
			// it is hidden here directly.
			hideLoading(shopcar_progress, progress_image);
			smlv_shopcar.setVisibility(View.GONE);
			view_shopcar_netmessage.setVisibility(View.VISIBLE);
			view_shopcar_netmessage.showNetError();
		}
	}

	/**
	 * Only called after successful loads and deletes. An empty list hides both the list and the
	 * buy bar and shows the empty message.
	 */
	protected void nodata() {
		if (sList.size() < 1) {
			rl_shopcar_buy.setVisibility(View.GONE);
			smlv_shopcar.setVisibility(View.GONE);
			view_shopcar_netmessage.setVisibility(View.VISIBLE);
			view_shopcar_netmessage.showEmpty(getResources().getString(R.string.msc_shangpinweikong));
		} else {
			smlv_shopcar.setVisibility(View.VISIBLE);
			view_shopcar_netmessage.setVisibility(View.GONE);
			rl_shopcar_buy.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True when no valid row is left unticked; invalid rows are ignored. For example, rows (flag
	 * 0, status 1) and (flag 1, status 0) give true. An empty list also gives true, and a null
	 * list gives false.
	 */
	private boolean isAll(){	
		boolean Allchoise;
		if(sList!=null){
			Allchoise = true;
			for(int i = 0;i < sList.size();i ++){		
				if(sList.get(i).getFlag() == 0&&sList.get(i).getPutOnStatus()==0){
					Allchoise = false;
				}
			}
		}else{
			Allchoise = false;
		}
		
		return Allchoise;
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.ll_shopcar_quanxuan) {
			SelectAll();
		} else if (v.getId() == R.id.tv_shopcar_confirm) {
			// Cleared here so that Jump2Confirm starts from an empty list on every click.
			buyList.clear();
			Jump2Confirm();
		}
	}

	/**
	 * Turns ticked rows with a positive amount into ConfirmBean entries. A ticked row with amount
	 * 0 shows a toast once per such row and is skipped. If at least one row qualifies, the
	 * confirmation screen opens with the list, isShow false and type 2. This activity has no
	 * onActivityResult, so any reload on return happens only through the billfromcar check in
	 * onResume.
	 */
	private void Jump2Confirm() {
		for(int i=0;i<sList.size();i++){
			if (sList.get(i).getFlag() == 1) {
				if (sList.get(i).getOrderAmount() > 0) {
					buyList.add(new ConfirmBean(sList.get(i).getProductId(), sList.get(i).getListPicture(), sList.get(i).getProductName(), sList.get(i).attributeValue, sList.get(i).attributeValueId, String.valueOf(sList.get(i).getProductPrice()), sList.get(i).attributeId, sList.get(i).attributeName,sList.get(i).getOrderAmount(),sList.get(i).productType));
				} else {
					ToastUtils.showShort(this, getResources().getString(R.string.msc_youkucun0));
				}
			}
		}
		if (buyList != null && buyList.size() > 0) {
			Intent intent = new Intent(MStoreShopCarUI.this, MStoreConfirmBillUI.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("conlist", (Serializable) buyList);
			bundle.putBoolean("isShow", false);
			bundle.putInt("type", 2);
			intent.putExtras(bundle);
			startActivityForResult(intent,0);
		} else {
			ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.msc_xuanzeshangpin));
		}
	}

	/**
	 * Toggles between selecting and clearing all rows, based on isAll. With an empty list isAll is
	 * true, so the clearing branch runs and the footer shows 0.
	 */
	private void SelectAll() {
		float Totalprice = 0;
		int TotaladdCount = 0;
		// Clearing branch: every ticked row is unticked, and the count and price both become 0.
		if (isAll()) {
			if (sList != null && sList.size() > 0) {
				for(int i = 0;i < sList.size();i++){
					if(sList.get(i).getFlag() == 1){
						sList.get(i).setFlag(0);
					}
					iv_shopcar_quanxuan.setImageResource(R.drawable.btn_shopcar_quanxuan);
					Totalprice=0;
				}
			}
			tv_shopcar_confirm.setText("购买(0)");
		} else {
			// Selecting branch: every valid unticked row is ticked. For example, a ticked row of
			// 10 × 2 and a valid unticked row of 5 × 1 end with total 25 and count 3.
			if (sList != null && sList.size() > 0) {
				double price;
				for(int i = 0;i < sList.size();i ++){
					if(sList.get(i).getFlag() == 0&&sList.get(i).getPutOnStatus()==0){
						sList.get(i).setFlag(1);
					}
					// 已选中的商品也计入总价和数量
					if(sList.get(i).getFlag() == 1){
						price = Double.valueOf(sList.get(i).getProductPrice()) * sList.get(i).getOrderAmount();
						Totalprice += price;
						TotaladdCount+=sList.get(i).getOrderAmount();
					}
					iv_shopcar_quanxuan.setImageResource(R.drawable.btn_shopcar_quanxuan_selected);
				 }
			}
			tv_shopcar_confirm.setText("购买(" + TotaladdCount + ")");
		}
		// Re-setting the same adapter is how this class redraws the rows after changing their
		// flags.
		smlv_shopcar.setAdapter(carAdapter);
		//更新totalprice数值。
		total = Totalprice;
		tv_shopcar_price.setText("￥" + Arith.round(total, 2));
	}
	
	
	/**
	 * Receives row actions from ShopCarAdapter by position into sList. Quantity and selection
	 * changes are kept only locally; no request is sent.
	 */
	ShopCarAdapter.ShopCarCallBack callBack = new ShopCarAdapter.ShopCarCallBack() {
		
		@Override
		public void selectCallBack(int position) {
			// Taps on invalid rows are ignored, so an invalid row can only be ticked by data that
			// arrives already ticked.
			if (sList.get(position).getPutOnStatus() == 0) {//只针对有效物品才可以选中
				if(sList.get(position).getFlag() == 0){
					sList.get(position).setFlag(1);
				}else{
					sList.get(position).setFlag(0);;
				}
				smlv_shopcar.setAdapter(carAdapter);
				if(isAll()){
					iv_shopcar_quanxuan.setImageResource(R.drawable.btn_shopcar_quanxuan_selected);
				}else{
					iv_shopcar_quanxuan.setImageResource(R.drawable.btn_shopcar_quanxuan);
				}
				updateTextView();
			}
		}
		
		@Override
		public void reduceCallBack(int position) {
			if(sList.get(position).getFlag() == 1){
				if (sList.get(position).getOrderAmount()-1 >= 1) {
					sList.get(position).setOrderAmount(sList.get(position).getOrderAmount()-1);
					smlv_shopcar.setAdapter(carAdapter);
				} else {
					sList.get(position).setOrderAmount(1);
					ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.msc_goumaispbn1));
				}
				updateTextView();
			}else if (sList.get(position).getFlag() == 0) {
				if (sList.get(position).getOrderAmount()-1 >= 1) {
					sList.get(position).setOrderAmount(sList.get(position).getOrderAmount()-1);
					smlv_shopcar.setAdapter(carAdapter);
				} else {
					sList.get(position).setOrderAmount(1);
					ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.msc_goumaispbn1));
				}
			}
		}
		
		@Override
		public void addCallBack(int position) {
			if(sList.get(position).getFlag() == 0){
				sList.get(position).setOrderAmount(sList.get(position).getOrderAmount()+1);
				smlv_shopcar.setAdapter(carAdapter);
			}else if(sList.get(position).getFlag() == 1){
				sList.get(position).setOrderAmount(sList.get(position).getOrderAmount()+1);
				smlv_shopcar.setAdapter(carAdapter);
				updateTextView();
			}
		}
	};
	
}
