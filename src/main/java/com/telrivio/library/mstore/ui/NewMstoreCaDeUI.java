/*
 * Shows a paged grid of goods for one top-level category given in the launching intent, with a
 * horizontal strip of subcategory chips, a sort popup and a filter panel that slides in from the
 * right. Each way the list can change (chip tap, sort pick, filter confirm or restore, pull down)
 * sets the shared fields PageNo, secondKeyattrid, flag or dataMap, and then calls getDataFromNet.
 * getDataFromNet posts those fields as one multipart form and, on success, either replaces mList
 * (page 0) or appends to it. Filter attributes are fetched on demand by getAttribute into nmList
 * and handed, together with dataMap, to NewMstoreShaiAdapter. onCreate must run initUI before
 * initData, because initData writes tv_title, and initData before bindEvent, because the adapters
 * wrap textList and mList.
 */
package com.telrivio.library.mstore.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.GoodsListAdapter;
import com.telrivio.library.mstore.adapter.NewMstoreShaiAdapter;
import com.telrivio.library.mstore.bean.CategoryBean;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.telrivio.library.mstore.bean.NewMstoreAttare;
import com.telrivio.library.mstore.bean.TextBean;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.HorizontalListView;
import com.telrivio.library.view.NetMessageView;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * ViewHolder is suppressed because SecondTextAdapter inflates a fresh view on every getView call,
 * and UseSparseArrays because the chip selection state is kept in a HashMap with Integer keys.
 */
@SuppressLint({ "ViewHolder", "UseSparseArrays" })
public class NewMstoreCaDeUI  extends BaseActivity implements View.OnClickListener{
	private ImageButton btn_back;
	private TextView tv_title;
	private HorizontalListView hlv_mstore_catede;
	private TextView tv_newmstore_jiage;
	private TextView tv_newmstore_shaixuan;
	private ImageView iv_newmstore_shaixuan;
	private PullToRefreshGridView ptrgv_new_myhairshop;
	private NetMessageView view_new_myhairshop_no;
	private LinearLayout ll_shaixuan;
	private ListView listview;
	private TextView tv_confirm;
	private TextView tv_restore;
	private View new_textloading;
	private ImageView progress_image;
	private PopupWindow popupWindow;
	private View view_bg;
	private SecondTextAdapter textAdapter;
	private LinearLayout ll_catede_bg;
	
	// Subcategory chips; index 0 is always the 全部 entry with an empty id, followed by the entries
	// from bean.
	private List<TextBean> textList;
	// Goods now shown; the grid adapter and the grid's item-click handler both index into this
	// same list.
	private List<GoodsBean> mList;
	private GoodsListAdapter goodsListAdapter;
	private Dialog mDialog;
	// Filter attributes; while it is empty, tapping the filter button fetches them instead of
	// opening the panel.
	private List<NewMstoreAttare> nmList;
	// Chip position to selected flag; after construction or a chip tap exactly one position is
	// true, and getView unboxes the value, so every chip position needs an entry.
	private HashMap<Integer, Boolean> map = new HashMap<>();

