/*
 * Hosts a course screen with a horizontal tab bar that switches between two fragments in one
 * container, plus buttons that open search, purchased and downloaded course screens. initUI finds
 * the views and reads the "isacdemic" preference to hide the tab bar. bindEvent wires the clicks,
 * reattaches fragments the FragmentManager restored, and selects the first tab. A map of
 * per-position booleans is shared between the tab click handler and TabHorizontalLVAdapter to mark
 * the selected tab. switchContent tracks the visible fragment so that each switch hides it and
 * adds or shows the new one.
 */
package com.telrivio.library.mclass.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.fragment.DsjtFragment;
import com.telrivio.library.mclass.fragment.JtjxFragment;
import com.telrivio.library.mclass.fragment.MdjtFragment;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.HorizontalListView;

import java.util.HashMap;

public class NewMyClassActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back;
	private DsjtFragment dsjtFragment;
	private MdjtFragment mdjtFragment;
	private JtjxFragment jtjxFragment;
	/**
	 * The fragment currently shown in rl_myclass_content. It is null until the first switch,
	 * unless it is restored in bindEvent.
	 */
	private Fragment mFragment;
	private HorizontalListView hlv_myclass;// 我的课程顶部标签
	/**
	 * Selection flag per tab position. Its key set, 0 to tabNames.length - 1, is filled by the
	 * adapter constructor.
	 */
	private HashMap<Integer, Boolean> map;
	/**
	 * Tab positions index these labels and also the cases of setTab, where 0 and 1 are handled.
	 */
	private String[] tabNames = { "大师讲堂", "内部教学" };
	private TabHorizontalLVAdapter lvAdapter;
	private TextView tv_myclass_load;
	private TextView tv_myclass_buyed;
	private FragmentManager fragmentManager;
	private LinearLayout ll_myclass_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mclass_myclassui);
		initUI();
		bindEvent();
	}

	/**
	 * Fragment标签选择
	 * 
	 * @param tabIndex
	 */
	private void setTab(int tabIndex) {
		// Fragments are created lazily on first selection and then reused. Positions other than 0
		// and 1 do nothing.
		switch (tabIndex) {
		case 0:
			if (dsjtFragment == null) {
				dsjtFragment = new DsjtFragment();
			}
			switchContent(dsjtFragment);
			break;
		case 1:
			if (mdjtFragment == null) {
				mdjtFragment = new MdjtFragment();
			}
			switchContent(mdjtFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换内容
	 * 
	 * @param fragment
	 */
	private void switchContent(Fragment fragment) {
		// Reselecting the visible fragment makes no transaction. Otherwise the current one is
		// hidden rather than removed, so each fragment keeps its state across switches.
		if (mFragment != fragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The first time, the fragment is added to the container. After that it is only shown,
			// which avoids adding it twice.
			if (!fragment.isAdded()) // 先判断是否被add过
			{
				if (mFragment != null) {
					transaction.hide(mFragment).add(R.id.rl_myclass_content, fragment).commit(); // 隐藏当前的fragment
				} else {
					transaction.add(R.id.rl_myclass_content, fragment).commit();
				}
			} else {
				if (mFragment != null) {
					transaction.hide(mFragment).show(fragment).commit();
				} else {
					transaction.show(fragment).commit();
				}
			}

			mFragment = fragment;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.ll_myclass_search) {
			startActivity(new Intent(NewMyClassActivity.this, NewMyclassSearchActivity.class));
		} else if (v.getId() == R.id.tv_myclass_buyed) {// 已购课程
			startActivity(new Intent(NewMyClassActivity.this, NewBuyedActivity.class));
		} else if (v.getId() == R.id.tv_myclass_load) {// 已下载课程
			startActivity(new Intent(NewMyClassActivity.this, NewloadActivity.class));
		}
	}

	@Override
	protected void initUI() {
		map = new HashMap<Integer, Boolean>();
		fragmentManager = this.getSupportFragmentManager();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_myclass_load = (TextView) findViewById(R.id.tv_myclass_load);
		tv_myclass_buyed = (TextView) findViewById(R.id.tv_myclass_buyed);
		hlv_myclass = (HorizontalListView) findViewById(R.id.hlv_myclass);
		ll_myclass_search = (LinearLayout) findViewById(R.id.ll_myclass_search);

		// 隐藏tab标签栏
		if (SPUtils.getSharePreBoolean(this, "isacdemic")) {
			hlv_myclass.setVisibility(View.GONE);
		} else {
			hlv_myclass.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_myclass_buyed.setOnClickListener(this);
		tv_myclass_load.setOnClickListener(this);
		ll_myclass_search.setOnClickListener(this);
		lvAdapter = new TabHorizontalLVAdapter(getApplicationContext());
		hlv_myclass.setAdapter(lvAdapter);
		hlv_myclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 切换标签背景
				for (int i = 0; i < map.size(); i++) {
					map.put(i, false);
				}
				map.put(position, true);
				lvAdapter.notifyDataSetChanged();
				setTab(position);
			}
		});

		// 重建时复用已恢复的fragment
		if (fragmentManager.getFragments() != null) {
			for (Fragment f : fragmentManager.getFragments()) {
				// MdjtFragment extends DsjtFragment, so it is tested first
				if (f instanceof MdjtFragment) {
					mdjtFragment = (MdjtFragment) f;
				} else if (f instanceof DsjtFragment) {
					dsjtFragment = (DsjtFragment) f;
				} else {
					continue;
				}
				// The restored visible fragment becomes mFragment. For example, if tab 1 was
				// showing and the preference is not set, setTab(0) hides it and adds or shows the
				// Dsjt fragment. If it is set, setTab(1) finds it already current and does
				// nothing.
				if (!f.isHidden()) {
					mFragment = f;
				}
			}
		}

		if (SPUtils.getSharePreBoolean(this, "isacdemic")) {
			setTab(1);
		} else {
			setTab(0);
		}

	}

	/**
	 * Tab标签
	 */
	class ViewHolder {
		private TextView tv_tab_name;
		private View view_tab_video;
	}

	/**
	 * 标签适配器
	 */
	class TabHorizontalLVAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * Seeds the map with tab 0 selected and the rest unselected. getView unboxes
		 * map.get(position), so every position needs an entry before the first draw.
		 */
		public TabHorizontalLVAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			map.put(0, true);
			for (int i = 1; i < tabNames.length; i++) {
				map.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}

		@Override
		public Object getItem(int position) {
			// The item and its id are not used. The click listener works from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mclass_item_tabvideo, null);
				holder = new ViewHolder();
				holder.tv_tab_name = (TextView) convertView.findViewById(R.id.tv_tab_name);
				holder.view_tab_video = convertView.findViewById(R.id.view_tab_video);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The selected tab gets the accent text colour and a visible underline bar. Other tabs
			// get grey text and no bar.
			if (map.get(position)) {
				holder.tv_tab_name.setTextColor(Color.parseColor("#ff679a"));
				holder.view_tab_video.setVisibility(View.VISIBLE);
				holder.view_tab_video.setBackgroundColor(Color.parseColor("#ff679a"));
			} else {
				holder.tv_tab_name.setTextColor(Color.parseColor("#696969"));
				holder.view_tab_video.setVisibility(View.GONE);
			}
			holder.tv_tab_name.setText(tabNames[position]);
			return convertView;
		}
	}
}
