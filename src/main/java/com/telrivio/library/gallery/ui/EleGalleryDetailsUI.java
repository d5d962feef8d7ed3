/*
 * Shows the gallery images full screen, one per page, with a button to collect or uncollect the
 * image on screen. The list of items and the starting index come in as intent extras, and the
 * pager adapter builds one ImageDetailFragment from each item's address. Tapping the collect
 * button posts to a save or a delete endpoint, chosen by the current item's collectStatus. When
 * the server answers status 200, the item's status is flipped in the shared list and isCollect is
 * set. Leaving through the back button or the back key returns that list as result code 1, but
 * only after at least one change succeeded.
 */
package com.telrivio.library.gallery.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.gallery.bean.EleGalleryCollectItem;
import com.telrivio.library.gallery.fragment.ImageDetailFragment;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EleGalleryDetailsUI extends BaseActivity implements OnClickListener{

	private ImageButton btn_back;
	private ImageButton btn_right2;
	private ViewPager ega_viewpager;
	private TextView tv_indicator;
	private ImagePagerAdapter mAdapter;
	private String[] urls;
	private String picList;
	private int position;
	private int flag;  // 1：电子相册  2：我的收藏
	private static final String STATE_POSITION = "STATE_POSITION";
	private List<EleGalleryCollectItem> list;
	private Dialog mDialog;
	/**
	 * Set to true after any successful save or delete. It is never reset, so it stays true even if
	 * the user toggles an image back to its first state; it alone decides whether the list is sent
	 * back.
	 */
	private boolean isCollect=false;  // 标记收藏状态是否改变

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ega_elegallerydetails_ui);
		initData();
		initUI();
		bindEvent();
		if (savedInstanceState != null) {
			position=savedInstanceState.getInt(STATE_POSITION);
		}
		// The ViewPager starts at item 0, so a non-zero index here fires onPageSelected, which
		// updates the icon, the indicator and position. For index 0, the defaults set in bindEvent
		// already match.
		ega_viewpager.setCurrentItem(position);
	}


	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the visible page lets a recreated activity reopen on the same image instead of
		// the intent's starting position.
		outState.putInt(STATE_POSITION, ega_viewpager.getCurrentItem());
	}

	private void initData() {
		flag=getIntent().getIntExtra("flag", 1);
		position=getIntent().getIntExtra("position", 0);
		// A missing extra becomes an empty list, so the adapter count is 0 rather than the list
		// being null.
		list=(List<EleGalleryCollectItem>) getIntent().getSerializableExtra("list");
		if (list==null) {
			list=new ArrayList<EleGalleryCollectItem>();
		}
		
		
	}

	@Override
	protected void initUI() {
		mDialog=BaseDialogs.alertProgress(this);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
		ega_viewpager = (ViewPager) findViewById(R.id.ega_viewpager);
		tv_indicator = (TextView) findViewById(R.id.tv_indicator);
		// Only the exact string "1" counts as collected; null, "0" or any other value shows the
		// uncollected icon.
		if ("1".equals(list.get(position).collectStatus)) {
			btn_right2.setImageResource(R.drawable.btn_shoucnag_big_yes);
		}else {
			btn_right2.setImageResource(R.drawable.btn_shoucang_big_no);
		}
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		btn_right2.setOnClickListener(this);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), list);
		ega_viewpager.setAdapter(mAdapter);
		// The indicator formats a one-based page number and the total count, for example page 1 of
		// 5.
		CharSequence text = getString(R.string.viewpager_indicator, 1, ega_viewpager.getAdapter().getCount());
		tv_indicator.setText(text);
		ega_viewpager.addOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				if ("1".equals(list.get(index).collectStatus)) {
					btn_right2.setImageResource(R.drawable.btn_shoucnag_big_yes);
				}else {
					btn_right2.setImageResource(R.drawable.btn_shoucang_big_no);
				}
				// The index is zero-based, so index 2 of 5 items shows as 3 of 5.
				CharSequence text = getString(R.string.viewpager_indicator, index + 1, ega_viewpager.getAdapter().getCount());
				tv_indicator.setText(text);
				// Keeps position equal to the visible page, because onClick and the collect
				// callback both index the list with it.
				position=index;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_back) {
			// The list goes back only when a collect change succeeded; otherwise the caller
			// receives no result data.
			if (list!=null&&isCollect) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putSerializable("back_list", (Serializable) list);
				intent.putExtras(bundle);
				// Result code 1 is what EleGalleryListUI checks for, together with request code 0,
				// before it replaces its list.
				setResult(1, intent );
			}
			finish();
		}else if (v.getId()==R.id.btn_right2) {
			// The current status picks the request: true means delete the collection, false means
			// save it. The progress dialog stays up until the request finishes.
			if ("1".equals(list.get(position).collectStatus)) {  // 取消收藏
				mDialog.show();
				ChangeCollectState(true, list.get(position).address);
			}else {  // 添加收藏
				mDialog.show();
				ChangeCollectState(false, list.get(position).address);
			}
		}
		
	}
	
	private void ChangeCollectState(final boolean b, String path) {
		if (NetUtils.hasNetwork(EleGalleryDetailsUI.this)) {
			// The save endpoint is the default; b switches it to delete.
			String url="http://api.example/evnenor//CoolAlbum/savePhotoCollection"; // 添加收藏
			if (b) { // 取消收藏
				url="http://api.example/evnenor//CoolAlbum/deletePhotoCollection";
			}
			RequestParams params =new RequestParams(url);
			params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("address", path);
			// The user id and address are sent as a multipart form body.
			params.setMultipart(true);  
			x.http().post(params, new CommonCallback<JSONObject>() {
				
				@Override
				public void onSuccess(JSONObject result) {
					// Only status 200 changes the icon, the list and isCollect. Any other status
					// leaves everything as it was, and the dialog is still closed in onFinished.
					if (result.optInt("status")==200) {
						isCollect=true;
						if (b) { // 取消收藏
							btn_right2.setImageResource(R.drawable.btn_shoucang_big_no);
							// The status is written into the list object that onClick later
							// returns to the caller.
							list.get(position).collectStatus="0";
						}else { // 收藏成功
							btn_right2.setImageResource(R.drawable.btn_shoucnag_big_yes);
							list.get(position).collectStatus="1";
						}
					}
				}
				
				@Override
				public void onFinished() {
					// onFinished runs after success, error or cancel, so this is the one place the
					// dialog is closed once a request has been sent.
					if (mDialog!=null&&mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
				}
				
				@Override
				public void onCancelled(CancelledException arg0) {
				}
			});
		}else {
			// With no network no request is made, so the dialog opened by onClick must be closed
			// here.
			if (mDialog!=null&&mDialog.isShowing()) {
				mDialog.dismiss();
			}
			ToastUtils.showShort(EleGalleryDetailsUI.this, R.string.net_error);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sends the hardware back key through the back button's logic, so the changed list is
			// returned in both cases.
			btn_back.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<EleGalleryCollectItem> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<EleGalleryCollectItem> fileList) {
			super(fm);
			this.fileList = fileList;
		}		

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page's fragment is built only from the item's address.
			return ImageDetailFragment.newInstance(fileList.get(position).address, false);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page fragment whenever the data set
			// changes, instead of keeping the ones it has.
			return PagerAdapter.POSITION_NONE;
		}

	}
	
	
}