	// Sent as oneSortId by both the goods request and the attribute request.
	private String attrtadeId;
	private String attrtadeName;
	private int flag = 3;//标志2为按价格高到低,1为低到高，3为按销量高到低
	// Zero-based page index sent to the server; when it is 0 a successful response replaces mList
	// instead of extending it.
	private int PageNo = 0;
	// Overwritten by each successful goods response; it starts at 1 so that the first pull-up is
	// not refused before any data arrives.
	private int totalPage = 1;
	private int pageSize = 16;
	// Starts empty, matching the id of the leading 全部 chip, and is sent as secondId.
	private String secondKeyattrid = "";
	private CategoryBean bean;
	// Only the values are sent, each as its own attributeValueId part; the keys never leave the
	// device.
	private Map<String, String> dataMap = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three steps depend on each other in this order: views first, then the lists and
		// intent data, then the adapters and the first request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mstore_catedeui);
		initUI();
		initData();
		bindEvent();
	}
	// Builds the lists that the adapters created later in bindEvent will wrap, and reads the
	// category id, name and optional CategoryBean from the intent.
	private void initData() {
		mDialog = BaseDialogs.alertProgress(this);
		textList = new ArrayList<TextBean>();
		mList = new ArrayList<GoodsBean>();
		nmList = new ArrayList<NewMstoreAttare>();
		textList.clear();
		nmList.clear();

		textList.add(new TextBean("", "全部", 1));
		attrtadeId = getIntent().getStringExtra("attrtadeId");
		attrtadeName = getIntent().getStringExtra("attrtadeName");
		// When no bean is passed, the strip holds only the 全部 chip.
		bean = (CategoryBean) getIntent().getSerializableExtra("bean");
		tv_title.setText(attrtadeName);
		if (bean != null) {

			textList.addAll(bean.secondSortList);
		}
	}
	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		hlv_mstore_catede = (HorizontalListView) findViewById(R.id.hlv_mstore_catede);
		tv_newmstore_jiage = (TextView) findViewById(R.id.tv_newmstore_jiage);
		tv_newmstore_shaixuan = (TextView) findViewById(R.id.tv_newmstore_shaixuan);
		iv_newmstore_shaixuan = (ImageView) findViewById(R.id.iv_newmstore_shaixuan);
		ptrgv_new_myhairshop = (PullToRefreshGridView) findViewById(R.id.ptrgv_new_myhairshop);
		view_new_myhairshop_no = (NetMessageView) findViewById(R.id.view_new_myhairshop_no);
		ll_shaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
		listview = (ListView) findViewById(R.id.listview);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_restore = (TextView) findViewById(R.id.tv_restore);
		new_textloading = findViewById(R.id.new_textloading);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		view_bg = findViewById(R.id.view_bg);
		ll_catede_bg = (LinearLayout) findViewById(R.id.ll_catede_bg);
		
		ptrgv_new_myhairshop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is used directly as an index into mList to get the product
				// passed to the detail screen.
				String productId = mList.get(position).getProductId();
				Intent intent = new Intent(NewMstoreCaDeUI.this,MStoreGoodDetailsUI.class);
				intent.putExtra("productId", productId);
				intent.putExtra("productType", mList.get(position).productType);
				intent.putExtra("flag", false);
				startActivity(intent);
			}
			
			
		});
		ptrgv_new_myhairshop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pulling down resets to the first page, so the response replaces the whole list.
				PageNo = 0;
				getDataFromNet();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				
				// Pull-up takes the next page index from the number of goods already loaded. If it
				// passes the last index, totalPage - 1, nothing is requested: with totalPage 3, an
				// index of 3 is refused and the no-more toast is shown instead.
				PageNo = PageUtil.getPage(mList.size(), pageSize);
				if (PageNo > totalPage - 1) {
					// Sent through mHandler, so the toast and onRefreshComplete run in a later
					// pass of the main loop instead of inside the refresh callback.
					mHandler.sendEmptyMessage(0);
				} else {
					getDataFromNet();
				}
			}
		});
		view_new_myhairshop_no.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			
			@Override
			public void onRefreshDeal() {
				// Retry from the error view hides it and repeats the request with whatever page,
				// sort and filters are currently set.
				view_new_myhairshop_no.setVisibility(View.GONE);
				showLoading(new_textloading, progress_image);
				getDataFromNet();
			}
		});
	}
	// Handles only message 0, the "no more data" case sent by pull-up, which also ends the refresh
	// spinner.
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0){
				ToastUtils.showShort(NewMstoreCaDeUI.this, getResources().getString(R.string.data_nomore));
				ptrgv_new_myhairshop.onRefreshComplete();
			}
		}
	};
	

	@Override
	protected void bindEvent() {
		tv_restore.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_newmstore_shaixuan.setOnClickListener(this);
		iv_newmstore_shaixuan.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		view_bg.setOnClickListener(this);
		tv_newmstore_jiage.setOnClickListener(this);
		// The adapter constructor also seeds map, marking chip 0 (全部) as the selected chip.
		textAdapter = new SecondTextAdapter(this, textList);
		hlv_mstore_catede.setAdapter(textAdapter);
		hlv_mstore_catede.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// All chips are cleared and then only the tapped one is marked, so one chip stays
				// highlighted.
				for(int i = 0;i<textList.size();i++){
					map.put(i, false);
				}
				map.put(position, true);
				secondKeyattrid = textList.get(position).secondSortId;
				// A new subcategory starts again at page 0, so its goods replace the current list
				// instead of being appended.
				PageNo = 0;
				if(textAdapter != null){
					textAdapter.notifyDataSetChanged();
				}
				showLoading(new_textloading, progress_image);
				getDataFromNet();
			}
		});
		goodsListAdapter = new GoodsListAdapter(this, mList);
		ptrgv_new_myhairshop.setAdapter(goodsListAdapter);
		showLoading(new_textloading, progress_image);
		getDataFromNet();
	}
	
	// Slides the filter panel in over 300 ms while fading in the dim background. view_bg stays
	// unclickable until the slide ends, so a tap during the animation cannot start the hide
	// sequence.
	private void showSXLayout(final List<NewMstoreAttare> nmList, final boolean isRestore){
		view_bg.setClickable(false);
		Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right);
		loadAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				ll_catede_bg.setVisibility(View.VISIBLE);
				view_bg.setClickable(true);
			}
		});
		loadAnimation.setDuration(300);
		ll_catede_bg.startAnimation(loadAnimation);
		
		Animation loadAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_customer);
		loadAnimation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The filter list adapter is rebuilt as the fade starts, with isRestore false, so
				// earlier picks in dataMap stay selected when the panel is reopened.
				updateView(nmList,false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view_bg.setVisibility(View.VISIBLE);
			}
		});
		view_bg.startAnimation(loadAnimation2);
	}
	// With isRestore true, dataMap is cleared before the new adapter is built, so the list shows
	// no picks; otherwise the existing picks are kept.
	protected void updateView(List<NewMstoreAttare> nmList2,boolean isRestore) {
		if(isRestore){
			dataMap.clear();
		}
		listview.setAdapter(new NewMstoreShaiAdapter(this,nmList2,dataMap));
	}
	
	// Mirrors showSXLayout. It ends with both views INVISIBLE, not GONE, and onClick and onKeyDown
	// treat anything other than VISIBLE as closed.
	private void hintSXLayout(){
		view_bg.setClickable(false);
		Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right);
		loadAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				ll_catede_bg.setVisibility(View.INVISIBLE);
				view_bg.setClickable(true);
			}
		});
		loadAnimation.setDuration(300);
		ll_catede_bg.startAnimation(loadAnimation);
		Animation loadAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_customer);
		loadAnimation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view_bg.setVisibility(View.INVISIBLE);
				ll_catede_bg.setVisibility(View.INVISIBLE);
			}
		});
		view_bg.startAnimation(loadAnimation2);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_newmstore_shaixuan:
			case R.id.iv_newmstore_shaixuan:
				// The first tap loads the attributes behind a progress dialog and opens the panel
				// on success; later taps reuse nmList. If the server returns no attributes, nmList
				// stays empty and each tap asks again.
				if(nmList.size() > 0){
					showSXLayout(nmList,false);
				}else {
					mDialog.show();
					getAttribute();
				}
				break;
			case R.id.view_bg:
				// A tap on the dim background closes the panel only when both it and the panel are
				// fully shown.
				if(view_bg.getVisibility() == View.VISIBLE && ll_catede_bg.getVisibility() == View.VISIBLE){
					hintSXLayout();
				}
				
				break;
			case R.id.tv_newmstore_jiage:
				// The sort label toggles the popup: one tap opens it, the next tap dismisses it.
				if(popupWindow != null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					showPopJg(v);
				}
				break;
			case R.id.btn_back:
				finish();
				break;
			case R.id.tv_confirm:
				hintSXLayout();
				// The panel is closed either way, but goods are reloaded only if at least one
				// filter value is picked; otherwise a toast asks for a choice. The grid stays
				// hidden until nodata shows it again.
				if(dataMap != null && dataMap.size() > 0){
					PageNo = 0;
					ptrgv_new_myhairshop.setVisibility(View.GONE);
					showLoading(new_textloading, progress_image);
					getDataFromNet();
				}else{
					ToastUtils.showShort(this,getResources().getString(R.string.msc_xuanzeshaixuan));
				}
				break;
			case R.id.tv_restore:
				hintSXLayout();
				// Restore clears the picks both in the panel list and in dataMap, then reloads
				// from page 0 with no attribute filter.
				if(nmList.size() > 0){
					updateView(nmList,true);
				}
				dataMap.clear();
				PageNo = 0;
				getDataFromNet();
				
				break;
		}
	}
	// Sends the current page, page size, category, subcategory, sort flag and picked attribute
	// values as a multipart POST. The callbacks end the refresh spinner and loading view, then
	// either fill mList or show the error view.
	private void getDataFromNet() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		// The group code is read from SharedPreferences under userGroupCode on each request.
		map.put("groupBCode", SPUtils.getSharePreStr(getApplicationContext(), "userGroupCode"));
		map.put("pageNo", String.valueOf(PageNo));
		map.put("pageSize", String.valueOf(pageSize));
		map.put("oneSortId", attrtadeId);
		map.put("secondId", secondKeyattrid);
		map.put("orderType", String.valueOf(flag));
		if (params != null && map != null) {
			Iterator<Map.Entry<String, String>> entryIterator = map
					.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry<String, String> entry = entryIterator.next();
				String key = entry.getKey();
				String value = entry.getValue();

				// Each value is encoded as a UTF-8 text part; if encoding fails, the exception is
				// logged and that part is left out.
				try {
					multipartEntity.addPart(key, new StringBody(value, Charset
							.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Every picked value is added under the same key, so two picks produce two
		// attributeValueId parts in one form.
		if (dataMap != null && dataMap.size() > 0) {
		Iterator<Map.Entry<String, String>> entryIterator = dataMap
				.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Map.Entry<String, String> entry = entryIterator.next();
			String key = "attributeValueId";
			String value = entry.getValue();

			try {
				multipartEntity.addPart(key, new StringBody(value, Charset
						.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		}
		
		params.setBodyEntity(multipartEntity);
		// 上面的参数写完
		String url = "http://api.shop.example/evnenor//mall/getPublicProductListForApp";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			// A network failure hides the grid and shows the error view, whose retry listener
			// repeats the request with the current state.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ptrgv_new_myhairshop.onRefreshComplete();
				hideLoading(new_textloading, progress_image);
				ptrgv_new_myhairshop.setVisibility(View.GONE);
				view_new_myhairshop_no.setVisibility(View.VISIBLE);
				view_new_myhairshop_no.showNetError(getResources().getString(R.string.data_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responInfo) {
				// The refresh spinner and loading view are ended first, in both callbacks, so they
				// stop whatever the outcome. A JSONException after this point is logged and shows the error view.
				ptrgv_new_myhairshop.onRefreshComplete();
				hideLoading(new_textloading, progress_image);
				try {
					JSONObject obt = new JSONObject(responInfo.result);
					// Only status 200 is treated as success; any other status shows the error view
					// but leaves mList as it was.
					if (obt.optInt("status") == 200) {
						JSONObject object = obt.optJSONObject("data");
						// totalPage is refreshed on every success, so the pull-up limit follows
						// the latest filter and sort.
						totalPage = object.optInt("totalPage");
						String pageItems = object.optString("pageItems");
						List<GoodsBean> pl = FastJsonTools.getBeans(pageItems, GoodsBean.class);
						// Page 0 replaces the list. A later page that comes back empty only shows
						// the no-more toast, and the list stays the same.
						if(PageNo == 0){
							mList.clear();
						}else{
							if(pl.size() == 0){
								ToastUtils.showShort(NewMstoreCaDeUI.this, getResources().getString(R.string.data_nomore));
							}
						}
						mList.addAll(pl);
						goodsListAdapter.notifyDataSetChanged();
						// Runs after the append, so the empty view reflects the whole list and not
						// just this page.
						nodata();
					} else {
						ptrgv_new_myhairshop.setVisibility(View.GONE);
						view_new_myhairshop_no.setVisibility(View.VISIBLE);
						view_new_myhairshop_no.showNetError(getResources().getString(R.string.data_error));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					ptrgv_new_myhairshop.setVisibility(View.GONE);
					view_new_myhairshop_no.setVisibility(View.VISIBLE);
					view_new_myhairshop_no.showNetError(getResources().getString(R.string.data_error));
				}
			}
		});
	}
	// Fetches the filter attributes for the current top-level category. On success it stores them
	// and opens the filter panel.
	private void getAttribute() {
		String url = "http://api.shop.example/evnenor//mall/getOneSortAttributeListForApp";
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(
				url);
		params.addBodyParameter("groupBCode", SPUtils
				.getSharePreStr(getApplicationContext(), "userGroupCode"));
		params.addBodyParameter("oneSortId", attrtadeId);

		x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(getApplicationContext(),
						getResources().getString(R.string.data_error));
			}

			@Override
			public void onFinished() {
				// onFinished runs after success and after error, so the progress dialog shown by
				// onClick is always dismissed.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(JSONObject obt) {
				if (obt.optInt("status") == 200) {
					JSONObject jsonObject = obt.optJSONObject("data");
					String attributeIdList = jsonObject
							.optString("attributeIdList");
					List<NewMstoreAttare> nl = FastJsonTools.getBeans(
							attributeIdList, NewMstoreAttare.class);
					// Only a non-empty result is kept; it is appended to nmList and opens the
					// panel right away.
					if(nl != null && nl.size()>0){
						nmList.addAll(nl);
						showSXLayout(nmList,false);
					}
				} else {
					// The server's errorMsg is shown when present; an absent error object or an
					// empty message falls back to the generic data error text.
					String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
					if(TextUtils.isEmpty(errorMsg)){
						ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.data_error));
					}else{
						ToastUtils.showShort(getApplicationContext(), errorMsg);
					}
				}
			}
		});
	}
	// Builds a new full-screen, focusable popup with three sort options each time it opens, and
	// highlights the current flag in the confirm color.
	private void showPopJg(View view) {
		View contentView = View.inflate(this, R.layout.new_mstore_selected,
				null);
		TextView tv_mstore_xl = (TextView) contentView.findViewById(R.id.tv_mstore_xl);
		TextView tv_mstore_jggd = (TextView) contentView.findViewById(R.id.tv_mstore_jggd);
		TextView tv_mstore_jgdg = (TextView) contentView.findViewById(R.id.tv_mstore_jgdg);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		// 根据选择
		if (flag == 1) {
			tv_mstore_xl.setTextColor(getResources().getColor(
					R.color.title_text));
			tv_mstore_jggd.setTextColor(getResources().getColor(
					R.color.title_text));
			tv_mstore_jgdg.setTextColor(getResources().getColor(
					R.color.confirm_mormal));
		} else if(flag == 2) {
			tv_mstore_xl.setTextColor(getResources().getColor(
					R.color.title_text));
			tv_mstore_jggd.setTextColor(getResources().getColor(
					R.color.confirm_mormal));
			tv_mstore_jgdg.setTextColor(getResources().getColor(
					R.color.title_text));
		}else{
			tv_mstore_xl.setTextColor(getResources().getColor(
					R.color.confirm_mormal));
			tv_mstore_jggd.setTextColor(getResources().getColor(
					R.color.title_text));
			tv_mstore_jgdg.setTextColor(getResources().getColor(
					R.color.title_text));
		}
		
		
		// Each option sets flag, resets to page 0, updates the sort label, closes the popup and
		// reloads. Sales is 3, price high to low is 2, price low to high is 1.
		tv_mstore_xl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 3;
				PageNo = 0;
				tv_newmstore_jiage.setText(getResources().getString(R.string.msc_xiaolingzuigao));
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				showLoading(new_textloading, progress_image);
				getDataFromNet();						
			}
		});
		tv_mstore_jggd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				PageNo = 0;
				tv_newmstore_jiage.setText(getResources().getString(R.string.msc_conggdaod));
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				showLoading(new_textloading, progress_image);
				getDataFromNet();									
			}
		});
		tv_mstore_jgdg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 1;
				PageNo = 0;
				tv_newmstore_jiage.setText(getResources().getString(R.string.msc_congddaog));
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				showLoading(new_textloading, progress_image);
				getDataFromNet();						
			}
		});
		// A background drawable is set so that touches outside the popup can dismiss it; the 0x00
		// color keeps it transparent.
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00);   
		popupWindow.setBackgroundDrawable(dw); 
		popupWindow.showAsDropDown(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back closes an open filter panel and consumes the key; only when the panel is closed
		// does it leave the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && view_bg.getVisibility() == View.VISIBLE && ll_catede_bg.getVisibility() == View.VISIBLE){
			hintSXLayout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// Chip adapter for the horizontal strip. It keeps no selection of its own and reads the outer
	// map for each position.
	class SecondTextAdapter extends BaseAdapter {
		private List<TextBean> tList;

		public SecondTextAdapter(Context con, List<TextBean> tList) {
			this.tList = tList;
			// Building the adapter overwrites any earlier selection, marking chip 0 and clearing
			// every chip from 1 to tList.size() - 1.
			map.put(0, true);
			for (int i = 1; i < tList.size(); i++) {
				map.put(i, false);
			}
		}

		/**
		 * 有多少项内容
		 */
		@Override
		public int getCount() {
			return tList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 每一项显示什么？
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each chip is
			// rebuilt whenever the strip redraws.
			View view = View.inflate(NewMstoreCaDeUI.this, R.layout.new_mstore_item_tv, null);
			TextView tv_newmstore_tv = (TextView) view.findViewById(R.id.tv_newmstore_tv);
			tv_newmstore_tv.setText(tList.get(position).secondSortName);
			
			// A selected chip gets the filled background with white text; the others get the plain
			// background with grey #4f4f4f text.
			if (map.get(position)) {
				tv_newmstore_tv.setBackgroundResource(R.drawable.new_mstore_catede_bg2);
				tv_newmstore_tv.setTextColor(Color.parseColor("#ffffff"));
			} else {
				tv_newmstore_tv.setBackgroundResource(R.drawable.new_mstore_catede_bg);
				tv_newmstore_tv.setTextColor(Color.parseColor("#4f4f4f"));
			}
			return view;
		}
	}

	// Called after each successful load. An empty mList shows the no-goods message in place of the
	// grid. Otherwise the grid is made visible again, which also undoes the hiding done by
	// tv_confirm.
	protected void nodata() {
		if (mList.size() <= 0) {
			ptrgv_new_myhairshop.setVisibility(View.GONE);
			view_new_myhairshop_no.setVisibility(View.VISIBLE);
			view_new_myhairshop_no.showEmpty(getResources().getString(R.string.msc_noshangpinfenlei));
		} else {
			ptrgv_new_myhairshop.setVisibility(View.VISIBLE);
			view_new_myhairshop_no.setVisibility(View.GONE);
		}
	}
	
}
