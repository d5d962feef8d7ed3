/*
 * Lets the user pick a date range, a report category and optionally one employee, then opens a
 * statistics screen built from those choices. onCreate runs initUI, initData and bindEvent in that
 * order, and every clicked view is routed through the single onClick switch. The fields flag and
 * userId are set by category taps and by the employee picker result in onActivityResult, and are
 * read only when the done button is pressed. The done button checks the dates and then starts
 * StatisticsActivity for the all category or StatisticsDetailsActivity for the others.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.calendar.CalendarView;
import com.telrivio.library.calendar.CustomDate;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.util.TimeTools;

/**
 * 报表搜索
 */
public class StatisticsSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton btn_back;// 返回
	private TextView tv_right;// 完成
	private TextView tv_statistics_starttime;
	private TextView tv_statistics_endtime;
	private ImageView iv_statisttics_all;
	private ImageView iv_statisttics_fuwu;
	private ImageView iv_statisttics_shangpin;
	private TextView tv_statisttics_shangpin;
	private TextView tv_statisttics_all;
	private TextView tv_statisttics_fuwu;
	private ImageView iv_statisttics_huiyuan;
	private TextView tv_statisttics_huiyuan;
	/**
	 * Category code as set in onClick: 3 for all, 0 for service, 1 for goods, 2 for members; it
	 * starts at 3, so pressing done without choosing a category takes the all path.
	 */
	private int flag = 3;
	private ImageView iv_statistics_starttime;
	private ImageView iv_statistics_endtime;
	private TextView tv_statistics_search_selectall;
	/**
	 * An empty string means no single employee is chosen; it is passed on unchanged in both result
	 * intents.
	 */
	private String userId = "";
	private LinearLayout ll_statistics_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statisticssearch);
		// initUI must run first because initData and bindEvent dereference the view fields it
		// assigns, and calling them earlier would throw a NullPointerException.
		initUI();
		initData();
		bindEvent();
	}

	private void initData() {
		String toDay = TimeTools.getToday();
		// Only the exact suffix " 00:00:00" is removed, so a value ending in it shows just its
		// date part; any other format is displayed unchanged. Both fields start on the same day,
		// which passes the order check on done.
		tv_statistics_starttime.setText(toDay.replace(" 00:00:00", ""));
		tv_statistics_endtime.setText(toDay.replace(" 00:00:00", ""));
	}

	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("搜索");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		tv_statistics_starttime = (TextView) findViewById(R.id.tv_statistics_starttime);
		tv_statistics_endtime = (TextView) findViewById(R.id.tv_statistics_endtime);
		iv_statisttics_all = (ImageView) findViewById(R.id.iv_statisttics_all);
		tv_statisttics_all = (TextView) findViewById(R.id.tv_statisttics_all);
		iv_statisttics_fuwu = (ImageView) findViewById(R.id.iv_statisttics_fuwu);
		tv_statisttics_fuwu = (TextView) findViewById(R.id.tv_statisttics_fuwu);
		iv_statistics_starttime = (ImageView) findViewById(R.id.iv_statistics_starttime);
		iv_statistics_endtime = (ImageView) findViewById(R.id.iv_statistics_endtime);
		iv_statisttics_shangpin = (ImageView) findViewById(R.id.iv_statisttics_shangpin);
		tv_statisttics_shangpin = (TextView) findViewById(R.id.tv_statisttics_shangpin);
		iv_statisttics_huiyuan = (ImageView) findViewById(R.id.iv_statisttics_huiyuan);
		tv_statisttics_huiyuan = (TextView) findViewById(R.id.tv_statisttics_huiyuan);
		tv_statistics_search_selectall = (TextView) findViewById(R.id.tv_statistics_search_selectall);
		ll_statistics_search = (LinearLayout) findViewById(R.id.ll_statistics_search);

	}

	@Override
	protected void bindEvent() {
		// Each date has both its icon and its text wired to the same case, while the four category
		// labels are not clickable and only their icons are.
		btn_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_statistics_search.setOnClickListener(this);
		tv_statistics_search_selectall.setOnClickListener(this);
		tv_statistics_starttime.setOnClickListener(this);
		tv_statistics_endtime.setOnClickListener(this);
		iv_statisttics_all.setOnClickListener(this);
		iv_statisttics_fuwu.setOnClickListener(this);
		iv_statisttics_huiyuan.setOnClickListener(this);
		iv_statisttics_shangpin.setOnClickListener(this);
		iv_statistics_starttime.setOnClickListener(this);
		iv_statistics_endtime.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_statistics_starttime:// 开始时间
		case R.id.tv_statistics_starttime:
			showDialogRili(0);
			break;
		case R.id.iv_statistics_endtime:// 结束时间
		case R.id.tv_statistics_endtime:// 结束时间
			showDialogRili(1);
			break;
		case R.id.iv_statisttics_all:// 全部
			flag = 3;
			// Every category case resets all four icons and labels first and then highlights its
			// own, so exactly one category looks selected after any tap.
			updateTextColor();
			iv_statisttics_all.setImageResource(R.drawable.icon_sousuo_all_selected);
			tv_statisttics_all.setTextColor(Color.parseColor("#f05a4a"));
			break;
		case R.id.iv_statisttics_fuwu:// 服务
			flag = 0;
			updateTextColor();
			iv_statisttics_fuwu
					.setImageResource(R.drawable.icon_sousuo_fuwu_selected);
			tv_statisttics_fuwu.setTextColor(Color.parseColor("#f05a4a"));
			break;
		case R.id.iv_statisttics_shangpin:// 商品
			flag = 1;
			updateTextColor();
			iv_statisttics_shangpin
					.setImageResource(R.drawable.icon_sousuo_shangpin_selected);
			tv_statisttics_shangpin.setTextColor(Color.parseColor("#f05a4a"));
			break;
		case R.id.iv_statisttics_huiyuan:// 会员
			flag = 2;
			updateTextColor();
			iv_statisttics_huiyuan
					.setImageResource(R.drawable.icon_sousuo_huiyuan_selected);
			tv_statisttics_huiyuan.setTextColor(Color.parseColor("#f05a4a"));
			break;

		case R.id.ll_statistics_search:// 全部员工
		case R.id.tv_statistics_search_selectall:// 全部员工
			// Request code 0 is the one onActivityResult checks for when the picker returns an
			// employee.
			Intent intent = new Intent(StatisticsSearchActivity.this,
					StatisticsDesignerActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_back:// 返回
			finish();
			break;
		case R.id.tv_right:// 完成
			String startTime = tv_statistics_starttime.getText().toString();
			String endTime = tv_statistics_endtime.getText().toString();

			if (TextUtils.isEmpty(startTime)) {
				ToastUtils.showShort(StatisticsSearchActivity.this, "请选择起始时间");
				return;
			}

			if (TextUtils.isEmpty(endTime)) {
				ToastUtils.showShort(StatisticsSearchActivity.this, "请选择结束时间");
				return;
			}

			// The dates are compared as strings, so the order check depends on the zero-padded,
			// fixed-width form the date fields hold; equal start and end dates give 0 and are
			// allowed.
			if (endTime.compareTo(startTime) < 0) {
				ToastUtils.showShort(StatisticsSearchActivity.this,
						"结束时间必须大于开始时间");
				return;
			}

			/*
			 * 全部
			 */
			if (flag == 3) {
				Intent intent2 = new Intent(StatisticsSearchActivity.this,
						StatisticsActivity.class);
				intent2.putExtra("isFromSearch", true);
				// The time suffix stripped in initData is appended again, so this screen receives
				// full timestamps, while the details screen below gets bare dates plus the
				// category code.
				intent2.putExtra("startTime", startTime + " 00:00:00");
				intent2.putExtra("endTime", endTime + " 00:00:00");
				intent2.putExtra("userId", userId);
				startActivity(intent2);
			} else {
				Intent intent3 = new Intent(StatisticsSearchActivity.this,
						StatisticsDetailsActivity.class);
				intent3.putExtra("startTime", startTime);
				intent3.putExtra("endTime", endTime);
				intent3.putExtra("flag", flag);
				intent3.putExtra("userId", userId);
				// The label text is sent as the display name; after the picker returns an empty id
				// it reads 全部, matching an empty userId.
				intent3.putExtra("userName", tv_statistics_search_selectall
						.getText().toString());
				startActivity(intent3);
			}

			break;

		}

	}

	/**
	 * Despite its name this also swaps every icon back to its normal drawable, and it leaves
	 * nothing highlighted, so callers must highlight their own choice afterwards.
	 */
	private void updateTextColor() {
		iv_statisttics_all
				.setImageResource(R.drawable.icon_sousuo_all_normal);
		tv_statisttics_all.setTextColor(getResources().getColor(
				R.color.mstore_billdetails_color));
		iv_statisttics_fuwu
				.setImageResource(R.drawable.icon_sousuo_fuwu_normal);
		tv_statisttics_fuwu.setTextColor(getResources().getColor(
				R.color.mstore_billdetails_color));
		iv_statisttics_shangpin
				.setImageResource(R.drawable.icon_sousuo_shangpin_normal);
		tv_statisttics_shangpin.setTextColor(getResources().getColor(
				R.color.mstore_billdetails_color));
		iv_statisttics_huiyuan
				.setImageResource(R.drawable.icon_sousuo_huiyuan_normal);
		tv_statisttics_huiyuan.setTextColor(getResources().getColor(
				R.color.mstore_billdetails_color));
	}

	/*
	 * 日历dialog
	 */
	private void showDialogRili(final int index) {
		// A new dialog is built on each call; index 0 writes the start field and index 1 the end
		// field, and any other value just closes the dialog.
		final Dialog dialog = new Dialog(StatisticsSearchActivity.this,
				R.style.LoadingDialogStyle);
		// 点击外部区域关闭
		dialog.setCanceledOnTouchOutside(true);

		View view = LayoutInflater.from(StatisticsSearchActivity.this).inflate(
				R.layout.item_statistics_rili, null);
		dialog.setContentView(view);
		CalendarView calendarView = (CalendarView) view
				.findViewById(R.id.calendarview);
		calendarView
				.setCalendarViewListener(new CalendarView.CalendarViewListener() {
					@Override
					public void onGetDate(CustomDate customDate) {
						// A date is applied only when one is picked; tapping outside the dialog
						// cancels it and leaves the field unchanged.
						if (index == 0) {
							tv_statistics_starttime.setText(customDate
									.toString());
						} else if (index == 1) {
							tv_statistics_endtime.setText(customDate
									.toString());
						}
						// Dismissing inside the listener closes the dialog as soon as a date is
						// picked, so no confirm step is needed.
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from request 0 is handled; any other code, or null data, keeps the
		// current employee selection.
		if (requestCode == 0 && resultCode == 1) {
			if (data != null) {
				String userid = data.getStringExtra("userId");
				// An empty or missing id resets to all employees and clears userId; otherwise both
				// the id and the returned name are stored, and a missing name leaves the label
				// blank.
				if (TextUtils.isEmpty(userid)) {
					tv_statistics_search_selectall.setText("全部");
					userId = "";
				} else {
					userId = userid;

					String userName = data.getStringExtra("userName");
					tv_statistics_search_selectall.setText(userName);

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
