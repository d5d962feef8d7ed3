/*
 * Shows one product's detail page inside its host activity and handles choosing a variant,
 * quantity and purchase action. onCreateView finds the views, wires the click listeners and fills
 * the page from the activity's GoodsDetailsBean. With more than one picture, a looping ViewPager
 * shows them and MyHandler advances it every sleepTime milliseconds. The isRun flag, shared by
 * touch, onResume and onPause, keeps at most one advance message chain scheduled. The variant
 * dialog writes the chosen value, id and count into fields, and the buy, cart and dismiss paths
 * read them later.
 */
package com.telrivio.library.mstore.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.GoodsDetailsBean;
import com.telrivio.library.mstore.bean.NewMstoreAttare;
import com.telrivio.library.mstore.bean.NewMstoreKeyAttare;
import com.telrivio.library.mstore.ui.MStoreConfirmBillUI;
import com.telrivio.library.mstore.ui.MStoreGoodDetailsUI;
import com.telrivio.library.mstore.ui.MStoreImageDetailsUI;
import com.telrivio.library.mstore.view.FlowLayout;
import com.telrivio.library.mstore.view.TagAdapter;
import com.telrivio.library.mstore.view.TagFlowLayout;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.RoundedImageView;
import com.telrivio.library.view.SettingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShangpinContainFragment extends BaseFragment implements OnClickListener {

	/**
	 * Looping picture pager; with n pictures it holds n + 2 pages so it can wrap from either end.
	 */
	private ViewPager vp_goodsdetails;
	/**
	 * One ImageView per pager page, rebuilt by initBanner; the adapter's page count is this list's
	 * size.
	 */
	private List<ImageView> imageViews;
	/**
	 * Picture URLs in display order: product picture first, then up to four detail pictures, with
	 * empty entries skipped.
	 */
	private List<String> Banans;
	private DisplayImageOptions mOptions;
	private TextView tv_currentpage, tv_totalpage;
	private LinearLayout ll_circel;

	/**
	 * Delay in milliseconds between automatic pager advances, used both when the chain starts and
	 * when each message reschedules itself.
	 */
	private int sleepTime = 2000;
	/**
	 * Host activity, set in onAttach; every data read goes through its getGDBean().
	 */
	private MStoreGoodDetailsUI mActivity;
	private TextView tv_sp_contain_tips;
	private TextView tv_sp_contain_pingjia_num;
	private TextView tv_goodsdetails_num_color;
	private RelativeLayout rl_goodsdetails_num_color;
	private RelativeLayout rl_goodsdetails_canshu;
	private TextView tv_goodsdetails_name;
	private TextView tv_sp_contain_showall;
	private LinearLayout ll_sp_contain_commend;
	private TextView tv_sp_contain_commend_no;
	private ImageView iv_sp_contain_content;
	private TextView tv_gd_commend;
	private TextView tv_gd_name;
	private TextView tv_gd_color;
	private ImageView iv_gd_recommend_photo1;
	private ImageView iv_gd_recommend_photo2;
	private ImageView iv_gd_recommend_photo3;
	private RelativeLayout rl_gd_title;
	private View view_commend_sp;
	private View view_commend_sp_line;
	private LinearLayout ll_gooddetails_photo;
	private ImageView iv_sp_contain_recommend;
	// 缓存选中的商品属性值
	private String select_color;
	// 缓存选中的属性ID
	private String select_color_id;
	/**
	 * Main price label; it shows either a min–max range or the price of the chosen variant, and
	 * Buynow reads its text back as the order price.
	 */
	private TextView tv_new_good_price;
	/**
	 * Reused order list, cleared before each purchase so it holds exactly one ConfirmBean when
	 * handed to the confirm screen.
	 */
	private List<ConfirmBean> ConList = new ArrayList<ConfirmBean>();
	/**
	 * True while an auto-advance message chain is scheduled; every start checks it is false and
	 * every stop sets it false, so two chains never run at once.
	 */
	public boolean isRun = false;
	/**
	 * The handler holds the fragment only weakly, so a pending delayed message does not keep the
	 * fragment reachable by itself.
	 */
	MyHandler myHandler = new MyHandler(this);
	private View mView;
	/**
	 * Last confirmed purchase count; getNum hands it out only once the summary label shows a
	 * selection.
	 */
	private int NumCount = 1;

	/**
	 * Drives the pager's automatic advance with message 0, which moves one page on and then
	 * re-posts itself, forming a chain that only removeCallbacksAndMessages stops.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ShangpinContainFragment> mFrament;

		MyHandler(ShangpinContainFragment frament) {
			mFrament = new WeakReference<ShangpinContainFragment>(frament);
		}

		@Override
		public void handleMessage(Message msg) {
			ShangpinContainFragment theFrament = mFrament.get();
			switch (msg.what) {
				case 0:
					// Moving past the last filler page is undone by onPageScrolled, which jumps
					// back to the real first page, so the chain can keep adding one forever.
					int page = theFrament.vp_goodsdetails.getCurrentItem() + 1;
					theFrament.vp_goodsdetails.setCurrentItem(page, true);
					theFrament.myHandler.sendEmptyMessageDelayed(0, theFrament.sleepTime);

					break;

			}
		}
	}
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// The host must be MStoreGoodDetailsUI; any other activity fails this cast when the
		// fragment attaches.
		mActivity = (MStoreGoodDetailsUI) activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.mstore_shangpin_contain_fragment, null);
		// Views must be looked up before bindEvent, because bindEvent attaches listeners to them
		// and then fills them through initData.
		initUI();
		bindEvent();
		return mView;
	}


	@Override
	protected void initUI() {
		// Shared loading options for every picture on this page: placeholder and failure images,
		// memory and disk caching, and RGB_565 to halve the memory per pixel compared with
		// ARGB_8888.
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_moren_picture_big) // 设置图片URI为空的时候显示的图片
				.showImageOnLoading(R.drawable.img_moren_picture_big) // 设置图片加载过程中显示的图片
				.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
				.cacheInMemory(true) // 设置图片在内存中缓存
				.cacheOnDisk(true) // 设置图片在硬盘中缓存
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		vp_goodsdetails = (ViewPager) mView.findViewById(R.id.vp_goodsdetails);
		tv_currentpage = (TextView) mView.findViewById(R.id.tv_currentpage);
		tv_totalpage = (TextView) mView.findViewById(R.id.tv_totalpage);
		tv_sp_contain_tips = (TextView) mView.findViewById(R.id.tv_sp_contain_tips);
		iv_sp_contain_recommend = (ImageView) mView.findViewById(R.id.iv_sp_contain_recommend);
		tv_goodsdetails_name = (TextView) mView.findViewById(R.id.tv_goodsdetails_name);
		tv_new_good_price = (TextView) mView.findViewById(R.id.tv_new_good_price);
		rl_goodsdetails_canshu = (RelativeLayout) mView.findViewById(R.id.rl_goodsdetails_canshu);
		rl_goodsdetails_num_color = (RelativeLayout) mView.findViewById(R.id.rl_goodsdetails_num_color);
		tv_goodsdetails_num_color = (TextView) mView.findViewById(R.id.tv_goodsdetails_num_color);

		tv_sp_contain_pingjia_num = (TextView) mView.findViewById(R.id.tv_sp_contain_pingjia_num);
		ll_sp_contain_commend = (LinearLayout) mView.findViewById(R.id.ll_sp_contain_commend);
		tv_sp_contain_showall = (TextView) mView.findViewById(R.id.tv_sp_contain_showall);
		tv_sp_contain_commend_no = (TextView) mView.findViewById(R.id.tv_sp_contain_commend_no);
		ll_circel = (LinearLayout) mView.findViewById(R.id.ll_circel);
		iv_sp_contain_content = (ImageView) mView.findViewById(R.id.iv_sp_contain_content);

		tv_gd_name = (TextView) mView.findViewById(R.id.tv_gd_name);
		tv_gd_commend = (TextView) mView.findViewById(R.id.tv_gd_commend);
		tv_gd_color = (TextView) mView.findViewById(R.id.tv_gd_color);

		view_commend_sp = mView.findViewById(R.id.view_commend_sp);
		view_commend_sp_line = mView.findViewById(R.id.view_commend_sp_line);
		view_commend_sp.setVisibility(View.GONE);
		view_commend_sp_line.setVisibility(View.GONE);
		tv_gd_name.setTextColor(mActivity.getResources().getColor(R.color.title_text));
		rl_gd_title = (RelativeLayout) mView.findViewById(R.id.rl_gd_title);
		// The cast needs the title row's parent to be a LinearLayout; the height of 50 is in raw
		// pixels, because LayoutParams sizes are pixels.
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) rl_gd_title.getLayoutParams();
		rl_gd_title.getLayoutParams();
		lParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lParams.height = 50;
		rl_gd_title.setLayoutParams(lParams);

		iv_gd_recommend_photo1 = (ImageView) mView.findViewById(R.id.iv_gd_recommend_photo1);
		iv_gd_recommend_photo2 = (ImageView) mView.findViewById(R.id.iv_gd_recommend_photo2);
		iv_gd_recommend_photo3 = (ImageView) mView.findViewById(R.id.iv_gd_recommend_photo3);
		ll_gooddetails_photo = (LinearLayout) mView.findViewById(R.id.ll_gooddetails_photo);

	}


	@Override
	protected void bindEvent() {
		// The list is created lazily so initData can clear and refill it each time it runs.
		if (Banans == null) {
			Banans = new ArrayList<String>();
		}
		rl_goodsdetails_canshu.setOnClickListener(this);
		rl_goodsdetails_num_color.setOnClickListener(this);
		tv_sp_contain_showall.setOnClickListener(this);
		iv_gd_recommend_photo1.setOnClickListener(this);
		iv_gd_recommend_photo2.setOnClickListener(this);
		iv_gd_recommend_photo3.setOnClickListener(this);
		initData();
	}


	private void initData() {
		// Returns without touching any view when the host is gone or has no bean yet, leaving the
		// layout's defaults on screen.
		if (mActivity == null || mActivity.isFinishing())
			return;

		GoodsDetailsBean bean = mActivity.getGDBean();
		if (bean == null)
			return;
		// Clearing first keeps repeated calls from stacking duplicate URLs; passing the list to
		// its own removeAll empties it.
		Banans.removeAll(Banans);
		if (!TextUtils.isEmpty(bean.getProductPic())) {
			Banans.add(bean.getProductPic());
		}
		if (!TextUtils.isEmpty(bean.getDetailPicture1())) {
			Banans.add(bean.getDetailPicture1());
		}
		if (!TextUtils.isEmpty(bean.getDetailPicture2())) {
			Banans.add(bean.getDetailPicture2());
		}
		if (!TextUtils.isEmpty(bean.getDetailPicture3())) {
			Banans.add(bean.getDetailPicture3());
		}
		if (!TextUtils.isEmpty(bean.getDetailPicture4())) {
			Banans.add(bean.getDetailPicture4());
		}

		initBanner();
		// Auto-advance needs at least two pictures; the isRun check keeps a second chain from
		// starting if one is already scheduled.
		if (Banans.size() > 1 && isRun == false) {
			isRun = true;
			myHandler.sendEmptyMessageDelayed(0, sleepTime);
		}
		// 满减
		String isCoupon = bean.getIsCoupon();
		tv_sp_contain_tips.setVisibility(View.GONE);

		//商品名称
		tv_goodsdetails_name.setText(bean.getProductName());
		//是否是推荐
		if (bean.getIsTop() == 1) {
			iv_sp_contain_recommend.setVisibility(View.VISIBLE);
		} else {
			iv_sp_contain_recommend.setVisibility(View.GONE);
		}

		List<NewMstoreKeyAttare> cl = bean.keyAttributeList;
		if (cl != null && cl.size() > 0) {
			// The prompt names the first entry's key attribute, which assumes all entries share
			// one key attribute.
			tv_goodsdetails_num_color.setText(getResources().getString(R.string.msc_qingxuanze) + cl.get(0).keyAttributeName);

			// Collects each variant's price so the label can show one price when all match, or a
			// range such as 10 to 15 when they differ.
			ArrayList<Double> values = new ArrayList<Double>();
			for (int i = 0; i < cl.size(); i++) {
				double price = Arith.stringToDouble(cl.get(i).price);
				values.add(price);
			}
			if(values.size()>0){
				if (Arith.ArrayListMin(values) == Arith.ArrayListMax(values)) {
					tv_new_good_price.setText("￥" + Arith.ArrayListMin(values));
				} else {
					tv_new_good_price.setText("￥" + Arith.ArrayListMin(values) + "——￥" + Arith.ArrayListMax(values));
				}

			} else {
				tv_new_good_price.setText(getResources().getString(R.string.msc_jiagecw));
			}
		} else {
			tv_goodsdetails_num_color.setText(getResources().getString(R.string.msc_qingxuanze));
		}

		int remarkNum = bean.getRemarkNum();
		// With no reviews, the review block is hidden and the empty-review text is shown instead;
		// otherwise the first review's author, text, variant and up to three photos fill the
		// block.
		if (remarkNum == 0) {
			tv_sp_contain_pingjia_num.setText(getResources().getString(R.string.msc_shangpinpj) + "(0)");
			ll_sp_contain_commend.setVisibility(View.GONE);
			tv_sp_contain_commend_no.setVisibility(View.VISIBLE);
		} else {
			ll_sp_contain_commend.setVisibility(View.VISIBLE);
			tv_sp_contain_commend_no.setVisibility(View.GONE);
			tv_sp_contain_pingjia_num.setText(getResources().getString(R.string.msc_shangpinpj) + "(" + remarkNum + ")");
			tv_gd_name.setText(bean.getRemarkName());
			tv_gd_commend.setText(bean.getAssesment());
			tv_gd_color.setText(bean.remarkAttributeName + "：" + bean.remarkAttributeValue);
			// An empty photo slot becomes INVISIBLE rather than GONE, so the remaining photos keep
			// their positions in the row.
			if (!TextUtils.isEmpty(bean.getShowPhoto1())) {
				ImageLoader.getInstance().displayImage(bean.getShowPhoto1(), iv_gd_recommend_photo1, mOptions);
			} else {
				iv_gd_recommend_photo1.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(bean.getShowPhoto2())) {
				ImageLoader.getInstance().displayImage(bean.getShowPhoto2(), iv_gd_recommend_photo2, mOptions);
			} else {
				iv_gd_recommend_photo2.setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(bean.getShowPhoto3())) {
				ImageLoader.getInstance().displayImage(bean.getShowPhoto3(), iv_gd_recommend_photo3, mOptions);
			} else {
				iv_gd_recommend_photo3.setVisibility(View.INVISIBLE);
			}
			// The whole photo row collapses only when all three slots are empty.
			if (iv_gd_recommend_photo1.getVisibility() == View.INVISIBLE && iv_gd_recommend_photo2.getVisibility() == View.INVISIBLE
					&& iv_gd_recommend_photo3.getVisibility() == View.INVISIBLE) {
				ll_gooddetails_photo.setVisibility(View.GONE);
			} else {
				ll_gooddetails_photo.setVisibility(View.VISIBLE);
			}

		}
	}


	private void initBanner() {

		// Page layout for n > 1 pictures: page 0 repeats the last picture, pages 1..n are the real
		// ones, and page n+1 repeats the first; for n = 3 the pages show pictures 2,0,1,2,0.
		imageViews = new ArrayList<ImageView>();
		int length = Banans.size();
		// The total shows the real picture count, not the padded page count.
		tv_totalpage.setText(String.valueOf(length));
		if (length > 1) {
			length = length + 2;
		} else if (length == 1) {
			ll_circel.setVisibility(View.VISIBLE);
			vp_goodsdetails.setVisibility(View.GONE);
			iv_sp_contain_content.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Banans.get(0), iv_sp_contain_content, mOptions);
		} else {
			ll_circel.setVisibility(View.GONE);
			vp_goodsdetails.setVisibility(View.GONE);
			iv_sp_contain_content.setVisibility(View.VISIBLE);
		}

		// For n = 1 this still builds one page and for n = 0 none, so the adapter's count matches
		// the list even when the pager is hidden.
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(mActivity);
			ViewGroup.LayoutParams viewPagerImageViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(viewPagerImageViewParams);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}

		vp_goodsdetails.setAdapter(new ViewPagerAdapter());

		// 触摸时暂停自动轮播，松开后恢复
		vp_goodsdetails.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to the pager, so swiping still works while this
				// listener only stops and restarts the timer.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (isRun) {
							isRun = false;
							myHandler.removeCallbacksAndMessages(null);
						}
						break;

					case MotionEvent.ACTION_UP:
						// Restarts only if the timer was stopped and there is more than one
						// picture, matching the start rule in initData and onResume.
						if (Banans != null && isRun == false && Banans.size() > 1) {
							isRun = true;
							myHandler.sendEmptyMessageDelayed(0, sleepTime);
						}
						break;
				}
				return false;
			}
		});

		vp_goodsdetails.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 滑动到第几个
				tv_currentpage.setText(String.valueOf((position - 1 + Banans.size()) % Banans.size() + 1) + "/");

			}


			/**
			 * viewpager 播放到头尾时，会跳转
			 * 用户操控切换到头/尾时进行跳转
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				//判断结束时选项卡位置
				if (positionOffsetPixels == 0) {
					// Only once the scroll settles (offset 0) and only with looping pages: landing
					// on filler page 0 jumps to page n, and landing on page n+1 jumps to page 1.
					if (Banans.size() > 1) {
						int choseItem = position;
						// 如果选项卡在第一个，则跳到最后一个页面
						if (position == 0) {
							choseItem = Banans.size();
							// 如果选择的是最有一页被跳过去
						} else if (position == Banans.size() + 1) {
							choseItem = 1;
						}
						// 如果两者不一样，则需要跳转
						if (position != choseItem) {
							// The jump is made without animation, and because the filler pages
							// show the same picture as their targets, the wrap is not visible.
							vp_goodsdetails.setCurrentItem(choseItem, false);
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Starts on page 1, the first real picture, so the user can swipe left onto the filler
		// that wraps to the last picture.
		if (length > 1) {
			vp_goodsdetails.setCurrentItem(1);
		}
	}


	/**
	 * Serves the prebuilt ImageViews as pages, using each view itself as its page key, and loads
	 * each page's picture only when the pager creates it.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// The bounds check guards against a position beyond a list that initBanner replaced
			// while the old pages were still attached.
			if (position < imageViews.size()) {
				ImageView view = imageViews.get(position);
				container.removeView(view);
				// Clearing the image frees the bitmap reference while the page is off screen;
				// instantiateItem loads it again when the page returns.
				view.setImageBitmap(null);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Maps pages to pictures in the looping layout: the first page shows the last URL, the
			// last page shows the first, and page p in between shows URL p-1.
			if (Banans.size() > 1) {
				if (position == 0) {
					ImageLoader.getInstance().displayImage(Banans.get(Banans.size() - 1), imageViews.get(position), mOptions);

				} else if (position == imageViews.size() - 1) {
					ImageLoader.getInstance().displayImage(Banans.get(0), imageViews.get(position), mOptions);
				} else {
					ImageLoader.getInstance().displayImage(Banans.get(position - 1), imageViews.get(position), mOptions);
				}
			} else {
				// Without looping, the page index and the URL index are the same.
				ImageLoader.getInstance().displayImage(Banans.get(position), imageViews.get(position), mOptions);

			}
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_goodsdetails_canshu) {
			// 参数
			showCanShuData();

		} else if (v.getId() == R.id.rl_goodsdetails_num_color) {
			// 数量与颜色
			showNumOrColor();

		} else if (v.getId() == R.id.tv_sp_contain_showall) {
			// 查看全部评价
			if (mActivity == null || mActivity.isFinishing())
				return;
			// Switches the host to its review tab instead of opening a new screen.
			mActivity.setTab2();

		} else if (v.getId() == R.id.iv_gd_recommend_photo1) {
			// Indices 0 to 2 match the photo slots; the viewer gets only the non-empty photos, so
			// when an earlier photo is empty a later index does not match the list position.
			Jump2Details(0);

		} else if (v.getId() == R.id.iv_gd_recommend_photo2) {
			Jump2Details(1);

		} else if (v.getId() == R.id.iv_gd_recommend_photo3) {
			Jump2Details(2);

		}

	}


	private void Jump2Details(int index) {

		if (mActivity == null || mActivity.getGDBean() == null)
			return;
		GoodsDetailsBean bean = mActivity.getGDBean();
		// Builds the photo list in the same slot order used for the thumbnails in initData.
		List<String> imageList = new ArrayList<String>();
		if (!TextUtils.isEmpty(bean.getShowPhoto1())) {
			imageList.add(bean.getShowPhoto1());
		}
		if (!TextUtils.isEmpty(bean.getShowPhoto2())) {
			imageList.add(bean.getShowPhoto2());
		}
		if (!TextUtils.isEmpty(bean.getShowPhoto3())) {
			imageList.add(bean.getShowPhoto3());
		}
		Intent intent = new Intent(mActivity, MStoreImageDetailsUI.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", index);
		bundle.putSerializable("list", (Serializable) imageList);
		intent.putExtras(bundle);
		startActivity(intent);

	}


	// 数量颜色
	public void showNumOrColor() {

		// The dialog is built fresh on each call and anchored to the bottom at full width; the
		// chosen variant lives in fields and in the bean's flags, so it carries over between
		// openings.
		final Dialog dialog = new Dialog(mActivity, R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);

		View view = View.inflate(mActivity, R.layout.mstore_sp_contain_numorcolor, null);
		dialog.setContentView(view);
		final WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM;
		localLayoutParams.windowAnimations = R.style.dialogAnimation; // 添加动画
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		updateNumColorView(dialog, view);

		dialog.show();


	}


	private void updateNumColorView(final Dialog dialog, View view) {
		final LayoutInflater mInflater = LayoutInflater.from(mActivity);
		TextView tv_sp_numcolor_attra = (TextView) view.findViewById(R.id.tv_sp_numcolor_attra);
		TextView tv_sp_numcolor_name = (TextView) view.findViewById(R.id.tv_sp_numcolor_name);
		TextView tv_sp_numcolor_price = (TextView) view.findViewById(R.id.tv_sp_numcolor_price);
		RoundedImageView riv_sp_numcolor_photo = (RoundedImageView) view.findViewById(R.id.riv_sp_numcolor_photo);
		final TagFlowLayout flowlayout_sp = (TagFlowLayout) view.findViewById(R.id.flowlayout_sp);
		TextView tv_sp_numcolor_reduce = (TextView) view.findViewById(R.id.tv_sp_numcolor_reduce);
		final TextView et_sp_numcolor = (TextView) view.findViewById(R.id.et_sp_numcolor);
		TextView tv_sp_numcolor_add = (TextView) view.findViewById(R.id.tv_sp_numcolor_add);

		ImageView iv_sp_numcolor_buynow = (ImageView) view.findViewById(R.id.iv_sp_numcolor_buynow);
		ImageView iv_sp_numcolor_joinshopcar = (ImageView) view.findViewById(R.id.iv_sp_numcolor_joinshopcar);

		// The dialog's views are already looked up; when the host or bean is missing this returns
		// early, and the caller still shows the dialog unfilled.
		if (mActivity == null || mActivity.isFinishing())
			return;
		final GoodsDetailsBean bean = mActivity.getGDBean();
		if (bean == null)
			return;
		final List<NewMstoreKeyAttare> cl = bean.keyAttributeList;
		if (cl != null && cl.size() > 0) {
			// A variant already flagged from an earlier selection restores its value, id and
			// single price; if several were flagged, the last one wins.
			if (isSelected(cl)) {
				for (int i = 0; i < cl.size(); i++) {
					if (cl.get(i).flag == 1) {
						select_color = cl.get(i).attributeValue;
						select_color_id = cl.get(i).attributeValueId;
						tv_sp_numcolor_price.setText("￥" + cl.get(i).price);
					}
				}
			} else {
				ArrayList<Double> values = new ArrayList<Double>();
				for (int i = 0; i < cl.size(); i++) {
					double price = Arith.stringToDouble(cl.get(i).price);
					values.add(price);
				}
				if(values.size()>0){
					if (Arith.ArrayListMin(values) == Arith.ArrayListMax(values)) {
						tv_sp_numcolor_price.setText("￥" + Arith.ArrayListMin(values));
					} else {
						tv_sp_numcolor_price.setText("￥" + Arith.ArrayListMin(values) + "——￥" + Arith.ArrayListMax(values));
					}
				} else {
					tv_new_good_price.setText(getResources().getString(R.string.msc_jiagecw));
				}
			}
			//数量
			if (getNum() == -1) {
				et_sp_numcolor.setText("1");
			} else {
				et_sp_numcolor.setText(getNum() + "");
			}
			tv_sp_numcolor_attra.setText(cl.get(0).keyAttributeName);
		}


		// Each variant becomes one tag whose look follows its flag: 1 is drawn as selected, 0 as
		// normal.
		TagAdapter<NewMstoreKeyAttare> tagAdapter = new TagAdapter<NewMstoreKeyAttare>(cl) {

			@Override
			public View getView(FlowLayout parent, int position, NewMstoreKeyAttare t) {
				TextView tv = (TextView) mInflater.inflate(R.layout.mstore_sp_color_tv, flowlayout_sp, false);
				tv.setText(cl.get(position).attributeValue);
				int flag = cl.get(position).flag;
				if (flag == 1) {
					tv.setBackgroundResource(R.drawable.bg_mstore_tag_selected);
					tv.setTextColor(mActivity.getResources().getColor(R.color.confirm_mormal));

				} else if (flag == 0) {
					tv.setBackgroundResource(R.drawable.bg_mstore_tag_normal);
					tv.setTextColor(mActivity.getResources().getColor(R.color.mstore_canshu_text));

				}
				return tv;
			}
		};
		flowlayout_sp.setAdapter(tagAdapter);
		flowlayout_sp.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				// The selection set is turned into a bare index by dropping the brackets, so "[2]"
				// becomes "2"; this parses only when the set holds one position.
				final String s = selectPosSet.toString().replace("[", "").replace("]", "");
				if (!TextUtils.isEmpty(s)) {
					select_color = cl.get(Integer.valueOf(s)).attributeValue;
					select_color_id = cl.get(Integer.valueOf(s)).attributeValueId;
					// Selecting a variant at once updates the summary, the cached count and both
					// price labels with that variant's own price.
					tv_goodsdetails_num_color.setText(getResources().getString(R.string.msc_yixuan)+"：" + select_color + " " + et_sp_numcolor.getText().toString().trim()
							+ getResources().getString(R.string.msc_jian));
					NumCount = Arith.stringToInt(et_sp_numcolor.getText().toString().trim());
					tv_sp_numcolor_price.setText("￥" + cl.get(Integer.valueOf(s)).price);
					tv_new_good_price.setText("￥" + cl.get(Integer.valueOf(s)).price);
				} else {
					// Clearing the selection resets the chosen value to empty and the id to "-1",
					// and the count to 1; the flags are left as they were.
					select_color = "";
					select_color_id = "-1";
					et_sp_numcolor.setText("1");

				}
				// The flags live on the bean's shared list, so marking only the new choice keeps
				// at most one flagged entry, and isSelected reads it on the next opening.
				if (!TextUtils.isEmpty(s) && cl.get(Integer.valueOf(s)).flag == 0) {
					for (int i = 0; i < cl.size(); i++) {
						cl.get(i).flag = 0;
					}
					cl.get(Integer.valueOf(s)).flag = 1;
				}
				// Redraws the tags so the new flag values show up as selected or normal styling.
				tagAdapter.notifyDataChanged();

			}
		});

		ImageLoader.getInstance().displayImage(bean.getProductPic(), riv_sp_numcolor_photo, mOptions);
		tv_sp_numcolor_name.setText(bean.getProductName());

		// 减号
		tv_sp_numcolor_reduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(select_color)) {
					ToastUtils.showShort(mActivity, getResources().getString(R.string.msc_noshuxing));

				} else if (TextUtils.isEmpty(et_sp_numcolor.getText().toString())) {
					ToastUtils.showShort(mActivity, getResources().getString(R.string.msc_goumaislweikong));

				} else if (!et_sp_numcolor.getText().toString().equals("1") && Integer.valueOf(et_sp_numcolor.getText().toString()) > 0) {
					//可以
					String num_reduce = (Integer.valueOf(et_sp_numcolor.getText().toString()) - 1) + "";
					et_sp_numcolor.setText(num_reduce);
				} else {
					//数量已到最小值
					ToastUtils.showShort(mActivity, getResources().getString(R.string.msc_goumaispbn1));
				}
			}
		});

		// 加号
		tv_sp_numcolor_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper limit is applied to the count; the only check is that a variant has
				// been chosen.
				if (TextUtils.isEmpty(select_color)) {
					ToastUtils.showShort(mActivity, getResources().getString(R.string.msc_noshuxing));
				} else {
					//可以
					String num_add = (Integer.valueOf(et_sp_numcolor.getText().toString()) + 1) + "";
					et_sp_numcolor.setText(num_add);
				}
			}
		});

		iv_sp_numcolor_buynow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = "";
				String name = "";
				if (TextUtils.isEmpty(select_color)) {
					ToastUtils.showShort(mActivity, getResources().getString(R.string.msc_noshuxing));
				} else {

					// The key attribute id and name come from the first entry, matching how the
					// prompt label is built.
					List<NewMstoreKeyAttare> cl = bean.keyAttributeList;
					if (cl != null && cl.size() > 0) {
						id = cl.get(0).keyAttributeId + "";
						name = cl.get(0).keyAttributeName;
					}
					// The order price is the dialog's price label with its currency sign removed,
					// which after a selection is the chosen variant's single price.
					ConList.clear();
					int orderAmount = Integer.valueOf(et_sp_numcolor.getText().toString());
					ConfirmBean cbean = new ConfirmBean(bean.getProductId(), bean.getProductPic(), bean.getProductName(), select_color, String.valueOf(select_color_id), tv_sp_numcolor_price
							.getText().toString().replace("￥", ""), id, name, orderAmount, mActivity.getProductType());
					ConList.add(cbean);
					Intent intent = new Intent(mActivity, MStoreConfirmBillUI.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("conlist", (Serializable) ConList);
					// The confirm screen gets the one-item list plus type 1 and isShow false;
					// unlike Buynow, no coupon flag is added here.
					bundle.putInt("type", 1);
					bundle.putBoolean("isShow", false);
					intent.putExtras(bundle);

					startActivity(intent);
					// Dismissing also fires the dismiss listener below, which copies the count and
					// price back onto the main page.
					dialog.dismiss();
				}
			}
		});
		iv_sp_numcolor_joinshopcar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(select_color)) {
					ToastUtils.showShort(mActivity, getResources().getString(R.string.msc_noshuxing));
				} else {
					// The summary and NumCount are set before the request, so they change even if
					// the network call later fails.
					int orderAmount = Integer.valueOf(et_sp_numcolor.getText().toString());
					tv_goodsdetails_num_color.setText(getResources().getString(R.string.msc_yixuan)+"：" + select_color + " " + orderAmount
							+ getResources().getString(R.string.msc_jian));
					NumCount = orderAmount;
					send2Net(select_color_id, orderAmount);
					dialog.dismiss();
				}
			}
		});

		// Every way of closing the dialog, including after buy or add to cart, pushes the current
		// count and price to the main page when a variant is chosen.
		dialog.setOnDismissListener(new OnDismissListener() {
			// 设置取消后的执行事件

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (!TextUtils.isEmpty(select_color)) {
					int orderAmount = Integer.valueOf(et_sp_numcolor.getText().toString());
					tv_goodsdetails_num_color.setText(getResources().getString(R.string.msc_yixuan)+"：" + select_color + " " + orderAmount
							+ getResources().getString(R.string.msc_jian));
					NumCount = orderAmount;
					tv_new_good_price.setText(tv_sp_numcolor_price.getText().toString());
				}

			}
		});

	}


	/**
	 * 立即购买
	 */
	public void Buynow() {
		// Without a chosen variant this opens the dialog; otherwise it orders directly using the
		// cached count and the main price label.
		if (mActivity != null) {
			GoodsDetailsBean bean = mActivity.getGDBean();
			if (TextUtils.isEmpty(select_color)) {
				showNumOrColor();
			} else {
				String id = "";
				String name = "";
				ConList.clear();
				int orderAmount = getNum();
				List<NewMstoreKeyAttare> cl = bean.keyAttributeList;
				if (cl != null && cl.size() > 0) {
					id = cl.get(0).keyAttributeId + "";
					name = cl.get(0).keyAttributeName;
				}
				ConfirmBean cbean = new ConfirmBean(bean.getProductId(), bean.getProductPic(), bean.getProductName(), select_color, String.valueOf(select_color_id), tv_new_good_price
						.getText().toString().replace("￥", ""), id, name, orderAmount, mActivity.getProductType());
				ConList.add(cbean);
				Intent intent = new Intent(mActivity, MStoreConfirmBillUI.class);
				Bundle bundle = new Bundle();
				String isCoupon = bean.getIsCoupon();
				// The coupon extra is set only when the bean has a value: "0" becomes false, any
				// other text becomes true, and an empty value adds no extra.
				if (!TextUtils.isEmpty(isCoupon)) {
					if (isCoupon.equals("0")) {
						bundle.putBoolean("isCoupon", false);
					} else {
						bundle.putBoolean("isCoupon", true);
					}
				}
				bundle.putSerializable("conlist", (Serializable) ConList);
				bundle.putInt("type", 1);
				bundle.putBoolean("isShow", false);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	}


	/**
	 * 加入购物车
	 */
	public void Join2Car() {
		// Same rule as Buynow: without a chosen variant it opens the dialog instead of adding to
		// the cart.
		if (TextUtils.isEmpty(select_color)) {
			showNumOrColor();

		} else {
			int orderAmount = getNum();
			tv_goodsdetails_num_color
					.setText(getResources().getString(R.string.msc_yixuan)+"："+ select_color + " " + orderAmount + getResources().getString(R.string.msc_jian));
			NumCount = orderAmount;
			send2Net(select_color_id, orderAmount);

		}

	}


	/**
	 * Returns NumCount only when the summary label is non-empty and no longer holds the select
	 * prompt, which is true after a selection or a confirmed count; otherwise it returns -1.
	 */
	private int getNum() {
		int num = -1;
		if (tv_goodsdetails_num_color != null && !TextUtils.isEmpty(tv_goodsdetails_num_color.getText().toString().trim())
				&& !tv_goodsdetails_num_color.getText().toString().trim().contains(getResources().getString(R.string.msc_qingxuanze))) {
			num = NumCount;
		} else {
			num = -1;
		}
		return num;
	}


	/**
	 * Reports whether any variant in the list is flagged 1, scanning the whole list; a null list
	 * gives false.
	 */
	private boolean isSelected(List<NewMstoreKeyAttare> cl) {
		boolean isSelect = false;
		if (cl != null) {
			for (int i = 0; i < cl.size(); i++) {
				if (cl.get(i).flag == 1) {
					isSelect = true;
				}
			}
		}
		return isSelect;
	}


	/**
	 * productAttrId 属性id orderAmount 数量
	 */
	protected void send2Net(String productAttrId, int orderAmount) {
		// Without a connection it only shows the network error message and sends nothing.
		if (NetUtils.hasNetwork(mActivity)) {
			String url = "http://api.store.example/app//mall/addProduct2ShopCardInfo";
			RequestParams params = new RequestParams(url); // 请求对象
			// Sends the stored user id, the product id and type, the count and the chosen variant
			// id as request parameters.
			params.addBodyParameter("userId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
			if (mActivity != null) {
				params.addBodyParameter("productId", mActivity.getGDBean().getProductId());
				params.addBodyParameter("productType", mActivity.getProductType());
			}
			params.addBodyParameter("orderAmount", String.valueOf(orderAmount));
			params.addBodyParameter("attributeValueId", String.valueOf(productAttrId));
			x.http().get(params, new CommonCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject obt) {

					// Status 200 counts as success; any other status shows the server's error
					// message when one is given and is not the literal text "null", and otherwise
					// a generic failure message.
					if (obt.optInt("status") == 200) {
						ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_tianjiadaogwcg));
						if (mActivity != null) {
							mActivity.toast();
						}

					} else {
						String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
						if (!TextUtils.isEmpty(errorMsg) && !"null".equals(errorMsg)) {
							ToastUtils.showShort(mActivity, errorMsg);
						} else {
							ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_tianjiadaogwsb));

						}
					}
				}


				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Transport or parse failures show the same generic failure message as an
					// unsuccessful status.
					ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_tianjiadaogwsb));
				}


				@Override
				public void onCancelled(CancelledException cex) {
				}


				@Override
				public void onFinished() {
				}
			});
		} else {
			ToastUtils.showShort(mActivity, getResources().getString(R.string.net_error));
		}
	}


	private void showCanShuData() {
		// Same bottom, full-width dialog setup as the variant dialog, but read-only: the confirm
		// row only closes it.
		final Dialog dialog = new Dialog(mActivity, R.style.customDialog);
		dialog.setCanceledOnTouchOutside(true);

		View view = View.inflate(mActivity, R.layout.mstore_sp_contain_canshu2, null);
		dialog.setContentView(view);
		final WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM;
		localLayoutParams.windowAnimations = R.style.dialogAnimation; // 添加动画
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		updateView(view);
		RelativeLayout rl_sp_canshu_confirm = (RelativeLayout) view.findViewById(R.id.rl_sp_canshu_confirm);

		rl_sp_canshu_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}


	private void updateView(View view) {
		LinearLayout ll_all_attrtubate = (LinearLayout) view.findViewById(R.id.ll_all_attrtubate);
		TextView tv_attribute_no = (TextView) view.findViewById(R.id.tv_attribute_no);
		// Clearing first lets the list be rebuilt without duplicates if this runs again on the
		// same view.
		ll_all_attrtubate.removeAllViews();
		if (mActivity == null || mActivity.isFinishing()) {
			ll_all_attrtubate.setVisibility(View.GONE);
			tv_attribute_no.setVisibility(View.VISIBLE);

			return;
		}
		tv_attribute_no.setVisibility(View.GONE);
		GoodsDetailsBean bean = mActivity.getGDBean();
		if (bean == null) {
			ll_all_attrtubate.setVisibility(View.GONE);
			tv_attribute_no.setVisibility(View.VISIBLE);
			return;
		}

		List<NewMstoreAttare> attributeList = bean.attributeList;
		// Adds one row per attribute, showing its name followed by a colon and its value; a null
		// or empty list shows the no-attributes text instead.
		if (attributeList != null && attributeList.size() > 0) {
			for (int i = 0; i < attributeList.size(); i++) {
				SettingView settingView = new SettingView(mActivity);
				settingView.setTitle(attributeList.get(i).attributeName + "：");
				settingView.setDes(attributeList.get(i).attributeValue);

				ll_all_attrtubate.addView(settingView);

			}
		} else {
			ll_all_attrtubate.setVisibility(View.GONE);
			tv_attribute_no.setVisibility(View.VISIBLE);

		}

	}


	@Override
	public void onResume() {

		super.onResume();
		// Restarts the auto-advance chain after the fragment returns, under the same rule as the
		// touch release.
		if (Banans != null && isRun == false && Banans.size() > 1) {
			isRun = true;
			myHandler.sendEmptyMessageDelayed(0, sleepTime);
		}

	}


	@Override
	public void onPause() {

		super.onPause();
		// Stops the chain while paused, so no page moves happen while the fragment is not visible.
		if (isRun) {
			isRun = false;
			myHandler.removeCallbacksAndMessages(null);
		}
	}


}
