/*
 * Drives a screen for managing hair packages. It loads them grouped from the server, lets the user
 * filter and add or remove them, and switches between two package rules. getData sends the
 * committed filter ids as request parameters and flattens the reply into hairPackageInfos. The
 * first block of that list gets group 0 and each sort block gets groups numbered from 1, which
 * feeds the sticky-header grid through HairPackManageAdapter. The filter panel edits temp ids that
 * only screenData copies into the committed ids. The loading view's visibility doubles as a busy
 * flag that blocks taps while a request is running.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.BaseDialogs.DialogClickListener;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.HairPackManageAdapter;
import com.evnenor.phone.boss.adapter.StyleScreenAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.HairPackageInfo;
import com.evnenor.phone.boss.entity.StyleScreen;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.StyleData;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发型包管理
 * 
 */
public class HairPackageManage extends BaseActivity implements OnClickListener {

	private Button btn_left;
	private TextView tv_title;
	private Button btn_setting;// 设置
	private Button btn_screen;// 筛选

	private StickyGridHeadersGridView gv_hairpackage;// 发型包列表

	/**
	 * Dropdown that lists the two package rules, plus the dimmed backdrop behind it;
	 * showListLayout and hintListLayout animate both together.
	 */
	private View list_layout_bg;
	private View list_layout;
	private TextView tv_hairpackage_all;
	private TextView tv_hairpackage_add;

	/**
	 * Slide-in filter panel and its backdrop, animated by showSXLayout and hintSXLayout.
	 */
	private View sx_layout_bg;
	private View ll_sx;
	private Button btn_sx_cancel;// 取消筛选
	private Button btn_sx_sure;// 确认筛选
	private Button btn_clear_all;// 清除筛选
	private GridView gv_sex;// 性别选择
	private GridView gv_age;// 年龄选择
	private GridView gv_lx;// 脸型选择
	private GridView gv_fg;// 风格选择

	/**
	 * Shown before every request and hidden in each success or error callback, so the click
	 * handlers read its visibility to tell whether a request is still running.
	 */
	private View loading;
	private TextView tv_no_data;
	private RelativeLayout rl_error;
	private Button btn_refresh;

	// 筛选的数据
	private StyleScreenAdapter sexAdapter;
	/**
	 * Each filter has a temp id, edited by taps in the panel, and a committed id, which getData
	 * sends. Only screenData copies temp into committed, so cancelling or clearing the panel
	 * leaves the current result list unchanged.
	 */
	private int tempSexId = 2;
	private List<StyleScreen> sexs;
	private int sexId = 2;
	private StyleScreenAdapter ageAdapter;
	private int tempAgeId = 0;
	private List<StyleScreen> ages;
	private int ageId = 0;
	private StyleScreenAdapter lxAdapter;
	private int tempLxId = 1;
	private List<StyleScreen> lxs;
	private int lxId = 1;
	private StyleScreenAdapter fgAdapter;
	private int tempFgId = 0;
	private List<StyleScreen> fgs;
	private int fgId = 0;

