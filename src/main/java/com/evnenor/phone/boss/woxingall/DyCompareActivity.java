/*
 * Shows a screen-wide square pager of images whose URLs come from the launching Intent. It also
 * shows up to three page dots, an optional message, and an overlay image that is visible only
 * while another view is held down. onCreate runs initView, which finds the views, builds the
 * image-loader options and sizes the pager. It then runs initData, which reads the Intent extras,
 * and finally bindEvent, which builds one page per URL, installs the adapter and wires the page
 * and touch listeners. initItems reads mDatas, orign and message, so initData must run before
 * bindEvent. Tapping any page closes the activity.
 */
package com.evnenor.phone.boss.woxingall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenor.phone.boss.aer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DyCompareActivity extends Activity {

	/**
	 * Image URLs from the "picUrls" extra, one page per entry. The launching Intent is expected to
	 * carry this list, because initItems calls size() on it.
	 */
	private ArrayList<String> mDatas;
	/**
	 * Page views built by initItems in the same order as mDatas, so index i of this list shows URL
	 * i; the adapter reads only this list.
	 */
	private List<ImageView> mViews;
	private ViewPager id_viewpager;
	private ImageView iv_point1;
	private ImageView iv_point2;
	private ImageView iv_point3;
	/**
	 * Page to open first, taken from the "position" extra and defaulting to 0 (the first image).
	 */
	private int position;
	private DisplayImageOptions mOptions;
	/**
	 * URL of the image in the press-and-hold overlay; when empty, a large default drawable is
	 * shown instead.
	 */
	private String orign;
	private SquareCenterImageView iv_dycompare_orig;
	private String message;
	private TextView tv_dycompare_message;
	private ImageView iv_dycompare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dycompare);
		initView();
		initData();
		bindEvent();
	}

	private void initData() {
		mDatas = getIntent().getStringArrayListExtra("picUrls");
		position = getIntent().getIntExtra("position", 0);
		message = getIntent().getStringExtra("message");
		orign = getIntent().getStringExtra("orig");
		// Only visibility is set here; initItems repeats the check later and also fills in the
		// text.
		if(TextUtils.isEmpty(message)){
			tv_dycompare_message.setVisibility(View.GONE);
		}else{
			tv_dycompare_message.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		// Shows a placeholder while loading and a failure drawable for an empty or failed URL.
		// Results are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of
		// the 4 of ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_moren_picture_small_shibai)
		.showStubImage(R.drawable.img_moren_picture_small)
		.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
		.cacheInMemory().cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		iv_dycompare = (ImageView) findViewById(R.id.iv_dycompare);
		id_viewpager = (ViewPager) findViewById(R.id.id_viewpager);
		// The cast requires the pager's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) id_viewpager.getLayoutParams();
		id_viewpager.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width and height both take the screen width, so the pager is square: on a
		// 1080-pixel-wide screen it becomes 1080 by 1080.
		lParams.width = dm.widthPixels;
		lParams.height = dm.widthPixels;
		id_viewpager.setLayoutParams(lParams);
		iv_point1 = (ImageView) findViewById(R.id.iv_point1);
		iv_point2 = (ImageView) findViewById(R.id.iv_point2);
		iv_point3 = (ImageView) findViewById(R.id.iv_point3);
		iv_dycompare_orig = (SquareCenterImageView) findViewById(R.id.iv_dycompare_orig);
		tv_dycompare_message = (TextView) findViewById(R.id.tv_dycompare_message);
	}

	private void bindEvent() {
		// initItems must run before setAdapter, because getCount reads mViews.
		initItems();
		resetPoint();
		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
		id_viewpager.setAdapter(myViewPagerAdapter);
		// Runs after setAdapter so that setCurrentItem has pages to move to; it also overrides the
		// all-dark dots set by resetPoint just before.
		setdefaultPoint(position);
		id_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//这里需要设置点的改变 
				switch (position) {
				case 0:
					iv_point1.setImageResource(R.drawable.icon_dian_xuanzhong);
					iv_point2.setImageResource(R.drawable.icon_dian_);
					iv_point3.setImageResource(R.drawable.icon_dian_);
					break;
				case 1:
					iv_point1.setImageResource(R.drawable.icon_dian_);
					iv_point2.setImageResource(R.drawable.icon_dian_xuanzhong);
					iv_point3.setImageResource(R.drawable.icon_dian_);
					break;
				case 2:
					iv_point1.setImageResource(R.drawable.icon_dian_);
					iv_point2.setImageResource(R.drawable.icon_dian_);
					iv_point3.setImageResource(R.drawable.icon_dian_xuanzhong);
					break;
				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// The overlay shows on ACTION_DOWN and hides on ACTION_UP. Returning true claims the whole
		// gesture, which is what lets the later ACTION_UP reach this listener.
		iv_dycompare.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					iv_dycompare_orig.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					iv_dycompare_orig.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Scrolls smoothly to the page and lights its dot using the same 0–2 mapping as the page
	 * listener; for index 3 or more it only scrolls.
	 */
	private void setdefaultPoint(int position) {
		id_viewpager.setCurrentItem(position, true);
		switch (position) {
		case 0:
			iv_point1.setImageResource(R.drawable.icon_dian_xuanzhong);
			iv_point2.setImageResource(R.drawable.icon_dian_);
			iv_point3.setImageResource(R.drawable.icon_dian_);
			break;
		case 1:
			iv_point1.setImageResource(R.drawable.icon_dian_);
			iv_point2.setImageResource(R.drawable.icon_dian_xuanzhong);
			iv_point3.setImageResource(R.drawable.icon_dian_);
			break;
		case 2:
			iv_point1.setImageResource(R.drawable.icon_dian_);
			iv_point2.setImageResource(R.drawable.icon_dian_);
			iv_point3.setImageResource(R.drawable.icon_dian_xuanzhong);
			break;
		default:
			break;
		}
	}

	// 重置所有的点为暗色
	protected void resetPoint() {
		iv_point1.setImageResource(R.drawable.icon_dian_);
		iv_point2.setImageResource(R.drawable.icon_dian_);
		iv_point3.setImageResource(R.drawable.icon_dian_);
	}

	// viewpager 适配器的实现
	public	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page key is the ImageView itself, so matching is a plain identity check.
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The returned view also serves as the page key that isViewFromObject compares
			// against.
			container.addView(mViews.get(position), 0);
			return mViews.get(position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(mViews.get(position));
		}
	}
	
	private void initItems() {
		mViews = new ArrayList<ImageView>();
		// Each URL gets a square view that fills the page and stretches with FIT_XY. An empty URL
		// gets a background drawable and no load request.
		for (int i = 0; i < mDatas.size(); i++) {
			SquareCenterImageView imageView = new SquareCenterImageView(this);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(p);
			if (!TextUtils.isEmpty(mDatas.get(i))) {
				ImageLoader.getInstance().displayImage(mDatas.get(i), imageView,mOptions);
			}else{
				imageView.setBackgroundResource(R.drawable.icon_pic_fang);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mViews.add(imageView);
		}
		// With one URL only the first dot shows, and with two URLs the first two show. Any other
		// count keeps the dot visibility set in the layout.
		if(mDatas.size() == 1){
			iv_point1.setVisibility(View.VISIBLE);
			iv_point2.setVisibility(View.GONE);
			iv_point3.setVisibility(View.GONE);
		}else if(mDatas.size() == 2){
			iv_point1.setVisibility(View.VISIBLE);
			iv_point2.setVisibility(View.VISIBLE);
			iv_point3.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(orign)){
			ImageLoader.getInstance().displayImage(orign, iv_dycompare_orig, mOptions);
		}else{
			iv_dycompare_orig.setImageResource(R.drawable.img_moren_picture_big);
		}
		if(TextUtils.isEmpty(message)){
			tv_dycompare_message.setVisibility(View.GONE);
		}else{
			tv_dycompare_message.setVisibility(View.VISIBLE);
			tv_dycompare_message.setText(message);
		}
	}
}
