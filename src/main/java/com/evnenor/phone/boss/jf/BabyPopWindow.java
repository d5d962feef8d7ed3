/*
 * Lets the user pick a color and quantity for a product whose details are read from a JSON string
 * cached in shared preferences, then either posts an add-to-cart request or opens the buy-now
 * screen. The constructor builds the view, wires the buttons and the quantity watcher, and parses
 * the cached details into bean, which fills the header and the color grid. Tapping a color sets
 * the shared fields str_color, int_color and kucunNum and the tag on pop_ok, and the quantity
 * buttons, the watcher and the confirm button all read these. The flag b picks the cart path or
 * the buy-now path. Each dismissal runs the callback, and dissmiss() also cancels an unfinished
 * cart request.
 */
package com.evnenor.phone.boss.jf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evnenor.phone.boss.jf.bean.GoodsDetailsBean;
import com.evnenor.phone.boss.jf.bean.LoginErrorBean;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.MyAsyncTask;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.StringTransform;
import com.evnenor.phone.boss.util.ToastUtil;
import com.telrivio.library.mjj.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

@SuppressLint("CommitPrefEdits")
public class BabyPopWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

	private ImageView pop_del;

	private TextView pop_ok;

	private PopupWindow popupWindow;

	private TextView pop_reduce;

	private EditText pop_num;

	private TextView pop_add;

	private final int ADDORREDUCE = 1;

	private OnOKClickListener listener;

	// *******回调********
	private BabyPopCallBack callBack;

	/**
	 * Its only method is called from onDismiss, so it runs every time the popup closes, whatever
	 * closed it.
	 */
	public interface BabyPopCallBack {
		public void ChangeBackGround();
	}

	// **********控件加载*****************
	private ImageView iv_adapter_grid_pic;
	private TextView tv_adapter_grid_price;
	private TextView tv_adapter_grid_kucun;
	private TextView tv_adapter_grid_color;
	private NoScrollGridView gv_adapter;
	private DisplayImageOptions mOptions;
	/**
	 * An empty string means no color is chosen yet, and every button and the quantity watcher
	 * check for it before acting.
	 */
	private String str_color = "";
	/**
	 * Holds the attrId of the chosen color. It is set only when that color has stock, so choosing
	 * an out-of-stock color keeps the earlier id.
	 */
	private int int_color = -1;
	/**
	 * Starts as the whole product's storage from fillData and is replaced by the per-color storage
	 * each time a color is tapped.
	 */
	private int kucunNum =0;
	/**
	 * The constructor casts to this type, so passing any other Activity throws a
	 * ClassCastException.
	 */
	private GoodsDetailsActivity activity;
	private GoodsDetailsBean bean;
	/**
	 * True sends the confirm button to the buy-now screen; false adds the item to the cart.
	 */
	private boolean b;

	public BabyPopWindow(Activity activity, BabyPopCallBack callBack,boolean b) {
		this.activity = (GoodsDetailsActivity) activity;
		this.callBack = callBack;
		this.b=b;
		initView();
	}
	

	

	private void initView() {
		
        mOptions = new DisplayImageOptions.Builder()  
        .showImageForEmptyUri(R.drawable.img_moren_picture_small)  
        .showStubImage(R.drawable.img_moren_picture_small)  
        .showImageOnFail(R.drawable.img_moren_picture_small_shibai)  
        .cacheInMemory()  
        .cacheOnDisc()  
        .bitmapConfig(Bitmap.Config.RGB_565)  
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
        .build();
        
        // The details JSON comes from the key "goods_details"; a missing value yields the empty
        // default and takes the failure toast branch below.
        String result=SharedPregerencesUtils.getString(activity, "goods_details", "");

		
		View view = LayoutInflater.from(activity).inflate(
				R.layout.jf_adapter_popwindow, null);

		pop_add = (TextView) view.findViewById(R.id.pop_add);
		pop_reduce = (TextView) view.findViewById(R.id.pop_reduce);
		pop_num = (EditText) view.findViewById(R.id.pop_num);
		pop_ok = (TextView) view.findViewById(R.id.pop_ok);
		pop_del = (ImageView) view.findViewById(R.id.pop_del);
		
		iv_adapter_grid_pic=(ImageView) view.findViewById(R.id.iv_adapter_grid_pic);
		tv_adapter_grid_price=(TextView) view.findViewById(R.id.tv_adapter_grid_price);
		tv_adapter_grid_kucun=(TextView) view.findViewById(R.id.tv_adapter_grid_kucun);
		tv_adapter_grid_color=(TextView) view.findViewById(R.id.tv_adapter_grid_color);
		gv_adapter=(NoScrollGridView) view.findViewById(R.id.gv_adapter);
		
        pop_add.setOnClickListener(this);
		pop_reduce.setOnClickListener(this);
		pop_ok.setOnClickListener(this);
		pop_del.setOnClickListener(this);
		// The watcher is attached before any data is loaded. It also fires on every setText made
		// by the buttons and the color adapter.
		UpdateNum();

		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		// A background drawable is set so the window can be dismissed by touching outside it or
		// pressing back.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(this);
		
		//*****加载数据*************************************
		if(result!=null&&!result.equals("")){
			fillData(result);
		}else{
			ToastUtil.show(activity, "获取数据失败");
		}

	}
	
	private void UpdateNum(){
		pop_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// With no color chosen, an emptied field is reset to "1" and the reminder toast
				// shows on every edit.
				if (str_color.equals("")) {
					if (s.toString() == null
							|| s.toString().equals("")) {
						pop_num.setText("1");
					}
					ToastUtil.show(activity, "您还没有选择颜色");
				} else if (s.toString() == null
						|| s.toString().equals("")) {
					pop_num.setText("1");
				} else {

					// Keeps the typed number within range. For example, with stock 5, typing 9 is
					// clamped to "5". The minimum is 1 when there is stock and 0 when there is
					// none, so an empty stock still accepts "0".
					if (StringTransform.str2Int(s.toString().trim()) > kucunNum) {
						Toast.makeText(activity, "不能超过库存产品数量", Toast.LENGTH_SHORT)
								.show();
						// This setText runs afterTextChanged again with the clamped value. That
						// value is now within range, so the watcher stops there.
						pop_num.setText(kucunNum + "");
					} else if (StringTransform.str2Int(s.toString().trim()) < (kucunNum > 0 ? 1 : 0)) {
						Toast.makeText(activity, "购买数量不能低于1件", Toast.LENGTH_SHORT)
								.show();
						pop_num.setText("1");
					}
				}
			}
		});
	}
	
	/**
	 * Only status 200 with non-null data fills the views; anything else shows the failure toast
	 * and leaves the grid empty.
	 */
	private void fillData(String result){
		Gson gson=new Gson();
		bean=gson.fromJson(result, GoodsDetailsBean.class);
		if(bean.status==200&&bean.data!=null){
			if(bean.data.productPic!=null&&!bean.data.productPic.equals("")){
				ImageLoader.getInstance().displayImage(bean.data.productPic, iv_adapter_grid_pic, mOptions);
			}else{
				iv_adapter_grid_pic.setImageResource(R.drawable.img_moren_picture_small);
			}
			
			tv_adapter_grid_price.setText("￥"+bean.data.productPrice);
		
			kucunNum=bean.data.productStorage;
			tv_adapter_grid_kucun.setText("库存"+kucunNum+"件");
			final List<GoodsDetailsBean.productColor> hairColorList=bean.data.productColor;
			// *******头发颜色
			if (hairColorList != null) {
				// An empty list sets no adapter, so no color can be picked and every button keeps
				// showing the choose-a-color toast.
				if (hairColorList.size() == 0) {
				ToastUtil.show(activity, "没有合适的颜色");
				} else {
					MyhairColorAdapter myhairColorAdapter = new MyhairColorAdapter(
							hairColorList);
					gv_adapter.setAdapter(myhairColorAdapter);

				}
			} else {
				ToastUtil.show(activity, "获取数据失败");
			}
		}else{
			ToastUtil.show(activity, "获取数据失败");
		}
	}
	
	
	

	public void setOnOKClickListener(OnOKClickListener listener) {
		this.listener = listener;
	}

	public interface OnOKClickListener {
		public void onClickOKPop();
	}

	@Override
	public void onDismiss() {
		callBack.ChangeBackGround();
	}

	/**
	 * Despite its name, this shows the window at the bottom of the parent's window. Focus and
	 * outside touch are set after showing, and update() applies them to the window already on
	 * screen.
	 */
	public void showAsDropDown(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	/**
	 * The request is cancelled only while it is still running, that is, when its state is not
	 * failure, success or cancelled. The request callbacks call this again after the window has
	 * already closed.
	 */
	public void dissmiss() {
		popupWindow.dismiss();
		if(httpHandler!=null){
			if(httpHandler.getState()!=HttpHandler.State.FAILURE && httpHandler.getState()!=HttpHandler.State.SUCCESS
					&& httpHandler.getState()!=HttpHandler.State.CANCELLED ){
				httpHandler.cancel();
			}
		}
	}

	public boolean isShow() {
		return popupWindow.isShowing();
	}
	/**
	 * Set by setSaveData and null until the first cart request.
	 */
	private HttpHandler<String> httpHandler=null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_del:
			dissmiss();
			break;
		case R.id.pop_reduce:
			if(str_color.equals("")){
				Toast.makeText(activity, "亲，你还没有选择颜色哟~",Toast.LENGTH_SHORT).show();
			}else{
				// Compares the text with "1" instead of parsing it. For example, "3" becomes "2",
				// and the watcher then checks the new value.
				if (!pop_num.getText().toString().equals(1+"")) {
					String num = pop_num.getText().toString();
					String num_reduce = ((StringTransform.str2Int(num)) - 1) + "";
					pop_num.setText(num_reduce);
				} else {
					Toast.makeText(activity, "购买数量不能低于1件", Toast.LENGTH_SHORT)
							.show();
				}
			}
			
			break;
		case R.id.pop_add:
			if(str_color.equals("")){
				Toast.makeText(activity, "亲，你还没有选择颜色哟~",Toast.LENGTH_SHORT).show();
			}else{
				// Compares the text with the stock as a string. With stock 5, "4" becomes "5", and
				// at "5" the over-stock toast shows.
				if (!pop_num.getText().toString().equals(kucunNum+""+"")) {
					String num = pop_num.getText().toString();
					String num_add = ((StringTransform.str2Int(num)) + 1) + "";
					pop_num.setText(num_add);
				} else {
					Toast.makeText(activity, "不能超过库存产品数量", Toast.LENGTH_SHORT)
							.show();
				}
			}
			
			break;
		case R.id.pop_ok:
			if(str_color.equals("")){
				Toast.makeText(activity, "亲，你还没有选择颜色哟~",Toast.LENGTH_SHORT).show();
			}else if((Integer)pop_ok.getTag()==0){
				Toast.makeText(activity, "您所选择的颜色已暂无库存",Toast.LENGTH_SHORT).show();
			}else{
				if(!b){
					if(bean.status==200&&bean.data!=null){
						  // Closes the window in onPreExecute, then sends the cart request from
						  // the background step.
						  new MyAsyncTask(){
					        	@Override
					        	protected void onPreExecute() {
					        		dissmiss();
					        	}

								@Override
								protected void onPostExecute() {
								}
					    
							    @Override
							    protected void doInBackgroundExecute() {
							    	 setSaveData();
							    }
						  }.execute();
					}else{
						ToastUtil.show(activity, "获取数据失败");
						 dissmiss();
					}
				}else{
					// Passes the chosen color name and id, the quantity text and the product
					// fields to the buy-now screen. from_where is fixed to 1.
					if(bean.data!=null){
						Intent  intent =new Intent(activity, BuyNowActivcity.class);
						Bundle bundle=new Bundle();
						if(bean.data.productPic!=null&&!bean.data.productPic.equals("")){
							bundle.putString("product_pic", bean.data.productPic );
						}
						if(bean.data.productName!=null&&!bean.data.productName.equals("")){
							bundle.putString("product_name", bean.data.productName );
						}
						bundle.putString("product_color", str_color);
						bundle.putFloat("product_price", bean.data.productPrice);
						bundle.putString("product_num",pop_num.getText().toString());
						bundle.putInt("product_storage",bean.data.productStorage);
						bundle.putString("product_id", activity.getProductID());
						bundle.putInt("product_colorid", int_color);
						// Reads productLength from the cached details with no null check of its
						// own.
						bundle.putInt("product_lengthid", bean.data.productLength.attrId);
						bundle.putInt("from_where", 1);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						 dissmiss();
					}
					
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Posts the user, product, quantity text, price and color id to ShopCartInfo/add. The handler
	 * is kept so that dissmiss can cancel a request still running. Without a network, only a toast
	 * is shown.
	 */
	private void setSaveData() {
		if (NetUtils.hasNetwork(activity)) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", ApplicationEx.getInstance()
					.getBossInfo().getUserId());
			params.addBodyParameter("productId", activity
					.getProductID()
					+ "");
			params.addBodyParameter("orderAmount", pop_num
					.getText().toString());
			params.addBodyParameter("productPrice", bean.data.productPrice
					+ "");
			params.addBodyParameter("productColor", int_color + "");
			String caradd_url = Config.URL + "ShopCartInfo/add";
			httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
					caradd_url, params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtil
									.show(activity, "添加到购物车失败");
							dissmiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							procressData(responseInfo.result);
						}
					});
		} else {
			ToastUtil.show(activity, "当前无网络连接，请检查网络");
		}
	}
	/**
	 * Only status 200 in the reply counts as success. Either way the window is dismissed, and the
	 * raw reply is printed on failure.
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		LoginErrorBean errorBean = gson.fromJson(result,
				LoginErrorBean.class);
		if (errorBean.status == 200) {
			ToastUtil
					.show(activity, "添加到购物车成功");
			dissmiss();
		} else {
			System.out.println(result);
			ToastUtil
					.show(activity, "添加到购物车失败");
			dissmiss();
		}
	}
	/**
	 * Caches the row's TextView so a recycled row skips findViewById.
	 */
	class FlagViewHolder {// 颜色适配器的布局控件

		TextView tv_flag;
	}

	public class MyhairColorAdapter extends BaseAdapter {
		private List<GoodsDetailsBean.productColor> mhairColorList;

		public MyhairColorAdapter(List<GoodsDetailsBean.productColor> hairColorList) {
			mhairColorList = hairColorList;
		}

		@Override
		public int getCount() {
			return mhairColorList.size();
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
			FlagViewHolder flagViewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.jf_item_flag_color, null);
				flagViewHolder = new FlagViewHolder();
				flagViewHolder.tv_flag = (TextView) convertView
						.findViewById(R.id.tv_flag);
				convertView.setTag(flagViewHolder);
			} else {
				flagViewHolder = (FlagViewHolder) convertView.getTag();
			}

			// Stores the row position on the TextView so the click listener, created per bind, can
			// read which color was tapped after rows are recycled.
			flagViewHolder.tv_flag.setTag(position);

			flagViewHolder.tv_flag.setText(mhairColorList.get(position).attrName);

			// Flag 0 draws an unselected chip with black text; flag 1 draws a selected chip with
			// white text.
			if (mhairColorList.get(position).getFlag() == 0) {
				flagViewHolder.tv_flag
						.setBackgroundResource(R.drawable.btn_defing_bg1);
				flagViewHolder.tv_flag.setTextColor(Color.parseColor("#000000"));
			} else if (mhairColorList.get(position).getFlag() == 1) {
				flagViewHolder.tv_flag
						.setBackgroundResource(R.drawable.btn_defing_bg6);
				flagViewHolder.tv_flag.setTextColor(Color.parseColor("#ffffff"));
			}

			flagViewHolder.tv_flag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int n = (Integer) v.getTag();
					// Tapping the color already selected does nothing. Otherwise all flags are
					// cleared and only the tapped one is set, so at most one color is selected at
					// a time.
					if (mhairColorList.get(n).getFlag() == 0) {
						for (int i = 0; i < mhairColorList.size(); i++) {
							mhairColorList.get(i).setFlag(0);
						}
						mhairColorList.get(n).setFlag(1);
						kucunNum=StringTransform.str2Int(mhairColorList.get(n).colorProductStorage);
						tv_adapter_grid_color.setText(mhairColorList.get(n).attrName);
						tv_adapter_grid_kucun.setText("库存"+mhairColorList.get(n).colorProductStorage+"件");
						// str_color is set before pop_num changes below, so the watcher fired by
						// that setText sees a chosen color and checks the new kucunNum.
						str_color = mhairColorList.get(n).attrName;
						notifyDataSetChanged();
						// Stock given as "0" or "" counts as out of stock. The quantity becomes
						// "0", which the watcher accepts because both kucunNum and the minimum are
						// 0 for "0". The tag 0 then blocks the confirm button.
						if (mhairColorList.get(n).colorProductStorage
								.equals("0")
								|| mhairColorList.get(n).colorProductStorage
										.equals("")) {
							pop_num.setText("0");
							ToastUtil.show(activity, "您选择的颜色商品已无库存");
							pop_ok.setTag(0);
						} else {
							pop_ok.setTag(1);
							// With at least one item in stock, "1" passes the watcher unchanged,
							// and only now is int_color updated to this color's id.
							pop_num.setText("1");
							int_color=mhairColorList.get(n).attrId;
						}

					}
				}
			});
			return convertView;
		}

	}
	
	

}
