/*
 * Shows cached videos in two tabs, in-progress and finished, each backed by a fragment. A fragment
 * is created the first time its tab is picked and afterwards only hidden or shown in the
 * rl_new_load container. The right-hand title button toggles delete mode in whichever fragment is
 * visible, and every tab switch turns delete mode off in both fragments and resets the button
 * label. bindEvent gets the fragment manager and then opens the first tab, so it must follow
 * initUI, which finds the views.
 */
package com.telrivio.library.mclass.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.fragment.NewLoadedFragment;
import com.telrivio.library.mclass.fragment.NewLoadingFragment;
import com.telrivio.library.utils.ToastUtils;

/**
 * 缓存视频界面
 *
 */
public class NewloadActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_right;
	private TextView tv_new_load_loading, tv_new_load_loaded;
	private View view_new_load_loading, view_new_load_loaded;
	private FragmentManager fragmentManager;
	private NewLoadingFragment loadingFragment;
	private NewLoadedFragment loadedFragment;
	/**
	 * Each flag is true while its fragment is out of delete mode, meaning the next edit click
	 * turns delete mode on; hideFragments resets both to true.
	 */
	private boolean isLoadingDetete = true;
	private boolean isLoadedDetete = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragments are restored: setTabload adds the tabs' fragments anew and the screen
		// works on those.
		super.onCreate(null);
		setContentView(R.layout.mclass_activityloadui);
		initUI();
		bindEvent();
	}

	private void setTabload(int i) {
		// Both fragments are hidden first and the chosen one is added or shown in the same
		// transaction, so only that one is visible after commit; an index other than 0 or 1 leaves
		// both hidden.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (i) {
			case 0:
				tv_new_load_loading.setTextColor(Color.parseColor("#ff679a"));
				view_new_load_loading.setVisibility(View.VISIBLE);
				tv_new_load_loaded.setTextColor(Color.parseColor("#504f49"));
				view_new_load_loaded.setVisibility(View.GONE);
				// Later picks of this tab show the instance kept in the field, so its state
				// survives tab switches.
				if (loadingFragment == null) {
					loadingFragment = new NewLoadingFragment();
					transaction.add(R.id.rl_new_load, loadingFragment);
				} else {
					transaction.show(loadingFragment);
				}
				break;
			case 1:
				tv_new_load_loading.setTextColor(Color.parseColor("#504f49"));
				view_new_load_loading.setVisibility(View.GONE);
				tv_new_load_loaded.setTextColor(Color.parseColor("#ff679a"));
				view_new_load_loaded.setVisibility(View.VISIBLE);
				if (loadedFragment == null) {
					loadedFragment = new NewLoadedFragment();
					transaction.add(R.id.rl_new_load, loadedFragment);
				} else {
					transaction.show(loadedFragment);
				}
				break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (loadingFragment != null) {
			transaction.hide(loadingFragment);
			loadingFragment.updateByDelete(false);
			isLoadingDetete = true;
		}
		if (loadedFragment != null) {
			transaction.hide(loadedFragment);
			isLoadedDetete = true;
			loadedFragment.updateByDelete(false);
		}
		// Because every tab switch passes through here, leaving a tab always ends delete mode and
		// the button goes back to its edit label.
		tv_right.setText(getResources().getString(R.string.dsjt_bianji));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_right) {
			// Only the visible fragment is toggled. With an empty list a toast is shown and the
			// mode stays as it was; if neither fragment is visible, the click does nothing.
			if (loadingFragment != null && loadingFragment.isVisible()) {
				if (loadingFragment.getItemCount() > 0) {
					if (isLoadingDetete) {
						isLoadingDetete = false;
						loadingFragment.updateByDelete(true);
						tv_right.setText(getResources().getString(R.string.dsjt_quxiao));
					} else {
						isLoadingDetete = true;
						loadingFragment.updateByDelete(false);
						tv_right.setText(getResources().getString(R.string.dsjt_bianji));
					}
				} else {
					ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_novideobianji));
				}
			} else if (loadedFragment != null && loadedFragment.isVisible()) {
				if (loadedFragment.getItemCount() > 0) {
					if (isLoadedDetete) {
						isLoadedDetete = false;
						loadedFragment.updateByDelete(true);
						tv_right.setText(getResources().getString(R.string.dsjt_quxiao));
					} else {
						isLoadedDetete = true;
						loadedFragment.updateByDelete(false);
						tv_right.setText(getResources().getString(R.string.dsjt_bianji));
					}
				} else {
					ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.dsjt_novideobianji));
				}
			}
		} else if (v.getId() == R.id.tv_new_load_loading) {
			setTabload(0);
		} else if (v.getId() == R.id.tv_new_load_loaded) {
			setTabload(1);
		}
	}

	/**
	 * 更新右边的编辑按钮
	 */
	public void refreshUI(int size) {
		// Driven by a list size: the edit button is shown with its edit label when there are
		// items, and hidden at zero.
		if (size > 0) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText(getResources().getString(R.string.dsjt_bianji));
		} else {
			tv_right.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化UI
	 */
	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getResources().getString(R.string.dsjt_huancunshipin));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getResources().getString(R.string.dsjt_bianji));
		tv_new_load_loading = (TextView) findViewById(R.id.tv_new_load_loading);
		view_new_load_loading = findViewById(R.id.view_new_load_loading);
		tv_new_load_loaded = (TextView) findViewById(R.id.tv_new_load_loaded);
		view_new_load_loaded = findViewById(R.id.view_new_load_loaded);
	}

	/**
	 * 绑定事件
	 */
	@Override
	protected void bindEvent() {
		fragmentManager = getSupportFragmentManager();
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_new_load_loading.setOnClickListener(this);
		tv_new_load_loaded.setOnClickListener(this);
		// Tab 0 opens by default, which adds the in-progress fragment; this needs fragmentManager,
		// assigned at the top of this method.
		setTabload(0);
	}
}
