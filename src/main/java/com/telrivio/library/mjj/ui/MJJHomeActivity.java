/*
 * Hosts two photo-list fragments in one container and switches between them from a pair of tab
 * buttons, keeping exactly one visible by hiding both before showing the chosen one. A big/small
 * picture mode is stored in shared preferences under "isBigPicMode" and shared by the click
 * handler, onResume and the tab switcher. Each read of that flag feeds the fragments and then
 * writes back its negation. onDestroy resets it to false. Other buttons open search, the image
 * picker or a ".Style" action; the friends tab and the camera first require login.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.mjj.fragment.PhotosOfAllFragment;
import com.telrivio.library.mjj.fragment.PhotosOfFriendFragment;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.utils.SPUtils;

/**
 * 秒进家
 * 
 * @ClassName: MJJHomeActivity
 * 
 */
public class MJJHomeActivity extends BaseActivity implements OnClickListener {
	private ImageView btn_back;
	private ImageView btn_photos_all;
	private ImageView btn_left;
	private ImageView btn_right;
	private ImageView btn_photos_friends;
	private ImageView iv_camera;
	private ImageView iv_woyaoxing;

	private PhotosOfAllFragment mJJPhotosAll;
	private PhotosOfFriendFragment mJJPhotosFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmjj_fragment_home);

		initUI();
		bindEvent();
	}

	/**
	 * Looks fragments up by tag before creating them, so fragments the FragmentManager restored
	 * after recreation are reused and not added twice. It needs the button fields, so it runs only
	 * after initUI, from bindEvent.
	 */
	private void setdefaultFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		btn_photos_friends
				.setImageResource(R.drawable.btn_photos_friend_selecter);
		btn_photos_all.setImageResource(R.drawable.btn_mjj_dongtai_selected);
		mJJPhotosAll = (PhotosOfAllFragment) fragmentManager
				.findFragmentByTag("mJJPhotosAll");
		mJJPhotosFriend = (PhotosOfFriendFragment) fragmentManager
				.findFragmentByTag("mJJPhotosFriend");
		hideFragment(transaction);
		if (mJJPhotosAll == null) {
			mJJPhotosAll = new PhotosOfAllFragment();
			transaction.add(R.id.home_body, mJJPhotosAll, "mJJPhotosAll");
		} else {
			transaction.show(mJJPhotosAll);
		}
		transaction.commit();

	}

	@Override
	public void onResume() {
		super.onResume();
		// 【 刷新】图片列表
		if (BaseApplication.getInstance().isMJJUplaod()) {
			settabFragment(0);
			boolean isBigPicMode = SPUtils.getSharePreBoolean(this,
					"isBigPicMode");

			// With the flag true, both fragments get true and the stored flag becomes false, the
			// same flip a click on btn_left performs.
			if (isBigPicMode) {
				if (isBigPicMode) {
					btn_left.setImageResource(R.drawable.btn_mjj_home_xiaotu);
				} else {
					btn_left.setImageResource(R.drawable.btn_mjj_home_datu);
				}
				if (mJJPhotosFriend != null)
					mJJPhotosFriend.upsatePicShow(isBigPicMode);
				mJJPhotosAll.upsatePicShow(isBigPicMode);
				SPUtils.putSharePre(this, "isBigPicMode", !isBigPicMode);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Missing key reads as false.
		boolean isBigPicMode = SPUtils.getSharePreBoolean(this,
				"isBigPicMode", false);

		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_photos_all) {
			settabFragment(0);
		} else if (v.getId() == R.id.btn_photos_friends) {
			if (JumpUtils.isLogin(this)) {
				settabFragment(1);
			} else {
				JumpUtils.goLogin(this);
			}
		} else if (v.getId() == R.id.btn_left_bigtorsmall) {
			if (isBigPicMode) {
				btn_left.setImageResource(R.drawable.btn_mjj_home_xiaotu);
			} else {
				btn_left.setImageResource(R.drawable.btn_mjj_home_datu);
			}
			// hideFragment leaves only one fragment visible, so at most one of these branches
			// updates a list.
			if (mJJPhotosAll != null && mJJPhotosAll.isVisible()) {
				mJJPhotosAll.upsatePicShow(isBigPicMode);
			} else if (mJJPhotosFriend != null && mJJPhotosFriend.isVisible()) {
				mJJPhotosFriend.upsatePicShow(isBigPicMode);
			}
			// 切换大图/小图模式
			SPUtils.putSharePre(this, "isBigPicMode", !isBigPicMode);
		} else if (v.getId() == R.id.btn_right) {
			Intent intent = new Intent(this, MJJSearch.class);
			startActivity(intent);
		} else if (v.getId() == R.id.iv_camera) {
			if (JumpUtils.isLogin(this)) {
				Intent intent = new Intent(this, ImageGridActivity.class);
				intent.putExtra("formjj", true);
				intent.putExtra("single", false);
				startActivity(intent);
			} else {
				JumpUtils.goLogin(this);
			}
		} else if (v.getId() == R.id.iv_home_woyaoxing) {
			// Implicit intent whose action is the package name plus ".Style"; nothing here checks
			// that an activity handles it.
			Intent intent = new Intent(getPackageName() + ".Style");
			startActivity(intent);
		}
	}

	/**
	 * Index 0 selects all photos and index 1 selects friends. Any other index only hides both
	 * fragments and commits.
	 */
	private void settabFragment(int index) {
		final boolean isBigPicMode = SPUtils.getSharePreBoolean(this,
				"isBigPicMode", false);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragment(transaction);
		switch (index) {
		case 0:
			btn_photos_friends
					.setImageResource(R.drawable.btn_photos_friend_selecter);
			btn_photos_all
					.setImageResource(R.drawable.btn_mjj_dongtai_selected);
			if (mJJPhotosAll == null) {
				mJJPhotosAll = new PhotosOfAllFragment();
				transaction.add(R.id.home_body, mJJPhotosAll, "mJJPhotosAll");
			} else {
				transaction.show(mJJPhotosAll);
			}
			// Delayed 200 ms on the UI thread so it runs after the scheduled commit has attached
			// or shown the fragment; it passes the negation of the flag read at entry.
			btn_photos_friends.postDelayed(new Runnable() {

				@Override
				public void run() {
					mJJPhotosAll.upsatePicShow("", !isBigPicMode);
				}
			}, 200);

			break;
		case 1:
			btn_photos_friends
					.setImageResource(R.drawable.btn_mjj_pengyouquan_selected);
			btn_photos_all.setImageResource(R.drawable.btn_photos_all_selecter);
			if (mJJPhotosFriend == null) {
				mJJPhotosFriend = new PhotosOfFriendFragment();
				transaction.add(R.id.home_body, mJJPhotosFriend, "mJJPhotosFriend");
			} else {
				transaction.show(mJJPhotosFriend);
			}
			btn_photos_friends.postDelayed(new Runnable() {

				@Override
				public void run() {
					mJJPhotosFriend.upsatePicShow("", !isBigPicMode);

				}
			}, 200);

			break;

		}
		transaction.commit();// 执行修改
	}

	// 隐藏所有的fragment
	private void hideFragment(FragmentTransaction transaction) {
		if (mJJPhotosAll != null) {
			transaction.hide(mJJPhotosAll);
		}
		if (mJJPhotosFriend != null) {
			transaction.hide(mJJPhotosFriend);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the mode so the next instance starts with the stored flag false, matching the
		// xiaotu icon initUI sets.
		SPUtils.putSharePre(this, "isBigPicMode", false);
	}

	@Override
	protected void initUI() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_left = (ImageView) findViewById(R.id.btn_left_bigtorsmall);
		btn_left.setImageResource(R.drawable.btn_mjj_home_xiaotu);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_photos_all = (ImageView) findViewById(R.id.btn_photos_all);
		btn_photos_friends = (ImageView) findViewById(R.id.btn_photos_friends);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_woyaoxing = (ImageView) findViewById(R.id.iv_home_woyaoxing);
		// The extra button is made visible only for userRole "3" with isacdemic false; otherwise
		// it keeps the visibility the layout gives it.
		if ("3".equals(SPUtils.getSharePreStr(this, "userRole"))
				&& SPUtils.getSharePreBoolean(this, "isacdemic") == false) {
			iv_woyaoxing.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_photos_all.setOnClickListener(this);
		btn_photos_friends.setOnClickListener(this);
		iv_camera.setOnClickListener(this);
		iv_woyaoxing.setOnClickListener(this);
		// Must follow initUI, because the default tab sets images on the button fields.
		setdefaultFragment();
	}

}
