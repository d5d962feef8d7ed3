/*
 * Shows one product's detail screen. onCreate reads productID and flag from the launching intent,
 * binds the views, then POSTs productId to the ProductInfo/findDetail endpoint. A successful reply
 * is parsed with Gson into goodsDetailsBean and also saved in shared preferences; it fills an
 * auto-scrolling image pager with indicator dots, the name, price, sales and stock texts, and the
 * image-and-text list. The parameter tab is filled only when it is tapped. The cart and buy
 * buttons open a BabyPopWindow over a dimming overlay, and the pop's callbacks hide that overlay.
 * onResume refetches when the shared Is_refresh flag is true, and onDestroy cancels the request,
 * stops the scroll loop and leaves PinPaiActivity.activitys.
 */
package com.evnenor.phone.boss.jf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.evnenor.phone.boss.jf.fragment.CanShuFragment;
import com.evnenor.phone.boss.jf.fragment.TuWenFragment;
import com.telrivio.library.view.MyListView;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every button bound in fillData and as the OK listener of each
 * BabyPopWindow it opens.
 */
public class GoodsDetailsActivity extends FragmentActivity implements
		View.OnClickListener, BabyPopWindow.OnOKClickListener {
	private ViewPager details_pager;
	/**
	 * One inflated page view per image URL, rebuilt by initAllItems; the pager adapter, the page
	 * listener and the auto-scroll runnable all index into this list.
	 */
	private ArrayList<View> items = new ArrayList<View>();
	/**
	 * Auto-scroll task that reposts itself; it is replaced on each successful response and removed
	 * in onDestroy.
	 */
	private Runnable mPagerAction;
	/**
	 * Index of the page on show, kept between 0 and items.size()-1 by the modulo in onPageSelected
	 * and the wrap in the runnable.
	 */
	private int mCurrentItem = 0;
	/**
	 * Copy of items.size() set by initAllItems; the runnable does not move the pager while it is
	 * 0.
	 */
	private int mItem;
	private RadioGroup radioGroup;
	/**
	 * Five dots, matching the five URLs procressData can collect at most (productPic plus
	 * detailPicture1 to 4), so mCurrentItem always has a dot.
	 */
	private int[] radioButtonID = { R.id.radio0, R.id.radio1, R.id.radio2,
			R.id.radio3, R.id.radio4 };
	/**
	 * Makes the first run of the runnable show page 0 instead of advancing.
	 */
	private boolean isFrist = true;
	private ImageView iv_goodsdetails_goodscar;
	private ImageView ib_goodsdetails_kefu;
	private ImageView ib_goodsdetails_pinpaidian;
	private Button btn_joinin_car;// 加入购物车
	private Button btn_buy_now;// 立即购买
	/**
	 * Starts false, so onClickOKPop shows the add-to-cart toast until this is set.
	 */
	boolean isClickBuy = false;

	/**
	 * Translucent overlay shown while a BabyPopWindow is open.
	 */
	private LinearLayout all_choice_layout;
	private Dialog mdialog;

	private BabyPopWindow popWindow;
	private TextView tv_goodsdetails_name;
	private TextView tv_goodsdetails_price;
	private TextView tv_goodsdetails_paynum;
	private TextView tv_goodsdetails_kuncun;
	private TextView tv_goodsdetails_didian;
	/**
	 * Taken from the intent extra "productID" and sent as productId only when it is non-empty.
	 */
	private String productID;
	/**
	 * Null until the first successful response; setTuwenData and setCanshuData check it before
	 * use.
	 */
	private GoodsDetailsBean goodsDetailsBean;
	private TextView tv_goodsdetails_tuwen;
	private View view_tuwen;// 图文介绍下面红色指示线
	private TextView tv_goodsdetails_canshu;
	private View view_canshu;// 产品参数下面红色指示线
	private TextView tv_goodsdetail_no;// 没货时候显示
	/**
	 * 图文
	 */
	private MyListView lv_tuwen;
	private TextView tv_notuwen;
	/**
	 * 参数
	 */
	private TextView tv_canshu_pinpai;
	private TextView tv_canshu_jiancheng;
	private TextView tv_canshu_length;
	private TextView tv_canshu_number;
	private TextView tv_canshu_midu;
	private TextView tv_canshu_color;
	private TextView tv_canshu_caizhi;
	private ScrollView scrollView;
	private TuWenFragment tuWenFragment;
	private CanShuFragment canShuFragment;
	private LinearLayout ll_canshu;//整个参数的父View

	/**
	 * Returns the data stored by procressData, or null before a successful response.
	 */
	public GoodsDetailsBean.GoodsDetailsData getHairInfo() {
		return HairInfo;
	}

	public void setHairInfo(GoodsDetailsBean.GoodsDetailsData hairInfo) {
		HairInfo = hairInfo;
	}
	/**
	 * Intent extra "flag"; when true this activity is registered in PinPaiActivity.activitys and
	 * removed from it in onDestroy.
	 */
	private boolean flag =false;
	/**
	 * Parsed product data; the brand-shop click needs its brand and groupCode to be non-empty.
	 */
	private GoodsDetailsBean.GoodsDetailsData HairInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jf_activity_goodsdetails);
		// Created before any request because the request callbacks show and dismiss it.
		mdialog = LDialogs.alertProgress(this);
		// initView runs first because it reads the productID that getDataFromNet sends and binds
		// the views that fillData gives listeners to.
		initView();
		fillData();
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// 获取URL数据
		getDataFromNet();
		// The request is asynchronous, so listeners are attached at once while the texts are still
		// empty; clicks on brand or parameters before the reply find null data.
		iv_goodsdetails_back.setOnClickListener(this);
		iv_goodsdetails_goodscar.setOnClickListener(this);
		tv_goodsdetails_tuwen.setOnClickListener(this);
		tv_goodsdetails_canshu.setOnClickListener(this);
		ib_goodsdetails_kefu.setOnClickListener(this);
		ib_goodsdetails_pinpaidian.setOnClickListener(this);
		btn_joinin_car.setOnClickListener(this);
		btn_buy_now.setOnClickListener(this);
	}

	/**
	 * Handle of the latest detail request; onResume may replace it, and onDestroy cancels it if it
	 * is still running.
	 */
	private HttpHandler<String> httpHandler = null;

	/**
	 * 获取URL数据
	 */
	private void getDataFromNet() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		//判断商品id
		if (productID != null && !productID.equals("")) {
			params.addBodyParameter("productId", productID + "");
		}
		// Endpoint is built from Config.URL plus a fixed path.
		String goodsdetails_url = Config.URL + "ProductInfo/findDetail";
		// 保存请求句柄，销毁时取消未完成的请求
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, goodsdetails_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The progress dialog shows as the request starts.
						mdialog.show();// dialog显示
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the views keep their layout defaults and goodsDetailsBean
						// keeps its earlier value.
						mdialog.dismiss();
						ToastUtil.show(GoodsDetailsActivity.this, "当前无网络连接，请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mdialog.dismiss();
						// The reply is processed before it is cached, so an exception thrown while
						// parsing it stops the putString call.
						procressData(responseInfo.result);
						// Raw JSON is stored under "goods_details" and overwritten on each
						// successful fetch.
						SharedPregerencesUtils.putString(
								GoodsDetailsActivity.this, "goods_details",
								responseInfo.result);

					}

				});

	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	protected void procressData(String result) {
		Gson gson = new Gson();
		goodsDetailsBean = gson.fromJson(result, GoodsDetailsBean.class);
		// Only status 200 with non-null data fills the screen; anything else shows a toast and
		// leaves the views as they were.
		if (goodsDetailsBean.status == 200 && goodsDetailsBean.data != null) {
			setHairInfo(goodsDetailsBean.data);
			// Collects the non-empty image URLs in a fixed order; for example, with only
			// productPic and detailPicture2 set the list is those two, giving two pages and dots
			// radio0 and radio1.
			List<String> list = new ArrayList<>();
			if (goodsDetailsBean.data.productPic != null
					&& !goodsDetailsBean.data.productPic.equals("")) {
				list.add(goodsDetailsBean.data.productPic);
			}
			if (goodsDetailsBean.data.detailPicture1 != null
					&& !goodsDetailsBean.data.detailPicture1.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture1);
			}
			if (goodsDetailsBean.data.detailPicture2 != null
					&& !goodsDetailsBean.data.detailPicture2.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture2);
			}
			if (goodsDetailsBean.data.detailPicture3 != null
					&& !goodsDetailsBean.data.detailPicture3.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture3);
			}
			if (goodsDetailsBean.data.detailPicture4 != null
					&& !goodsDetailsBean.data.detailPicture4.equals("")) {
				list.add(goodsDetailsBean.data.detailPicture4);
			}
			// An empty list gets one "" entry, so the pager has a single page that initPagerItem
			// fills with the default drawable.
			if (list.size() > 0) {
				initAllItems(list);
			} else {
				// 没有图片时放一个空地址，显示默认图片
				list.add("");
				initAllItems(list);
			}
			// getCount returns list.size(), which equals items.size() because initAllItems builds
			// one view per entry; the modulo in the item methods keeps the index inside items.
			details_pager.setAdapter(new PagerAdapter() {

				@Override
				public Object instantiateItem(View container, int position) {
					// The cached view is added to the pager here and returned as the page key,
					// which is why isViewFromObject compares identity.
					View layout = items.get(position % items.size());
					details_pager.addView(layout);
					return layout;
				}

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					// Removes the same cached view; pages are reused from items, not inflated
					// again.
					View layout = items.get(position % items.size());
					details_pager.removeView(layout);
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					return list.size();
				}

			});
			// 设置监听
			ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// For example, position 2 with three items gives mCurrentItem 2 and checks
					// radio2.
					mCurrentItem = position % items.size();
					details_pager.setCurrentItem(mCurrentItem);
					radioGroup.check(radioButtonID[mCurrentItem]);
					// The tap listener is set on the shown page's image each time the page is
					// selected; it opens FareImagePagerActivity with every URL in list and the
					// selected index.
					items.get(position)
							.findViewById(R.id.tuijian_header_img)
							.setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getApplicationContext(),
													FareImagePagerActivity.class);
											String[] urls = new String[list
													.size()];
											// toArray fills the presized array and returns it.
											urls = list.toArray(urls);
											intent.putExtra("image_urls", urls);
											intent.putExtra("image_index",
													position);
											startActivity(intent);
										}
									});

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			};
			details_pager.setOnPageChangeListener(pageListener);
			// Called by hand so the first page gets its dot checked and its tap listener without
			// waiting for a swipe.
			pageListener.onPageSelected(0);
			// Removes the loop from an earlier response, such as an onResume refetch, before a new
			// runnable replaces it.
			details_pager.removeCallbacks(mPagerAction);
			mPagerAction = new Runnable() {

				@Override
				public void run() {
					// With mItem at 0 the runnable still reschedules itself but does not change
					// the page.
					if (mItem != 0) {
						// Trace with three items: the first run at 100 ms shows page 0, then page
						// 1 after another 2500 ms, page 2 after 2500 more, then it wraps to 0.
						if (isFrist) {
							mCurrentItem = 0;
							isFrist = false;
						} else {
							if (mCurrentItem == items.size() - 1) {
								mCurrentItem = 0;
							} else {
								mCurrentItem++;
							}
						}
						details_pager.setCurrentItem(mCurrentItem);
						radioGroup.check(radioButtonID[mCurrentItem]);
					}
					// Reposting here keeps the loop alive until removeCallbacks stops it.
					details_pager.postDelayed(mPagerAction, 2500);// 2.5 second auto scroll
				}
			};
			// 开始自动播放
			details_pager.postDelayed(mPagerAction, 100);
			tv_goodsdetails_name.setText(goodsDetailsBean.data.productName);
			tv_goodsdetails_price.setText("￥"
					+ goodsDetailsBean.data.productPrice);
			tv_goodsdetails_paynum.setText("共销"
					+ goodsDetailsBean.data.productDealAmount + "件");
			// Stock 0 shows the out-of-stock text, greys the price and disables both buttons; any
			// other value undoes all of that, which matters when onResume refetches.
			if (goodsDetailsBean.data.productStorage == 0) {//没货
				tv_goodsdetail_no.setVisibility(View.VISIBLE);
				tv_goodsdetails_price.setTextColor(Color.parseColor("#504f49"));
				btn_buy_now.setEnabled(false);
				btn_joinin_car.setEnabled(false);
			} else {
				tv_goodsdetail_no.setVisibility(View.GONE);
				tv_goodsdetails_price.setTextColor(Color.parseColor("#FD3057"));
				btn_buy_now.setEnabled(true);
				btn_joinin_car.setEnabled(true);
			}
			tv_goodsdetails_kuncun.setText("库存"
					+ goodsDetailsBean.data.productStorage + "件");
			tv_goodsdetails_didian.setText(goodsDetailsBean.data.origin);
			// Fills the image-and-text tab now; the parameter tab is filled only when tapped.
			setTuwenData();
		} else {
			ToastUtil.show(this, "获取数据失败");
		}
	}

	/**
	 * Replaced by the response list in setTuwenData; the adapter reads it, and onLoadingComplete
	 * writes computed heights back into its entries.
	 */
	private List<GoodsDetailsBean.GoodsDetailsData.TuwenDetail> tuwenlist = new ArrayList<>();
	private MyTuWenAdapter myTuWenAdapter;

	/**
	 * 初始化图文数据
	 */
	private void setTuwenData() {
		// Needs a non-null productOutline list; the parameter block is hidden because this tab is
		// the default.
		if (goodsDetailsBean != null && goodsDetailsBean.data != null && goodsDetailsBean.data.productOutline != null && !goodsDetailsBean.data.productOutline.equals("")) {
			tuwenlist = goodsDetailsBean.data.productOutline;
			ll_canshu.setVisibility(View.GONE);
			// An empty list shows tv_notuwen instead of the list view.
			if (tuwenlist != null && tuwenlist.size() > 0) {// 有数据
				lv_tuwen.setVisibility(View.VISIBLE);
				tv_notuwen.setVisibility(View.GONE);
				// A new adapter is set on each call, both after a response and on each tap of the
				// image-text tab.
				myTuWenAdapter = new MyTuWenAdapter();
				lv_tuwen.setAdapter(myTuWenAdapter);
			} else {// 没数据
				lv_tuwen.setVisibility(View.GONE);
				tv_notuwen.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtil.show(GoodsDetailsActivity.this, "获取数据失败");

		}

	}

	/**
	 * Builds one page per URL, then hides the dots beyond the count; for example, three URLs leave
	 * radio0 to radio2 and hide radio3 and radio4.
	 */
	private void initAllItems(List<String> list) {
		items.clear();
		for (int i = 0; i < list.size(); i++) {
			items.add(initPagerItem(list.get(i)));
		}
		if (list.size() == 1) {
			findViewById(R.id.radio1).setVisibility(View.GONE);
			findViewById(R.id.radio2).setVisibility(View.GONE);
			findViewById(R.id.radio3).setVisibility(View.GONE);
			findViewById(R.id.radio4).setVisibility(View.GONE);
		} else if (list.size() == 2) {
			findViewById(R.id.radio2).setVisibility(View.GONE);
			findViewById(R.id.radio3).setVisibility(View.GONE);
			findViewById(R.id.radio4).setVisibility(View.GONE);

		} else if (list.size() == 3) {
			findViewById(R.id.radio3).setVisibility(View.GONE);
			findViewById(R.id.radio4).setVisibility(View.GONE);
		} else if (list.size() == 4) {
			findViewById(R.id.radio4).setVisibility(View.GONE);
		}
		// Set only after items is built, so the runnable sees the new count.
		mItem = items.size();
	}

	/**
	 * 初始化图片
	 */
	@SuppressWarnings("deprecation")
	private View initPagerItem(String url) {
		// Uses the large default image for empty URLs and while loading, a separate image on
		// failure, memory and disk caching, and RGB_565 bitmaps.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showStubImage(R.drawable.img_moren_picture_big)
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		LayoutInflater mLayoutInflater = getLayoutInflater();
		// Inflated without a parent; instantiateItem adds it to the pager.
		View layout = mLayoutInflater
				.inflate(R.layout.jf_tuijian_header, null);
		// 获取Item的控件并对其设置
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.tuijian_header_img);
		// An empty URL skips the loader and sets the default drawable as the background.
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, imageView, mOptions);
		} else {
			imageView.setBackgroundResource(R.drawable.img_moren_picture_big);
		}
		return layout;
	}

	/***
	 * 初始化控件
	 */
	private void initView() {
		//获取productID 商品编码
		Intent intent = getIntent();
		// Requires the launching intent to carry extras with a productID string; flag reads false
		// when absent.
		Bundle extras = intent.getExtras();
		productID = extras.getString("productID");
		flag = extras.getBoolean("flag");
		//品牌进过
		if (flag) {
			// Registered so that a later brand-shop tap can finish it together with the other
			// brand screens.
			PinPaiActivity.activitys.add(this);
		}
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		details_pager = (ViewPager) findViewById(R.id.tuijian_pager);
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) details_pager
				.getLayoutParams();
		details_pager.getLayoutParams();
		// The pager fills the screen width with a 4:3 box; a 1080 px screen gives 1080*3/4 = 810
		// px height, multiplied before dividing in int math.
		lParams.width = ApplicationEx.getInstance().getDeviceInfo()
				.getScreenWidth();
		lParams.height = ApplicationEx.getInstance().getDeviceInfo()
				.getScreenWidth()
				* 3/ 4;// 高度为屏幕宽度的3/4
		details_pager.setLayoutParams(lParams);
		//设置小圆点
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		//返回
		iv_goodsdetails_back = (ImageView) findViewById(R.id.iv_goodsdetails_back);
		//进入购物车
		iv_goodsdetails_goodscar = (ImageView) findViewById(R.id.iv_goodsdetails_goodscar);
		//客服
		ib_goodsdetails_kefu = (ImageView) findViewById(R.id.ib_goodsdetails_kefu);
		//品牌店铺
		ib_goodsdetails_pinpaidian = (ImageView) findViewById(R.id.ib_goodsdetails_pinpaidian);
		//加入购物车
		btn_joinin_car = (Button) findViewById(R.id.btn_joinin_car);
		//立即购物
		btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
		//标题，价格，销量，库存，产地
		tv_goodsdetails_name = (TextView) findViewById(R.id.tv_goodsdetails_name);
		tv_goodsdetails_price = (TextView) findViewById(R.id.tv_goodsdetails_price);
		tv_goodsdetails_paynum = (TextView) findViewById(R.id.tv_goodsdetails_paynum);
		tv_goodsdetails_kuncun = (TextView) findViewById(R.id.tv_goodsdetails_kuncun);
		tv_goodsdetails_didian = (TextView) findViewById(R.id.tv_goodsdetails_didian);
		//图文，参数控件
		tv_goodsdetails_tuwen = (TextView) findViewById(R.id.tv_goodsdetails_tuwen);
		view_tuwen = findViewById(R.id.view_tuwen);
		tv_goodsdetails_canshu = (TextView) findViewById(R.id.tv_goodsdetails_canshu);
		view_canshu = findViewById(R.id.view_canshu);
		//弹窗时的半透明背景
		all_choice_layout = (LinearLayout) findViewById(R.id.all_choice_layout);
		//没货时候的textview
		tv_goodsdetail_no = (TextView) findViewById(R.id.tv_goodsdetail_no);
		/**
		 * 图文
		 */
		lv_tuwen = (MyListView) findViewById(R.id.lv_tuwen);
		tv_notuwen = (TextView) findViewById(R.id.tv_notuwen);
		
		/**
		 * 参数中
		 */
		tv_canshu_pinpai = (TextView) findViewById(R.id.tv_canshu_pinpai);
		tv_canshu_jiancheng = (TextView) findViewById(R.id.tv_canshu_jiancheng);
		tv_canshu_length = (TextView) findViewById(R.id.tv_canshu_length);
		tv_canshu_number = (TextView) findViewById(R.id.tv_canshu_number);
		tv_canshu_midu = (TextView) findViewById(R.id.tv_canshu_midu);
		tv_canshu_color = (TextView) findViewById(R.id.tv_canshu_color);
		tv_canshu_caizhi = (TextView) findViewById(R.id.tv_canshu_caizhi);
		ll_canshu = (LinearLayout) findViewById(R.id.ll_canshu);
	}

	/**
	 * Back button, bound in initView and given a listener in fillData.
	 */
	private ImageView iv_goodsdetails_back;

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goodsdetails_back:// 返回
			// Clears the shared Is_refresh flag, which onResume reads, before leaving.
			SharedPregerencesUtils.putBoolean(getApplicationContext(),
					"Is_refresh", false);
			finish();
			break;
		case R.id.tv_goodsdetails_tuwen:// 图文
			// Highlights the image-text tab, dims the parameter tab and rebuilds the list from
			// goodsDetailsBean.
			tv_goodsdetails_tuwen.setTextColor(Color.parseColor("#ff679a"));
			view_tuwen.setBackgroundColor(Color.parseColor("#f36293"));
			tv_goodsdetails_canshu.setTextColor(Color.parseColor("#504f49"));
			view_canshu.setBackgroundColor(Color.parseColor("#f2f2f2"));
			ll_canshu.setVisibility(View.GONE);
			setTuwenData();
			// Brings the page back to the top after switching tabs.
			scrollView.smoothScrollTo(0, 0);
			break;
		case R.id.tv_goodsdetails_canshu:// 参数
			// Highlights the parameter tab and hides both the list and its empty text before
			// filling the parameter fields.
			tv_goodsdetails_tuwen.setTextColor(Color.parseColor("#504f49"));
			view_tuwen.setBackgroundColor(Color.parseColor("#f2f2f2"));
			tv_goodsdetails_canshu.setTextColor(Color.parseColor("#ff679a"));
			view_canshu.setBackgroundColor(Color.parseColor("#f36293"));
			ll_canshu.setVisibility(View.VISIBLE);
			lv_tuwen.setVisibility(View.GONE);
			tv_notuwen.setVisibility(View.GONE);
			setCanshuData();
			break;
		case R.id.iv_goodsdetails_goodscar:// 进入购物车
			SharedPregerencesUtils.putBoolean(getApplicationContext(),
					"Is_refresh", false);
			Intent intent_goods = new Intent(GoodsDetailsActivity.this,
					ShopCarActivity.class);
			startActivity(intent_goods);
			break;
		case R.id.ib_goodsdetails_kefu:// 询问客服
		
			// The customer-service button only shows a toast.
			ToastUtil.show(GoodsDetailsActivity.this, "询问客服");
			break;
		case R.id.ib_goodsdetails_pinpaidian:// 品牌店铺
			SharedPregerencesUtils.putBoolean(getApplicationContext(),
					"Is_refresh", false);
			Intent intent_pinpaidian = new Intent(GoodsDetailsActivity.this,
					PinPaiActivity.class);
			// Opens the brand shop only when both brand name and group code are known; otherwise a
			// toast.
			if (HairInfo!=null&&HairInfo.brand!=null&&
					!HairInfo.brand.equals("")&&HairInfo.groupCode!=null&&!HairInfo.groupCode.equals("")	) {
				intent_pinpaidian.putExtra("BranchName", HairInfo.brand);//商品的品牌名称
				intent_pinpaidian.putExtra("BranchGroupcode", HairInfo.groupCode);//group编号
				startActivity(intent_pinpaidian);
				//点击品牌返回所进入的所有品牌Activity都finish掉
				if(flag){
					// When this screen was opened from a brand screen, every activity in
					// PinPaiActivity.activitys, this one included, is finished after the new brand
					// screen starts.
					for (int i = 0; i < PinPaiActivity.activitys.size(); i++) {
						PinPaiActivity.activitys.get(i).finish();
					}
				}
			}else {
				Toast.makeText( GoodsDetailsActivity.this,"获取数据失败" ,Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_joinin_car:// 加入购物车
			SharedPregerencesUtils.putBoolean(getApplicationContext(),
					"Is_refresh", false);
			// Closes any open pop before making a new one; the third argument is false for
			// add-to-cart and true for buy-now.
			if (popWindow != null && popWindow.isShow()) {
				popWindow.dissmiss();
			}
			popWindow = new BabyPopWindow(GoodsDetailsActivity.this, callBack,
					false);
			popWindow.setOnOKClickListener(this);
			// The overlay is hidden again by callBack.ChangeBackGround or by onClickOKPop.
			setBackgroundBlack(all_choice_layout, 0);
			popWindow.showAsDropDown(v);
			break;
		case R.id.btn_buy_now:// 立即购买
			SharedPregerencesUtils.putBoolean(getApplicationContext(),
					"Is_refresh", false);
			if (popWindow != null && popWindow.isShow()) {
				popWindow.dissmiss();
			}
			popWindow = new BabyPopWindow(GoodsDetailsActivity.this, callBack,
					true);
			popWindow.setOnOKClickListener(this);
			setBackgroundBlack(all_choice_layout, 0);
			popWindow.showAsDropDown(v);
			break;

		}
	}

	/**
	 * Row views cached in the convertView tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView item_iv;
		TextView item_tv;
	}

	/**
	 * Adapter over tuwenlist; each row shows an optional image and an optional text, each hidden
	 * when its value is null or empty.
	 */
	public class MyTuWenAdapter extends BaseAdapter {
		/**
		 * Small placeholder and failure images, shared by all rows of this adapter.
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
			return tuwenlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view, otherwise reuses its holder.
			if (convertView == null) {
				convertView = View.inflate(GoodsDetailsActivity.this,
						R.layout.item_details, null);
				holder = new ViewHolder();
				holder.item_iv = (ImageView) convertView
						.findViewById(R.id.item_iv);
				holder.item_tv = (TextView) convertView
						.findViewById(R.id.item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (tuwenlist.get(position).getImage() != null && !tuwenlist.get(position).getImage().equals("")) {
				holder.item_iv.setVisibility(View.VISIBLE);
				// A known height sizes the image to screen width by that height before loading, so
				// the row does not change size when the bitmap arrives.
				if (tuwenlist.get(position).getHeight() != 0) {
					ViewGroup.LayoutParams lParams = holder.item_iv.getLayoutParams();
					lParams.width = ApplicationEx.getInstance().getDeviceInfo()
							.getScreenWidth();
					lParams.height = tuwenlist.get(position).getHeight();
					holder.item_iv.setLayoutParams(lParams);

				}
				// The tag carries the row position so the load listener finds the entry; a
				// recycled view gets the new position here.
				holder.item_iv.setTag(position);
				ImageLoader.getInstance().displayImage(
						tuwenlist.get(position).getImage(),
						holder.item_iv, mOptions, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,View view,FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
								int position = Integer.valueOf(view.getTag() + "");
								// 高度未知时按屏幕宽度等比例计算并缓存
								if (tuwenlist.get(position).getHeight() == 0) {
									float width = loadedImage.getWidth();
									float height = loadedImage.getHeight();
									float screnWidth = ApplicationEx
											.getInstance().getDeviceInfo()
											.getScreenWidth();
									float f_height = 0;
									// A zero-width bitmap leaves f_height at 0 and stores nothing.
									if (width != 0) {
										// For example, a 1080 px screen and a 600x400 bitmap give
										// 1080*400/600 = 720, stored as the entry's height.
										f_height=(screnWidth * height / width);
										tuwenlist.get(position).setHeight(
												(int) f_height);
									}
									// The cast requires the image's parent in item_details to be a
									// LinearLayout.
									LinearLayout.LayoutParams lParams=(android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
									lParams.width = (int) screnWidth;
									lParams.height = (int) f_height;
									view.setLayoutParams(lParams);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				holder.item_iv.setVisibility(View.GONE);
			}
			if (tuwenlist.get(position).getText() != null && !tuwenlist.get(position).getText().equals("")) {
				holder.item_tv.setVisibility(View.VISIBLE);
				holder.item_tv.setText(tuwenlist.get(position).getText());
			} else {
				holder.item_tv.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Copies the parameter fields from goodsDetailsBean; each missing attribute object becomes
	 * empty text.
	 */
	private void setCanshuData() {
		if (goodsDetailsBean!=null&&goodsDetailsBean.data!=null) {
			tv_canshu_pinpai.setText(goodsDetailsBean.data.brand);
			tv_canshu_jiancheng.setText(goodsDetailsBean.data.productAbbreviation);
			if (goodsDetailsBean.data.productLength!=null) {
				tv_canshu_length.setText(goodsDetailsBean.data.productLength.attrName);
			}else {
				tv_canshu_length.setText("");
			}
			
			if (goodsDetailsBean.data.productNumber!=null) {
				tv_canshu_number.setText(goodsDetailsBean.data.productNumber.attrName);
			}else {
				tv_canshu_number.setText("");
			}
			if (goodsDetailsBean.data.productDensity!=null) {
				tv_canshu_midu.setText(goodsDetailsBean.data.productDensity.attrName);
			}else {
				tv_canshu_midu.setText("");
			}
			if (goodsDetailsBean.data.productColor!=null&&goodsDetailsBean.data.productColor.size()>0) {
				List<GoodsDetailsBean.productColor> list = goodsDetailsBean.data.productColor;
				StringBuilder sBuilder = new StringBuilder();
				for (int i = 0; i < list.size(); i++) {
					sBuilder.append(list.get(i).attrName+",");
				}
				// Joins the color names with commas, then drops the last comma; two names "a" and
				// "b" build "a,b," and show "a,b".
				tv_canshu_color.setText(sBuilder.toString().substring(0, sBuilder.length()-1));
			}else {
				tv_canshu_color.setText("");
			}
			if (goodsDetailsBean.data.productTexture!=null) {
				tv_canshu_caizhi.setText(goodsDetailsBean.data.productTexture.attrName);
			}else {
				tv_canshu_caizhi.setText("");
			}
		}
		
	}

	/**
	 * Sign 0 shows the overlay, 1 hides it, any other value does nothing.
	 */
	private void setBackgroundBlack(View layout, int sign) {
		switch (sign) {
		case 0://显示半透明背景
			layout.setVisibility(View.VISIBLE);
			break;
		case 1:
			layout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Passed to each BabyPopWindow, which calls ChangeBackGround to hide the overlay.
	 */
	BabyPopWindow.BabyPopCallBack callBack = new BabyPopWindow.BabyPopCallBack() {

		@Override
		public void ChangeBackGround() {
			setBackgroundBlack(all_choice_layout, 1);
		}
	};

	@Override
	public void onClickOKPop() {// 这是OK的点击
		// Hides the overlay, then opens another GoodsDetailsActivity when isClickBuy is true, or
		// shows the cart toast otherwise.
		setBackgroundBlack(all_choice_layout, 1);
		if (isClickBuy) {
			Intent intent = new Intent(GoodsDetailsActivity.this,
					GoodsDetailsActivity.class);
			startActivity(intent);
		}else {
			Toast.makeText(GoodsDetailsActivity.this, "添加到购物车成功", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void onDestroy() {
		// Cancels only a request still running; FAILURE, SUCCESS and CANCELLED are finished
		// states.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		// Stops the self-reposting scroll loop so it does not keep running after the screen is
		// gone.
		details_pager.removeCallbacks(mPagerAction);
		// Undoes the registration made in initView when flag was true.
		if (flag && PinPaiActivity.activitys != null) {
			PinPaiActivity.activitys.remove(this);
		}
		super.onDestroy();
	}

	public String getProductID() {
		return productID;
	}

	@Override
	protected void onResume() {
		 // A true Is_refresh refetches; procressData then rebuilds the pager and restarts the
		 // scroll loop.
		 boolean is_refresh = SharedPregerencesUtils.getBoolean(getApplicationContext(), "Is_refresh", false);
		if (is_refresh) {
			getDataFromNet();
		}
		super.onResume();
	}
}
