/*
 * Hosts two child fragments in the R.id.home_body container, a StoreFragment and a
 * FriendsFragment, and switches between them with two image-button tabs, while a third button
 * opens MJJSearch. onCreateView inflates the layout, then initUI looks up the buttons and
 * bindEvent wires their clicks and opens tab 0, so the buttons exist before any tab is drawn.
 * setTabindex hides whichever children exist and then shows or adds the chosen one in one
 * transaction, so each child is created once and kept. The friends tab opens only when JumpUtils
 * reports a login; otherwise the login screen is started.
 */
package com.telrivio.library.mjj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.ui.MJJSearch;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.utils.SPUtils;

public class FragmentFinder2 extends BaseFragment implements View.OnClickListener {
	/**
	 * Saved in onAttach and used for preference reads, the login check and the search intent.
	 */
	private Activity activity;
	private View mView;
	private ImageView btn_photos_all,btn_photos_friends,btn_right;
	/**
	 * Cached child fragments; each stays null until its tab is first opened or it is found again
	 * by tag.
	 */
	private FriendsFragment mJJPhotosFriend;
	private StoreFragment storeFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.newfragment_find, container, false);
		initUI();
		bindEvent();
		return mView;
	}
	private void setTabindex(int index) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// Looking up by tag first picks up children the child fragment manager already holds, so a
		// second instance is not added under the same tag.
		if (storeFragment == null) {
			storeFragment = (StoreFragment) getChildFragmentManager().findFragmentByTag("store");
		}
		if (mJJPhotosFriend == null) {
			mJJPhotosFriend = (FriendsFragment) getChildFragmentManager().findFragmentByTag("friends");
		}
		// Both children are hidden first; the one being selected is shown again later in the same
		// transaction, so only one is visible after commit.
		hideFragment(ft);
		switch (index) {
		case 0:
			// The tab icons depend on the "isacdemic" boolean preference.
			if(SPUtils.getSharePreBoolean(activity, "isacdemic")){
				btn_photos_all.setImageResource(R.drawable.sy_btn_mjj_mendina_selected);
			}else{
				btn_photos_all.setImageResource(R.drawable.btn_mjj_mendina_selected);
			}
			btn_photos_friends.setImageResource(R.drawable.btn_find_photos_selecter);
			// The tag "store" given here is what the lookup above finds on later calls.
			if (storeFragment == null) {
				storeFragment = new StoreFragment();
				ft.add(R.id.home_body, storeFragment, "store");
			} else {
				ft.show(storeFragment);
			}
			break;
		case 1:
			if(SPUtils.getSharePreBoolean(activity, "isacdemic")){
				btn_photos_all.setImageResource(R.drawable.sy_btn_mjj_mendina);
			}else{
				btn_photos_all.setImageResource(R.drawable.btn_find_store_selecter);
			}
			btn_photos_friends.setImageResource(R.drawable.btn_mjj_pengyou_selected);
			if (mJJPhotosFriend == null) {
				mJJPhotosFriend = new FriendsFragment();
				ft.add(R.id.home_body, mJJPhotosFriend, "friends");
			} else {
				ft.show(mJJPhotosFriend);
			}
			break;
		}
		// An index other than 0 or 1 only hides both children before this commit.
		ft.commit();
	}
	private void hideFragment(FragmentTransaction ft) {
		if (storeFragment != null) {
			ft.hide(storeFragment);
		}
		if (mJJPhotosFriend != null) {
			ft.hide(mJJPhotosFriend);
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_photos_all) {
			setTabindex(0);
		} else if (v.getId() == R.id.btn_photos_friends) {
			// Without a login the current tab stays as it is.
			if(JumpUtils.isLogin(activity)){
				setTabindex(1);
			}else{
				JumpUtils.goLogin(activity);
			}
		}else if (v.getId() == R.id.btn_right) {
			startActivity(new Intent(activity,MJJSearch.class));
		}
	}
	@Override
	protected void initUI() {
		btn_right = (ImageView) mView.findViewById(R.id.btn_right);
		btn_photos_all = (ImageView) mView.findViewById(R.id.btn_photos_all);
		btn_photos_friends = (ImageView) mView.findViewById(R.id.btn_photos_friends);
		if(SPUtils.getSharePreBoolean(activity, "isacdemic")){
			btn_photos_all.setImageResource(R.drawable.sy_btn_mjj_mendina);
		}else{
			btn_photos_all.setImageResource(R.drawable.btn_mjj_mendina);
		}
	}

	@Override
	protected void bindEvent() {
		btn_right.setOnClickListener(this);
		btn_photos_all.setOnClickListener(this);
		btn_photos_friends.setOnClickListener(this);
		// Opens tab 0 after the listeners are set; it needs the button fields that initUI filled.
		setTabindex(0);
	}
}
