/*
 * Shows member statistics as a pie chart, or in designer mode as a bar chart, with a grid of
 * members below it. The int flag selects the mode: 1 is gender, 2 is age, 3 is source and 6 is
 * designer. A choice in the filter popup resets the filter and reloads. getData fills the pie
 * through updateView, and getDataOfZxs fills the bars through updateList. Tapping a pie slice or a
 * bar sets sortStr and a tap flag, then reloads. Because that flag is set, the chart is kept as it
 * is and only the label and the member grid change.
 */
package com.telrivio.library.member.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.chart.OnPieChartSelectedListener;
import com.telrivio.library.chart.PieChartData;
import com.telrivio.library.chart.PieChartView;
import com.telrivio.library.member.adapter.NewMemberAdapter;
import com.telrivio.library.member.bean.MemberHomeInfo;
import com.telrivio.library.member.bean.NewMemInfo;
import com.telrivio.library.member.view.BarChartView;
import com.telrivio.library.member.view.BarChartView.BarCallBack;
import com.telrivio.library.mjj.view.NoScrollGridView;
import com.telrivio.library.mstore.bean.BossDZBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Views are looked up in initUI, the chart is set up in initData, and the first load is started in
 * bindEvent; onCreate must call them in that order.
 */
public class MemberHomeUI extends BaseActivity implements OnClickListener{
	private ImageButton btn_back;
	private TextView tv_title;
	private ImageButton btn_right;
	private ScrollView scrollview_member;
	private PieChartView pcv_member;
	private TextView tv_shaixuan;
	private TextView tv_allmember;
	private NewMemberAdapter mAdapter;
	private NetMessageView  view_member_netmessage;
	private NoScrollGridView  ngv_member;
	private BarChartView bar_member;

