/*
 * Full-screen pager over a list of image paths passed in the launch extras, with a "current of
 * total" indicator and, when isDelete is set, a delete button. onCreate builds the views, reads
 * the extras and creates the adapter, then restores any saved page, so the starting page comes
 * from the extras or from a recreation. Deleting removes the current image from the list and from
 * Bimp.BMap's entry at inListview, sends a refresh broadcast and rebuilds the pages. The adapter
 * holds the same list object as the activity, so removals change its count directly.
 */
package com.telrivio.library.mstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.gallery.fragment.ImageDetailFragment;
import com.telrivio.library.utils.BaseDialogs;

import java.util.List;

public class MStoreImageDetailsUI extends BaseActivity implements View.OnClickListener{
	private ViewPager ega_viewpager;
	private TextView tv_indicator;
	private List<String> imageList;
	private ImageButton btn_back;
	private ImageButton btn_right2;
	private ImagePagerAdapter mAdapter;
    private static final String STATE_POSITION = "STATE_POSITION";
    private int position;
    private boolean isDelete;
    private int inListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ega_elegallerydetails_ui);
		initUI();
		initData();
		bindEvent();
		// A saved position overrides the one from the extras, so after recreation the pager
		// returns to the page last shown.
		if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION);
        }

        ega_viewpager.setCurrentItem(position);
	}
	
	private void  initData(){
		Bundle bundle = getIntent().getExtras();
		inListview = bundle.getInt("inListview");
		isDelete = bundle.getBoolean("isDelete");
		position = bundle.getInt("position");
		imageList = (List<String>) bundle.getSerializable("list");
		if(isDelete){
			btn_right2.setVisibility(View.VISIBLE);
			btn_right2.setImageResource(R.drawable.btn_shopcar_delete);
		}else{
			btn_right2.setVisibility(View.GONE);
		}
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible page for onCreate to restore.
        outState.putInt(STATE_POSITION, ega_viewpager.getCurrentItem());
    }
	
	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
		ega_viewpager = (ViewPager) findViewById(R.id.ega_viewpager);
		tv_indicator = (TextView) findViewById(R.id.tv_indicator);
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		btn_right2.setOnClickListener(this);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageList);
		ega_viewpager.setAdapter(mAdapter);
		// Starts the indicator at 1 of N; when onCreate then moves to another page, onPageSelected
		// rewrites the text.
		CharSequence text = getString(R.string.viewpager_indicator, 1, ega_viewpager.getAdapter().getCount());
		tv_indicator.setText(text);
		// 更新下标
		ega_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, ega_viewpager.getAdapter().getCount());
				tv_indicator.setText(text);
				// position tracks the visible page so that delete removes the image being viewed.
				position = arg0;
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
		if (v.getId() == R.id.btn_back) {
			finish();
		}else if(v.getId() == R.id.btn_right2) {
			BaseDialogs.DialogClickListener dialogClickListener = new BaseDialogs.DialogClickListener() {
				
				@Override
				public void confirm() {
					// Does nothing unless both the list and Bimp.BMap exist; position indexes the
					// same entry in both, so deleting page 3 removes index 2 from each.
					if(imageList!=null&&Bimp.BMap!=null){
						Intent intent = new Intent("com.evnenor.phone.mstorebill.Refresh");
						sendBroadcast(intent);
						imageList.remove(position);
						Bimp.BMap.get(inListview).remove(position);
						// Because getItemPosition returns POSITION_NONE, this rebuilds every page
						// instead of keeping fragments for indexes that have shifted.
						mAdapter.notifyDataSetChanged();
						tv_indicator.setText(getString(R.string.viewpager_indicator, ega_viewpager.getCurrentItem() + 1, ega_viewpager.getAdapter().getCount()));
						// Deleting the last image closes the screen.
						if(imageList.size()<1){
							finish();
						}
					}
				}
				
				@Override
				public void cancel() {
				}
			};
			BaseDialogs.showTwoBtnDialog(this, getResources().getString(R.string.dsjt_tishi), getResources().getString(R.string.msc_shanchutupian)+"？", dialogClickListener);
		}
	}
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public List<String> fileList;
		public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}
		@Override
		public int getCount() {
			// A null list yields zero pages.
			return fileList == null ? 0 : fileList.size();
		}
		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			// Each page fragment gets the image path and the delete mode.
			return ImageDetailFragment.newInstance(url, isDelete);
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