	/**
	 * One flat list holding every group's packages. The same instance is handed to the adapter, so
	 * it is cleared and refilled in place and then followed by notifyDataSetChanged, never
	 * replaced.
	 */
	private List<HairPackageInfo> hairPackageInfos;
	private HairPackManageAdapter mAdapter;
	private static final int GOTO_DETAIL = 1001;// 跳转详情页
	private static final int GOTO_MORE = 1002;// 跳转查看更多
	private int clickPosition = -1;// 点击item位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: bindEvent creates the list and adapter that getData fills, and
		// initStyleData fills the filter grids that the panel shows.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hairpackage_manage);
		initUI();
		bindEvent();
		initStyleData();
		initData();
		getData();
	}

	@Override
	protected void initUI() {
		btn_left = (Button) findViewById(R.id.btn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_setting = (Button) findViewById(R.id.btn_right1);
		btn_screen = (Button) findViewById(R.id.btn_right2);

		gv_hairpackage = (StickyGridHeadersGridView) findViewById(R.id.gv_hairpackage);

		list_layout_bg = findViewById(R.id.list_layout_bg);
		list_layout = findViewById(R.id.list_layout);
		tv_hairpackage_all = (TextView) findViewById(R.id.tv_hairpackage_all);
		tv_hairpackage_add = (TextView) findViewById(R.id.tv_hairpackage_add);

		sx_layout_bg = findViewById(R.id.sx_layout_bg);
		ll_sx = findViewById(R.id.ll_sx);
		// Sizes the filter panel to 80% of the screen width; for example, a 1080-pixel-wide screen
		// gives a panel 864 pixels wide.
		LayoutParams params = ll_sx.getLayoutParams();
		params.width = (int) (ApplicationEx.getInstance().getDeviceInfo()
				.getScreenWidth() * 0.8);
		ll_sx.setLayoutParams(params);
		btn_sx_cancel = (Button) findViewById(R.id.btn_sx_cancel);
		btn_sx_sure = (Button) findViewById(R.id.btn_sx_sure);
		btn_clear_all = (Button) findViewById(R.id.btn_clear_all);
		gv_sex = (GridView) findViewById(R.id.gv_sex);
		gv_age = (GridView) findViewById(R.id.gv_age);
		gv_lx = (GridView) findViewById(R.id.gv_lx);
		gv_fg = (GridView) findViewById(R.id.gv_fg);

		loading = findViewById(R.id.loading);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		rl_error = (RelativeLayout) findViewById(R.id.error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	@Override
	protected void bindEvent() {
		// Created here, before any request, so the network callbacks always find a non-null list
		// to clear and fill.
		hairPackageInfos = new ArrayList<HairPackageInfo>();
		mAdapter = new HairPackManageAdapter(this, hairPackageInfos, callBack);
		gv_hairpackage.setAdapter(mAdapter);
		// The grid hands a header tap only to this listener; it goes on to 更多 when that shows.
		gv_hairpackage.setOnHeaderClickListener(new StickyGridHeadersGridView.OnHeaderClickListener() {

			@Override
			public void onHeaderClick(AdapterView<?> parent, View view, long id) {
				View more = view.findViewById(R.id.tv_more);
				if (more.getVisibility() == View.VISIBLE) {
					more.performClick();
				}
			}
		});

		tv_title.setText("发型包管理");
		btn_left.setVisibility(View.VISIBLE);
		btn_setting.setVisibility(View.VISIBLE);
		btn_screen.setVisibility(View.VISIBLE);
		btn_setting.setBackgroundResource(R.drawable.btn_top_setting);
		btn_screen.setBackgroundResource(R.drawable.btn_top_screen);
		btn_left.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		btn_screen.setOnClickListener(this);

		list_layout_bg.setOnClickListener(this);
		sx_layout_bg.setOnClickListener(this);

		tv_hairpackage_all.setOnClickListener(this);
		tv_hairpackage_add.setOnClickListener(this);

		btn_refresh.setOnClickListener(this);

		// Consumes every touch on the panel, so taps on its empty areas stop there instead of
		// passing to views behind it.
		ll_sx.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		btn_sx_cancel.setOnClickListener(this);
		btn_sx_sure.setOnClickListener(this);
		btn_clear_all.setOnClickListener(this);

		gv_hairpackage.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Ignored while a request is running. The tapped position is kept so
				// onActivityResult can update the same row when the detail screen returns a new
				// state.
				if (loading.getVisibility() != View.VISIBLE) {
					clickPosition = arg2;
					Intent intent = new Intent(HairPackageManage.this,
							HairPackageDetail.class);
					intent.putExtra("contentId", hairPackageInfos.get(arg2)
							.getContentId());
					intent.putExtra("title", hairPackageInfos.get(arg2)
							.getName());
					startActivityForResult(intent, GOTO_DETAIL);
				}
			}

		});
	}

	private void initData() {
		// Gives the highlight color to whichever of the two options matches the stored rule (0 or
		// 1) and the plain color to the other. setDataType calls this again after a successful
		// change.
		if (ApplicationEx.getInstance().getBossInfo().getHairpackageRules() == 0) {
			tv_hairpackage_all.setTextColor(Color.parseColor("#FF679A"));
			tv_hairpackage_add.setTextColor(Color.parseColor("#333333"));
		} else {
			tv_hairpackage_all.setTextColor(Color.parseColor("#333333"));
			tv_hairpackage_add.setTextColor(Color.parseColor("#FF679A"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_layout_bg:
			hintListLayout();
			break;
		case R.id.tv_hairpackage_all:
			hintListLayout();
			// Tapping the option that is already active only closes the dropdown; a request goes
			// out only when the rule would actually change.
			if (ApplicationEx.getInstance().getBossInfo()
					.getHairpackageRules() == 1) {
				setDataType(0);
			}
			break;
		case R.id.tv_hairpackage_add:
			hintListLayout();
			if (ApplicationEx.getInstance().getBossInfo()
					.getHairpackageRules() == 0) {
				setDataType(1);
			}
			break;
		case R.id.sx_layout_bg:
			hintSXLayout();
			break;
		case R.id.btn_sx_cancel:
			hintSXLayout();
			break;
		case R.id.btn_sx_sure:
			hintSXLayout();
			screenData();
			break;
		case R.id.btn_clear_all:
			clearAll();
			break;
		case R.id.btn_left:
			// The back button first closes an open dropdown, and only finishes the activity when
			// the dropdown is not showing.
			if (list_layout.getVisibility() == View.VISIBLE) {
				hintListLayout();
			} else {
				finish();
			}
			break;
		case R.id.btn_right2:
			// Opening the filter panel also closes the dropdown, so the two never show at once.
			if (loading.getVisibility() != View.VISIBLE) {
				if (list_layout.getVisibility() == View.VISIBLE) {
					hintListLayout();
				}
				showSXLayout();
			}
			break;
		case R.id.btn_right1:
			if (loading.getVisibility() != View.VISIBLE) {
				if (list_layout.getVisibility() == View.VISIBLE) {
					hintListLayout();
				} else {
					showListLayout();
				}
			}
			break;
		case R.id.btn_refresh:
			// getData shows its own toast when offline, so the error layout is hidden only when a
			// network is present and the request actually goes out.
			getData();
			if (NetUtils.hasNetwork(this)) {
				rl_error.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	private void initStyleData() {
		// Each grid's adapter is built on the same list object that its click listener changes, so
		// setting flags and calling notifyDataSetChanged redraws the selection.
		sexs = StyleData.getSex();
		sexAdapter = new StyleScreenAdapter(this, sexs);
		gv_sex.setAdapter(sexAdapter);

		ages = StyleData.getAge();
		ageAdapter = new StyleScreenAdapter(this, ages);
		gv_age.setAdapter(ageAdapter);

		lxs = StyleData.getLx();
		lxAdapter = new StyleScreenAdapter(this, lxs);
		gv_lx.setAdapter(lxAdapter);

		// The style list starts with the set from getGirlFg; the sex grid swaps it for the set
		// from getBoyFg when a position other than 0 is chosen.
		fgs = StyleData.getGirlFg();
		fgAdapter = new StyleScreenAdapter(this, fgs);
		gv_fg.setAdapter(fgAdapter);

		gv_sex.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only an item that is not yet selected reacts, which keeps exactly one flagged
				// item per grid: all flags are cleared and then the tapped item's flag is set.
				if (!sexs.get(arg2).isFlag()) {
					clearChoose(sexs);
					tempSexId = sexs.get(arg2).getAttrId();
					sexs.get(arg2).setFlag(true);
					sexAdapter.notifyDataSetChanged();

					// Changing sex replaces the whole style list, so the pending style id goes
					// back to 0. The fgs field is reassigned too, so the style grid's click
					// listener indexes the same list the adapter now shows.
					tempFgId = 0;
					if (arg2 == 0) {
						fgs = StyleData.getGirlFg();
					} else {
						fgs = StyleData.getBoyFg();
					}
					fgAdapter.updateToList(fgs);
				}
			}
		});

		gv_age.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Unlike the sex grid, the id is read before the flags are cleared. The order
				// makes no difference here, because clearing only touches flags.
				if (!ages.get(arg2).isFlag()) {
					tempAgeId = ages.get(arg2).getAttrId();
					clearChoose(ages);
					ages.get(arg2).setFlag(true);
					ageAdapter.notifyDataSetChanged();
				}
			}
		});

		gv_lx.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!lxs.get(arg2).isFlag()) {
					tempLxId = lxs.get(arg2).getAttrId();
					clearChoose(lxs);
					lxs.get(arg2).setFlag(true);
					lxAdapter.notifyDataSetChanged();
				}
			}
		});

		gv_fg.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!fgs.get(arg2).isFlag()) {
					tempFgId = fgs.get(arg2).getAttrId();
					clearChoose(fgs);
					fgs.get(arg2).setFlag(true);
					fgAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 设置类型列表显示
	 */
	private void showListLayout() {
		// The backdrop is made unclickable until the slide ends, so a tap during the animation
		// cannot start a hide halfway through a show.
		list_layout_bg.setClickable(false);
		Animation am = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_from_top);
		am.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility is set only when the animation ends; the layout is only visible while
				// the animation is running.
				list_layout.setVisibility(View.VISIBLE);
				list_layout_bg.setClickable(true);
			}
		});
		am.setDuration(300);
		list_layout.startAnimation(am);

		Animation fadeAm = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.cashier_fade_in);
		fadeAm.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.VISIBLE);
			}
		});
		fadeAm.setDuration(300);
		list_layout_bg.startAnimation(fadeAm);
	}

	/**
	 * 隐藏类型列表显示
	 */
	private void hintListLayout() {
		// Both options and the backdrop are disabled until the slide-out ends, so a second tap
		// cannot start another hide or send a second rule change.
		tv_hairpackage_all.setEnabled(false);
		tv_hairpackage_add.setEnabled(false);
		list_layout_bg.setClickable(false);
		Animation am = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_to_top);
		am.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout.setVisibility(View.INVISIBLE);
				list_layout_bg.setClickable(true);
				tv_hairpackage_all.setEnabled(true);
				tv_hairpackage_add.setEnabled(true);
			}
		});
		am.setDuration(200);
		list_layout.startAnimation(am);

		Animation fadeAm = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.cashier_fade_out);
		fadeAm.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				list_layout_bg.setVisibility(View.INVISIBLE);
			}
		});
		fadeAm.setDuration(200);
		list_layout_bg.startAnimation(fadeAm);
	}

	/**
	 * 筛选条件显示
	 */
	private void showSXLayout() {
		sx_layout_bg.setClickable(false);
		Animation am = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_from_right);
		am.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_sx.setVisibility(View.VISIBLE);
				sx_layout_bg.setClickable(true);
			}
		});
		am.setDuration(300);
		ll_sx.startAnimation(am);

		Animation fadeAm = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.cashier_fade_in);
		fadeAm.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				sx_layout_bg.setVisibility(View.VISIBLE);
			}
		});
		fadeAm.setDuration(300);
		sx_layout_bg.startAnimation(fadeAm);
	}

	/**
	 * 隐藏筛选条件
	 */
	private void hintSXLayout() {
		// Hiding takes 200 ms and showing takes 300 ms. The backdrop's fade-out also sets the
		// panel invisible, so the panel ends hidden whichever animation finishes last.
		sx_layout_bg.setClickable(false);
		Animation am = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_to_right);
		am.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_sx.setVisibility(View.INVISIBLE);
				sx_layout_bg.setClickable(true);
			}
		});
		am.setDuration(200);
		ll_sx.startAnimation(am);

		Animation fadeAm = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.cashier_fade_out);
		fadeAm.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				sx_layout_bg.setVisibility(View.INVISIBLE);
				ll_sx.setVisibility(View.INVISIBLE);
			}
		});
		fadeAm.setDuration(200);
		sx_layout_bg.startAnimation(fadeAm);
	}

	/**
	 * 清空数据保持单选状态
	 */
	private void clearChoose(List<StyleScreen> styles) {
		// A null list is skipped. Otherwise every item's flag is cleared, leaving the grid with
		// nothing selected until the caller flags one item.
		if (styles != null) {
			for (int i = 0; i < styles.size(); i++) {
				styles.get(i).setFlag(false);
			}
		}
	}

	/**
	 * 清空所有筛选条件
	 */
	private void clearAll() {
		// Resets each grid to its first item and its temp id to the default, matching the field
		// initial values 2, 0, 1 and 0. It assumes every list has at least one item. The committed
		// ids are not touched, so clearing only takes effect when the user confirms.
		clearChoose(sexs);
		sexs.get(0).setFlag(true);
		tempSexId = 2;
		sexAdapter.notifyDataSetChanged();

		clearChoose(ages);
		ages.get(0).setFlag(true);
		ageAdapter.notifyDataSetChanged();
		tempAgeId = 0;

		clearChoose(lxs);
		lxs.get(0).setFlag(true);
		lxAdapter.notifyDataSetChanged();
		tempLxId = 1;

		// Style is reset by rebuilding the list from getGirlFg instead of clearing flags, matching
		// the sex reset to its first item.
		tempFgId = 0;
		fgs = StyleData.getGirlFg();
		fgAdapter.updateToList(fgs);
	}

	/**
	 * 筛选数据
	 */
	private void screenData() {
		// The only place where panel choices become the active filter; getData then reads the
		// committed ids.
		sexId = tempSexId;
		ageId = tempAgeId;
		lxId = tempLxId;
		fgId = tempFgId;
		getData();
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		// When offline, no request is made and the loading view stays as it is, so the current
		// list is left untouched.
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showShort(this, "网络连接失败，请检查网络！");
		} else {
			RequestParams params = new RequestParams(
					Config.GET_HAIRPACKAGE_INFO);
			params.addBodyParameter("userId", ApplicationEx.getInstance()
					.getBossInfo().getUserId());
			params.addBodyParameter("number", "3");
			// A filter is sent only when its id is not 0, so 0 means "no filter". For example, the
			// defaults sexId 2, ageId 0, lxId 1 and fgId 0 send gender=2 and face=1 and leave out
			// ageGroup and style.
			if (sexId != 0) {
				params.addBodyParameter("gender", String.valueOf(sexId));
			}
			if (ageId != 0) {
				params.addBodyParameter("ageGroup", String.valueOf(ageId));
			}
			if (lxId != 0) {
				params.addBodyParameter("face", String.valueOf(lxId));
			}
			if (fgId != 0) {
				params.addBodyParameter("style", String.valueOf(fgId));
			}
			CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// A failed request hides the spinner and shows the error layout, whose refresh
					// button calls getData again.
					loading.setVisibility(View.GONE);
					rl_error.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(JSONObject arg0) {
					LogUtil.i(arg0.toString());
					loading.setVisibility(View.GONE);
					int status = arg0.optInt("status");
					if (status == 200) {
						// The list is cleared only on status 200. On any other status the previous
						// packages stay on screen, and noData still runs below.
						hairPackageInfos.clear();
						JSONObject data = arg0.optJSONObject("data");
						// The TagPackage string is parsed into beans. A null result is skipped, so
						// a missing first block just leaves group 0 empty.
						String recommendPackage = data
								.optString("TagPackage");
						List<HairPackageInfo> recommendPackages = FastJsonTools
								.getBeans(recommendPackage,
										HairPackageInfo.class);
						if (recommendPackages != null) {
							for (int i = 0; i < recommendPackages.size(); i++) {
								// The first block always gets group 0, which puts it ahead of the
								// sort groups.
								recommendPackages.get(i).setGroupId(0);
							}
							hairPackageInfos.addAll(recommendPackages);
						}

						// Each sort entry i becomes group i + 1, and each of its packages carries
						// the sort id, name and count. For example, two entries give groups 1 and
						// 2, and clickMore later reads sortId and sortName from any row of the
						// tapped group.
						JSONArray sortIdLists = data.optJSONArray("sortIdList");
						if (sortIdLists != null && sortIdLists.length() > 0) {
							for (int i = 0; i < sortIdLists.length(); i++) {
								JSONObject sortIdObject = sortIdLists
										.optJSONObject(i);
								String sortId = sortIdObject
										.optString("sortId");
								String sortName = sortIdObject
										.optString("sortName");
								String packetCount = sortIdObject
										.optString("packetCount");
								String packageList = sortIdObject
										.optString("packageList");
								List<HairPackageInfo> endPackages = FastJsonTools
										.getBeans(packageList,
												HairPackageInfo.class);
								if (endPackages != null) {
									for (int j = 0; j < endPackages.size(); j++) {
										// packetCount is converted from the string once per entry
										// and copied onto every package in that group, so each row
										// can supply the group's count.
										endPackages.get(j).setGroupId(i + 1);
										endPackages.get(j).setSortId(sortId);
										endPackages.get(j)
												.setSortName(sortName);
										endPackages.get(j).setPacketCount(
												Arith.stringToInt(packetCount));
									}
									hairPackageInfos.addAll(endPackages);
								}
							}
						}

						// A single notify after both blocks are added, so the grid redraws once
						// with all groups.
						mAdapter.notifyDataSetChanged();
					} else {
						// When an error object exists but has no message, a fixed fallback text is
						// used instead.
						String errorMsg = null;
						if (arg0.has("error")) {
							JSONObject errorObj = arg0.optJSONObject("error");
							if (errorObj != null
									&& errorObj.has("errorMsg")) {
								errorMsg = errorObj.optString("errorMsg");
							}
							if (TextUtils.isEmpty(errorMsg)) {
								errorMsg = "获取数据失败";
							}
						}
						ToastUtils.showShort(HairPackageManage.this, errorMsg);
					}
					// Runs after every successful reply, whatever its status, and switches between
					// the grid and the empty-data text based on the list's current size.
					noData();
				}
			};
			// Set just before the request starts, so the busy checks in the click handlers block
			// taps until a callback hides it again.
			loading.setVisibility(View.VISIBLE);
			cancelable = x.http().get(params, callback);
		}

	}

	/**
	 * @param flag
	 *            0:添加 1:取消
	 * @param position
	 */
	private void addPackage(final int flag, final int position) {
		if (!NetUtils.hasNetwork(this)) {
			ToastUtils.showShort(this, "网络连接失败，请检查网络！");
		} else {
			RequestParams params = null;
			// flag 0 calls the add endpoint and flag 1 the cancel endpoint. Both send the same
			// user, type and contentId of the row at position.
			if (flag == 0) {
				params = new RequestParams(Config.SET_BRANCH_MOVIE);
			} else {
				params = new RequestParams(Config.CANCEL_BRANCH_MOVIE);
			}
			params.addBodyParameter("userId", ApplicationEx.getInstance()
					.getBossInfo().getUserId());
			params.addBodyParameter("type", "2");
			params.addBodyParameter("contentId",
					hairPackageInfos.get(position).getContentId());
			CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					loading.setVisibility(View.GONE);
					ToastUtils.showShort(HairPackageManage.this, "网络连接超时，请重试！");
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(JSONObject arg0) {
					LogUtil.i(arg0.toString());
					loading.setVisibility(View.GONE);
					int status = arg0.optInt("status");
					if (status == 200) {
						// After success, the row's selectStatus is set locally to "1" after an add
						// or "0" after a cancel, instead of reloading the list.
						if (flag == 0) {
							hairPackageInfos.get(position).setSelectStatus("1");
						} else {
							hairPackageInfos.get(position).setSelectStatus("0");
						}
						mAdapter.notifyDataSetChanged();
					} else {
						String errorMsg = null;
						if (arg0.has("error")) {
							JSONObject errorObj = arg0.optJSONObject("error");
							if (errorObj != null
									&& errorObj.has("errorMsg")) {
								errorMsg = errorObj.optString("errorMsg");
							}
							if (TextUtils.isEmpty(errorMsg)) {
								if (flag == 0) {
									errorMsg = "添加失败，请重试！";
								} else {
									errorMsg = "取消失败，请重试！";
								}
							}
						}
						ToastUtils.showShort(HairPackageManage.this, errorMsg);
					}
				}
			};
			loading.setVisibility(View.VISIBLE);
			cancelable = x.http().get(params, callback);
		}
	}

	/**
	 * Sends the chosen rule (0 or 1). Only on status 200 does it store the rule in the shared boss
	 * info and recolor the two options, so a failed request leaves the old rule showing.
	 */
	private void setDataType(final int hairpackageRules) {
		RequestParams params = new RequestParams(
				Config.SET_BRANCH_PROPERTIES);
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		params.addBodyParameter("hairpackageRules",
				String.valueOf(hairpackageRules));
		CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				loading.setVisibility(View.GONE);
				rl_error.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(JSONObject arg0) {
				LogUtil.i(arg0.toString());
				loading.setVisibility(View.GONE);
				int status = arg0.optInt("status");
				// The adapter is notified as well as the colors refreshed, so rows that depend on
				// the stored rule redraw.
				if (status == 200) {
					ApplicationEx.getInstance().getBossInfo()
							.setHairpackageRules(hairpackageRules);
					initData();
					mAdapter.notifyDataSetChanged();
				} else {
					String errorMsg = null;
					if (arg0.has("error")) {
						JSONObject errorObj = arg0.optJSONObject("error");
						if (errorObj != null
								&& errorObj.has("errorMsg")) {
							errorMsg = errorObj.optString("errorMsg");
						}
						if (TextUtils.isEmpty(errorMsg)) {
							errorMsg = "选择数据失败";
						}
					}
					ToastUtils.showShort(HairPackageManage.this, errorMsg);
				}
			}
		};
		loading.setVisibility(View.VISIBLE);
		cancelable = x.http().get(params, callback);
	}

	/**
	 * 隐藏或显示暂无数据
	 */
	private void noData() {
		// A null list counts the same as an empty one and shows the empty-data text in place of
		// the grid.
		if (hairPackageInfos != null && hairPackageInfos.size() > 0) {
			tv_no_data.setVisibility(View.GONE);
			gv_hairpackage.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			gv_hairpackage.setVisibility(View.GONE);
			tv_no_data.setText("暂无数据！");
		}
	}

	/**
	 * Receives row actions from the adapter. Positions index hairPackageInfos, so they stay valid
	 * only while that list is unchanged.
	 */
	private HairPackManageAdapter.HairPackManageAdapterBack callBack = new HairPackManageAdapter.HairPackManageAdapterBack() {

		@Override
		public void clickMore(int position) {
			Intent intent = new Intent(HairPackageManage.this,
					HairPackageMore.class);
			intent.putExtra("sortId", hairPackageInfos.get(position)
					.getSortId());
			intent.putExtra("title", hairPackageInfos.get(position)
					.getSortName());
			// Passes the committed filter ids, not the pending panel choices, so the more screen
			// uses the same filter as this list.
			intent.putExtra("sexId", sexId);
			intent.putExtra("ageId", ageId);
			intent.putExtra("lxId", lxId);
			intent.putExtra("fgId", fgId);
			startActivityForResult(intent, GOTO_MORE);
		}

		@Override
		public void clickAdd(final int position) {
			// Ignored while a request is running, because addPackage and setDataType show the
			// loading view until their reply arrives.
			if (loading.getVisibility() == View.GONE) {
				// A row with status "0" is added straight away. Any other status first asks for
				// confirmation and then calls addPackage with flag 1.
				if ("0".equals(hairPackageInfos.get(position).getSelectStatus())) {
					addPackage(0, position);
				} else {
					BaseDialogs.showTwoBtnDialog(HairPackageManage.this, "温馨提示",
							"从添加列表中移除", true,
							new DialogClickListener() {

								@Override
								public void confirm() {
									addPackage(1, position);
								}

								@Override
								public void cancel() {

								}
							});
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so backing out of either child screen changes
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GOTO_DETAIL:
				String state = data.getStringExtra("state");
				// The returned state is applied only when a row was tapped, the state is present
				// and the index is still inside the list. The row is redrawn only when the state
				// actually differs.
				if (clickPosition != -1 && state != null
						&& hairPackageInfos != null
						&& hairPackageInfos.size() > clickPosition) {
					if (!state.equals(hairPackageInfos.get(clickPosition)
							.getSelectStatus())) {
						hairPackageInfos.get(clickPosition).setSelectStatus(
								state);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;

			case GOTO_MORE:
				// The more screen reports changes with one boolean, and a change reloads every
				// group with the current committed filters.
				boolean isUpdate = data.getBooleanExtra("isUpdate", false);
				if (isUpdate) {
					getData();
				}
				break;
			default:
				break;
			}
		}
	}
}