	private MemberHomeInfo info;
	private View member_progress;
	private ImageView progress_image;
	/**
	 * Sent as the request "type" and used to pick the filter parameter name, the pie slices and
	 * the label text; 6 switches to the designer endpoint and the bar chart.
	 */
	private int flag = 1 ;
	/**
	 * Empty after a menu choice, a category code after a slice tap, and the designer id after a
	 * bar tap; passed on to MemberListUI with flag.
	 */
	private String sortStr = "";
	/**
	 * True after a slice tap, so updateView keeps the current slices and refreshes only the member
	 * grid; false after a menu choice, so the slices are rebuilt.
	 */
	private boolean isSort = false;
	/**
	 * Set by a bar tap so updateList keeps the current bars, which keeps bar positions matched to
	 * bdList indices; cleared when designer mode is picked again.
	 */
	private boolean isZxsSore = false;
	private List<NewMemInfo> mList;
	private List<PieChartData> pieDatas;
	/**
	 * Designers behind the bars, in bar order; it is replaced with a new list each time designer
	 * mode is picked from the popup.
	 */
	private List<BossDZBean> bdList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_home_ui);
		initUI();
		initData();
		bindEvent();
	}
	/**
	 * Must run after initUI because it configures pcv_member; pieDatas is created here and shared
	 * with the chart and the slice listener.
	 */
	private void initData() {
		pieDatas = new ArrayList<PieChartData>();
		pcv_member.setRadius(getResources().getDimension(R.dimen.base_170));
		pcv_member.setMiddleContentRadius(getResources().getDimension(R.dimen.base_80));
		pcv_member.setMiddleContentColor(getResources().getColor(R.color.base_white));
		pcv_member.setOnPieChartSelectedListener(new OnPieChartSelectedListener() {
			@Override
			public void onPieChartItemSelected(int positon) {
				// Slices exist only for counts above zero, so an index cannot be mapped to a fixed
				// category; the slice's content text is matched against the labels instead. For
				// example, if maleCount is 0, the female slice is at index 0.
				String title = pieDatas.get(positon).getContent();
				if (flag==1) {
					if (title.equals(getString(R.string.msc_nan))) {
						isSort =true;
						sortStr="1";
						// getData returns before its response arrives, so the label and centre
						// text below use counts from the info already loaded, not from the
						// filtered reply.
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.msc_nan)+getString(R.string.hy_renshu)+info.maleCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.msc_nan)+getString(R.string.hy_renshu),info.maleCount+"");
					}else if (title.equals(getString(R.string.msc_nv))) {
						isSort =true;
						sortStr="2";
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.msc_nv)+getString(R.string.hy_renshu)+info.femaleCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.msc_nv)+getString(R.string.hy_renshu),info.femaleCount+"");
					}else if (title.equals(getString(R.string.hy_weitongji))) {
						isSort =true;
						sortStr="``````";
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_weitongji)+getString(R.string.hy_renshu)+info.genderOtherCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_weitongji)+getString(R.string.hy_renshu),info.genderOtherCount+"");
					}
				}else if (flag==2) {
					if (title.equals(getString(R.string.hy_shaonian))) {
						sortStr="1";
						isSort =true;
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_shaonian)+getString(R.string.hy_renshu)+info.teenagerCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_shaonian)+getString(R.string.hy_renshu),info.teenagerCount+"");
					}else if (title.equals(getString(R.string.hy_zhongnian))) {
						sortStr="3";
						isSort =true;
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_zhongnian)+getString(R.string.hy_renshu)+info.middleAgeCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_zhongnian)+getString(R.string.hy_renshu),info.middleAgeCount+"");
					}else if (title.equals(getString(R.string.hy_qingnian))) {
						sortStr="2";
						isSort =true;
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_qingnian)+getString(R.string.hy_renshu)+info.youthCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_qingnian)+getString(R.string.hy_renshu),info.youthCount+"");
					}else if (title.equals(getString(R.string.hy_laonian))) {
						sortStr="4";
						isSort =true;
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_laonian)+getString(R.string.hy_renshu)+info.oldAgeCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_laonian)+getString(R.string.hy_renshu),info.oldAgeCount+"");
					}else if (title.equals(getString(R.string.hy_qita))) {
						tv_allmember.setText(getString(R.string.hy_qita)+getString(R.string.hy_renshu)+info.ageOtherCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_qita)+getString(R.string.hy_renshu),info.ageOtherCount+"");
					}
				}else if (flag==3) {
					if (title.equals(getString(R.string.hy_shequ))) {
						sortStr="1";
						isSort =true;
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_shequ)+getString(R.string.hy_renshu)+info.sourceCommunityCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_shequ)+getString(R.string.hy_renshu),info.sourceCommunityCount+"");
					}else if (title.equals(getString(R.string.hy_shangquan))) {
						sortStr="2";
						isSort =true;
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_shangquan)+getString(R.string.hy_renshu)+info.sourceBusinessCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_shangquan)+getString(R.string.hy_renshu),info.sourceBusinessCount+"");
					}else if (title.equals(getString(R.string.hy_yinhang))) {
						sortStr="3";
						isSort =true;
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_yinhang)+getString(R.string.hy_renshu)+info.sourceBankCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_yinhang)+getString(R.string.hy_renshu),info.sourceBankCount+"");
					}else if (title.equals(getString(R.string.hy_xuexiao))) {
						sortStr="4";
						isSort =true;
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_xuexiao)+getString(R.string.hy_renshu)+info.sourceSchoolCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_xuexiao)+getString(R.string.hy_renshu),info.sourceSchoolCount+"");
					}else if (title.equals(getString(R.string.hy_yiyuan))) {
						sortStr="5";
						isSort =true;
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_yiyuan)+getString(R.string.hy_renshu)+info.sourceHospitalCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_yiyuan)+getString(R.string.hy_renshu),info.sourceHospitalCount+"");
					}else if (title.equals(getString(R.string.hy_qita))) {
						sortStr="6";
						isSort =true;
						showLoading(member_progress, progress_image);
						getData();
						tv_allmember.setText(getString(R.string.hy_qita)+getString(R.string.hy_renshu)+info.sourceOtherCount+getString(R.string.hy_ren));
						pcv_member.showTitleText(getString(R.string.hy_qita)+getString(R.string.hy_renshu),info.sourceOtherCount+"");
					}
				}
			}
			// The filter button is disabled from animationStart to animationEnd, so the chart
			// category cannot be switched while a slice animation runs.
			@Override
			public void animationStart(int position) {
				tv_shaixuan.setEnabled(false);
			}
			
			@Override
			public void animationEnd(int position) {
				tv_shaixuan.setEnabled(true);
			}
		});
	}
	@Override
	protected void initUI() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText(getString(R.string.msc_huiyuan));
		btn_right = (ImageButton) findViewById(R.id.btn_right1);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageResource(R.drawable.icon_add);
		scrollview_member = (ScrollView) findViewById(R.id.scrollview_member);
		pcv_member = (PieChartView) findViewById(R.id.pcv_member);
		tv_shaixuan = (TextView) findViewById(R.id.tv_shaixuan);
		tv_allmember = (TextView) findViewById(R.id.tv_allmember);
		ngv_member = (NoScrollGridView) findViewById(R.id.ngv_member);
		view_member_netmessage = (NetMessageView) findViewById(R.id.view_member_netmessage);
		member_progress = findViewById(R.id.member_progress);
		progress_image = (ImageView) findViewById(R.id.progress_image);
		bar_member = (BarChartView) findViewById(R.id.bar_member);
		
		//刷新
		view_member_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				// Hides the error view and retries with the loader that matches the current mode:
				// flag 6 uses the designer endpoint, every other value uses getData.
				view_member_netmessage.setVisibility(View.GONE);
				showLoading(member_progress, progress_image);
				if(flag==6){
					getDataOfZxs();
				}else{
				getData();
				}
			}
		});
		bar_member =(BarChartView) findViewById(R.id.bar_member);
		bar_member.setClick(new BarCallBack() {
			@Override
			public void clickCallback(int position) {
				isZxsSore = true;
				// Bar positions are treated as 1-based: bar 1 maps to bdList index 0, bar 3 to
				// index 2.
				designerUerId = bdList.get(position-1).designerUserId;
				designerName = bdList.get(position-1).name;
				// Setting flag to 6 here also makes a later refresh or a list jump use designer
				// mode.
				flag=6;
				// sortStr takes the designer id so the jump to MemberListUI can pass it along with
				// flag 6.
				sortStr = designerUerId;
				showLoading(member_progress, progress_image);
				getDataOfZxs();
			}
		});
	}
	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		tv_shaixuan.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		// mList is created only once and the adapter keeps this same instance; later loads clear
		// and refill it rather than replacing it.
		if(mList==null){
			mList = new ArrayList<NewMemInfo>();
		}
		mAdapter = new NewMemberAdapter(this, mList,mCallBack);
		ngv_member.setAdapter(mAdapter);
		// The first load runs with flag 1 and an empty sortStr, which shows the gender chart.
		showLoading(member_progress, progress_image);
		getData();
	}
	private String designerUerId;
	private String designerName;
	private void getData() {
		if(NetUtils.hasNetwork(this)){
			String url = "https://api.app.example/evnenor/member/getMemeberManageIndexForUser";
			RequestParams params = new RequestParams(url);
			// The user id is read from shared preferences under the key "userUsreid"; the designer
			// request sends the same value as bossUserId.
			params.addBodyParameter("designerUserId", SPUtils.getSharePreStr(this, "userUsreid"));
			params.addBodyParameter("type", flag+"");
			// Only modes 1 to 3 add a filter; the parameter name depends on the mode and its value
			// is sortStr, which may be empty.
			if(flag==1){
				params.addBodyParameter("gender", sortStr);
			}else if(flag==2){
				params.addBodyParameter("ageGroup", sortStr);
			}else if(flag==3){
				params.addBodyParameter("customerSource", sortStr);
			}
			x.http().get(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					scrollview_member.setVisibility(View.GONE);
					view_member_netmessage.setVisibility(View.VISIBLE);
					view_member_netmessage.showNetError(getResources().getString(R.string.data_error));
				}
				@Override
				public void onFinished() {
					// The loading indicator is hidden here, after either onSuccess or onError has
					// run.
					hideLoading(member_progress, progress_image);
				}
				@Override
				public void onSuccess(JSONObject json) {
					// "status" is a field in the JSON body, separate from the HTTP status; a
					// missing field reads as 0 and counts as a failure.
					if (json.optInt("status") == 200) {
						String data = json.optString("data");
						info = FastJsonTools.getBean(data, MemberHomeInfo.class);
						if(info!=null){
							// The pie and the bar chart share one area; a pie response hides the
							// bars and getDataOfZxs does the reverse.
							bar_member.setVisibility(View.GONE);
							pcv_member.setVisibility(View.VISIBLE);
							updateView(info);
						}else{
							scrollview_member.setVisibility(View.GONE);
							view_member_netmessage.setVisibility(View.VISIBLE);
							view_member_netmessage.showNetError(getResources().getString(R.string.data_error));
						}
					}else{
						// In gender mode a non-200 status changes nothing on screen; other modes
						// replace the scroll view with the error view.
						if (flag!=1) {
							scrollview_member.setVisibility(View.GONE);
							view_member_netmessage.setVisibility(View.VISIBLE);
							view_member_netmessage.showNetError(getResources().getString(R.string.data_error));
						}
					} 
				}
			});
		}else{
			scrollview_member.setVisibility(View.GONE);
			view_member_netmessage.setVisibility(View.VISIBLE);
			view_member_netmessage.showNetError(getResources().getString(R.string.net_error));
		}
	}
	/**
	 * Rebuilds the slices only when isSort is false; the member grid is refilled on every call, so
	 * a slice tap changes only the list.
	 */
	protected void updateView(MemberHomeInfo info) {
		scrollview_member.setVisibility(View.VISIBLE);
		if (!isSort) {
			pieDatas.clear();
			// The centre text and label switch back to the overall total; a slice tap replaces
			// them with the count for that slice.
			pcv_member.showTitleText(getString(R.string.hy_zongshu), info.sum+"");
			tv_allmember.setText(getString(R.string.hy_zongshu)+info.sum+getString(R.string.hy_ren));
			if(flag==1){
				int maleCount = info.maleCount;
				int femaleCount = info.femaleCount;
				int genderOtherCount = info.genderOtherCount;
				if(maleCount>0) {
					PieChartData pieData1 = new PieChartData();
					pieData1.setItemValuesTemp(maleCount);
					// Slice colours are given by position within each mode. The first slot uses
					// the same colour in every mode, and so on, and a missing category leaves its
					// colour unused.
					pieData1.setItemColor("#29ab91");
					pieData1.setIconBitmap(null);
					pieData1.setContent(getString(R.string.msc_nan));
					pieDatas.add(pieData1);
				}
				if(femaleCount>0) {
					PieChartData pieData2 = new PieChartData();
					pieData2.setItemValuesTemp(femaleCount);
					pieData2.setItemColor("#F05a4a");
					pieData2.setIconBitmap(null);
					pieData2.setContent(getString(R.string.msc_nv));
					pieDatas.add(pieData2);
				}
				if(genderOtherCount>0) {
					PieChartData pieData3 = new PieChartData();
					pieData3.setItemValuesTemp(genderOtherCount);
					pieData3.setItemColor("#3876c1");
					pieData3.setIconBitmap(null);
					pieData3.setContent(getString(R.string.hy_weitongji));
					pieDatas.add(pieData3);
				}
			}else if(flag==2){
				int teenagerCount = info.teenagerCount;//少年
				int youthCount = info.youthCount;//青年
				int middleAgeCount = info.middleAgeCount;//中年
				int oldAgeCount = info.oldAgeCount;//老年
				int ageOtherCount = info.ageOtherCount;//其他
				if(teenagerCount>0) {
					PieChartData pieData1 = new PieChartData();
					pieData1.setItemValuesTemp(teenagerCount);
					pieData1.setItemColor("#29ab91");
					pieData1.setIconBitmap(null);
					pieData1.setContent(getString(R.string.hy_shaonian));
					pieDatas.add(pieData1);
				}
				if(youthCount>0) {
					PieChartData pieData2 = new PieChartData();
					pieData2.setItemValuesTemp(youthCount);
					pieData2.setItemColor("#F05a4a");
					pieData2.setIconBitmap(null);
					pieData2.setContent(getString(R.string.hy_qingnian));
					pieDatas.add(pieData2);
				}
				if(middleAgeCount>0) {
					PieChartData pieData3 = new PieChartData();
					pieData3.setItemValuesTemp(middleAgeCount);
					pieData3.setItemColor("#3876c1");
					pieData3.setIconBitmap(null);
					pieData3.setContent(getString(R.string.hy_zhongnian));
					pieDatas.add(pieData3);
				}
				if(oldAgeCount>0) {
					PieChartData pieData4 = new PieChartData();
					pieData4.setItemValuesTemp(oldAgeCount);
					pieData4.setItemColor("#f29c9f");
					pieData4.setIconBitmap(null);
					pieData4.setContent(getString(R.string.hy_laonian));
					pieDatas.add(pieData4);
				}
				if(ageOtherCount>0) {
					PieChartData pieData5 = new PieChartData();
					pieData5.setItemValuesTemp(ageOtherCount);
					pieData5.setItemColor("#9bcd04");
					pieData5.setIconBitmap(null);
					pieData5.setContent(getString(R.string.hy_qita));
					pieDatas.add(pieData5);
				}
			}else if(flag==3){
				int sourceCommunityCount = info.sourceCommunityCount;//社区
				int sourceBusinessCount = info.sourceBusinessCount;//商圈
				int sourceBankCount = info.sourceBankCount;//银行
				int sourceSchoolCount = info.sourceSchoolCount;//学校
				int sourceHospitalCount = info.sourceHospitalCount;//医院
				int sourceOtherCount = info.sourceOtherCount;//其他
				if(sourceCommunityCount>0) {
					PieChartData pieData1 = new PieChartData();
					pieData1.setItemValuesTemp(sourceCommunityCount);
					pieData1.setItemColor("#29ab91");
					pieData1.setIconBitmap(null);
					pieData1.setContent(getString(R.string.hy_shequ));
					pieDatas.add(pieData1);
				}
				if(sourceBusinessCount>0) {
					PieChartData pieData2 = new PieChartData();
					pieData2.setItemValuesTemp(sourceBusinessCount);
					pieData2.setItemColor("#F05a4a");
					pieData2.setIconBitmap(null);
					pieData2.setContent(getString(R.string.hy_shangquan));
					pieDatas.add(pieData2);
				}
				if(sourceBankCount>0) {
					PieChartData pieData3 = new PieChartData();
					pieData3.setItemValuesTemp(sourceBankCount);
					pieData3.setItemColor("#3876c1");
					pieData3.setIconBitmap(null);
					pieData3.setContent(getString(R.string.hy_yinhang));
					pieDatas.add(pieData3);
				}
				if(sourceSchoolCount>0) {
					PieChartData pieData4 = new PieChartData();
					pieData4.setItemValuesTemp(sourceSchoolCount);
					pieData4.setItemColor("#f29c9f");
					pieData4.setIconBitmap(null);
					pieData4.setContent(getString(R.string.hy_xuexiao));
					pieDatas.add(pieData4);
				}
				if(sourceHospitalCount>0) {
					PieChartData pieData5 = new PieChartData();
					pieData5.setItemValuesTemp(sourceHospitalCount);
					pieData5.setItemColor("#9bcd04");
					pieData5.setIconBitmap(null);
					pieData5.setContent(getString(R.string.hy_yiyuan));
					pieDatas.add(pieData5);
				}
				if(sourceOtherCount>0) {
					PieChartData pieData6 = new PieChartData();
					pieData6.setItemValuesTemp(sourceOtherCount);
					pieData6.setItemColor("#f39700");
					pieData6.setIconBitmap(null);
					pieData6.setContent(getString(R.string.hy_qita));
					pieDatas.add(pieData6);
				}
			}
			// The chart update is posted 200 ms later on the calling thread; pieDatas is the list
			// that gets passed, so anything that changes it in that window also changes what the
			// chart receives.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pcv_member.setPieDatas(pieDatas);
				}
			}, 200);
		}
		// The list the adapter holds is cleared and refilled in place; a null userList leaves the
		// grid empty.
		mList.clear();
		List<NewMemInfo> userList = info.userList;
		if(userList!=null){
			mList.addAll(userList);
		}
		mAdapter.updateList(mList);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			finish();
		}else if(v.getId() == R.id.tv_shaixuan){
			showpop(v);
		}else if(v.getId() == R.id.btn_right1){
			Intent intent = new Intent(this, EditAddActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Builds a new popup on each call; every category item resets the filter state, reloads and
	 * dismisses the popup.
	 */
	private void showpop(View v) {
		View view = View.inflate(this, R.layout.new_member_shaixuan, null);
		final PopupWindow mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView tv_zxs = (TextView) view.findViewById(R.id.tv_zxs);
		//角色为2时不显示筛选中的造型师
		if (SPUtils.getSharePreStr(this, "userRole").equals("2")) {
			tv_zxs.setVisibility(View.GONE);
		}else {
			tv_zxs.setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.tv_xbbl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A menu choice clears isSort and sortStr so the reload rebuilds the slices
				// without a filter; it does not show the loading indicator first.
				isSort = false;
				sortStr = "";
				flag = 1;
				tv_shaixuan.setText(getResources().getString(R.string.hy_xingbiebili));
				getData();
				mPopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.tv_nlbl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSort = false;
				sortStr = "";
				flag = 2;
				tv_shaixuan.setText(getResources().getString(R.string.hy_nianlingbili));
				getData();
				mPopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.tv_gkly).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSort = false;
				sortStr = "";
				flag = 3;
				tv_shaixuan.setText(getResources().getString(R.string.hy_gukelaiyuan));
				getData();
				mPopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.tv_lsl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These two items only show a toast and dismiss the popup.
				ToastUtils.showShort(MemberHomeUI.this, "正在建设...");
				mPopupWindow.dismiss();
			}
		});
		view.findViewById(R.id.tv_zhl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.showShort(MemberHomeUI.this, "正在建设...");
				mPopupWindow.dismiss();
			}
		});
		tv_zxs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the designer state: a fresh bdList, no selected designer, and isZxsSore
				// false, so the reply rebuilds the bars and the label shows the total.
				bdList = new ArrayList<BossDZBean>();
				isZxsSore = false;
				designerUerId = null;
				designerName = null;
				sortStr = "";
				flag = 6;
				tv_shaixuan.setText(getResources().getString(R.string.hy_zaoxingshi));
				showLoading(member_progress, progress_image);
				getDataOfZxs();
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Without a background drawable, the outside-touch setting may not dismiss the popup on
		// older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		//计算popupWindow显示的X Y位置
		view.measure(0, 0);
		int popupWidth = view.getMeasuredWidth();
		int popupHeight = view.getMeasuredHeight();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The popup is centred horizontally on the anchor and placed 32 px above it. For example,
		// with the anchor at x 100 and 200 wide and a popup 120 wide, x is 100 + 100 - 60 = 140.
		// With the anchor top at 800 and a popup 300 high, y is 800 - 300 - 32 = 468.
		mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,location[0] + v.getWidth() / 2- popupWidth / 2, location[1] -popupHeight-32);
	}
	private MemberHomeInfo zxsinfo;
	/**
	 * The designer filter is added only when designerUerId is non-empty, so the first call after
	 * the menu choice, with designerUerId null, sends only bossUserId.
	 */
	private void  getDataOfZxs(){
		if(NetUtils.hasNetwork(this)){
			String url = "https://api.app.example/evnenor//member/getEmployeeOfBranchStatisticsForBoss";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("bossUserId", SPUtils.getSharePreStr(this, "userUsreid"));
			if(!TextUtils.isEmpty(designerUerId)){
				params.addBodyParameter("designerUerId", designerUerId);
			}
			x.http().get(params, new CommonCallback<JSONObject>() {

				@Override
				public void onCancelled(CancelledException arg0) {}
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					scrollview_member.setVisibility(View.GONE);
					view_member_netmessage.setVisibility(View.VISIBLE);
					view_member_netmessage.showNetError(getResources().getString(R.string.net_error));
				}
				@Override
				public void onFinished() {
					hideLoading(member_progress, progress_image);
				}
				@Override
				public void onSuccess(JSONObject json) {
					if (json.optInt("status") == 200) {
						String data = json.optString("data");
						zxsinfo = FastJsonTools.getBean(data, MemberHomeInfo.class);
						if(zxsinfo!=null){
							// A valid reply shows the bar chart and hides the pie, the reverse of
							// getData.
							bar_member.setVisibility(View.VISIBLE);
							pcv_member.setVisibility(View.GONE);
							updateList(zxsinfo);
						}else{
							scrollview_member.setVisibility(View.GONE);
							view_member_netmessage.setVisibility(View.VISIBLE);
							view_member_netmessage.showNetError(getResources().getString(R.string.net_error));
						}
					}else{
						scrollview_member.setVisibility(View.GONE);
						view_member_netmessage.setVisibility(View.VISIBLE);
						view_member_netmessage.showNetError(getResources().getString(R.string.net_error));
					}
				}
			});
		}else{
			scrollview_member.setVisibility(View.GONE);
			view_member_netmessage.setVisibility(View.VISIBLE);
			view_member_netmessage.showNetError(getResources().getString(R.string.net_error));
		}
	}
	/**
	 * Fills the bar chart and member list from a designer response; the total line uses the name
	 * of the last tapped designer, or the total label before any bar is tapped.
	 */
	protected void updateList(MemberHomeInfo zxsinfo) {
		scrollview_member.setVisibility(View.VISIBLE);
		// The bars are rebuilt only for a fresh designer-mode load; after a bar tap, the existing
		// bars and bdList stay as they are.
		if (!isZxsSore) {
			bdList.clear();
			if(zxsinfo.designerList!=null){
				bdList.addAll(zxsinfo.designerList);
			}
			if(bdList!=null){
				bar_member.setItems(bdList);
			}
		}
		// Example: with designerName "Ana" and a sum of 12, the label is "Ana12" followed by the
		// hy_ren text.
		tv_allmember.setText((designerName==null?getString(R.string.hy_zongshu):designerName)+zxsinfo.sum+getString(R.string.hy_ren));
		mList.clear();
		List<NewMemInfo> userList = zxsinfo.userList;
		if(userList!=null){
			mList.addAll(userList);
		}
		mAdapter.updateList(mList);
	}
	
	/**
	 * Position equal to mList.size(), one past the last member, opens the full list with the
	 * current flag and sortStr; any smaller position opens that member's details by userId.
	 */
	NewMemberAdapter.MemberCallBack mCallBack = new NewMemberAdapter.MemberCallBack() {
		@Override
		public void jumpCallBack(int positon) {
			if (positon == mList.size()) {
				Intent intent = new Intent(MemberHomeUI.this, MemberListUI.class);
				intent.putExtra("flag", flag);
				intent.putExtra("sortStr", sortStr);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MemberHomeUI.this, MemberDetailsActivity.class);
				intent.putExtra("userId", mList.get(positon).userId);
				startActivity(intent);
			}
		}
	};
}
