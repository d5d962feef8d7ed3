/*
 * Shows a shop's income statistics: one request to the statistics index fills the day, month and
 * year totals, a pie chart that splits the chosen period's total into hairdressing, product and
 * card income, and the per-stylist list. Six more requests each fill one breakdown into the shared
 * ptrg_base list. Two int fields steer every request and handler: flag picks the period, and
 * categoryFlag records which breakdown the list shows, so retries and item clicks read the
 * matching list. When started with isFromMessage or isFromSearch, the fixed startTime and endTime
 * extras replace the period choice, and a search start also sends the staff userId. onCreate runs
 * initUI, initData and bindEvent in that order, and bindEvent issues the first request.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.chart.OnPieChartSelectedListener;
import com.telrivio.library.chart.PieChartData;
import com.telrivio.library.chart.PieChartView;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.StatisticsAdapter;
import com.evnenor.phone.boss.adapter.StatisticsSPAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.StatisticsDesignerInfo;
import com.evnenor.phone.boss.entity.StatisticsKaAKZLBean;
import com.evnenor.phone.boss.entity.StatisticsKaInfo;
import com.evnenor.phone.boss.entity.StatisticsMFFWBean;
import com.evnenor.phone.boss.entity.StatisticsMFZFBean;
import com.evnenor.phone.boss.entity.StatisticsSPASPBean;
import com.evnenor.phone.boss.entity.StatisticsSPRYInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.TimeTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 
 * @ClassName StatisticsActivity
 * @Description 营账统计
 * 
 */
public class StatisticsActivity extends BaseActivity implements View.OnClickListener{
	//获取bean对象
	private List<StatisticsKaAKZLBean> sList;
	/**
	 * Each list backs one breakdown. initData creates them empty, and the matching request
	 * replaces the reference with the parsed response instead of appending. The item click handler
	 * indexes into whichever list categoryFlag names.
	 */
	private List<StatisticsSPASPBean> spList;
	private List<StatisticsMFZFBean> smList;
	private List<StatisticsMFFWBean> sfList;
	/**
	 * Filled by getMoneyFromNet from the staffUserIdList field of the totals response, not by a
	 * separate request, and drawn by updateStatistics.
	 */
	private List<StatisticsDesignerInfo> statisticsList;
	private List<StatisticsSPRYInfo> sryList;
	private List<StatisticsKaInfo> skList;
	//获取控件对象
	private ImageButton btn_back,btn_right1;
	private TextView tv_title,tv_year_money, tv_month_money, tv_day_money, tv_category_title, tv_category_content;
	//营账统计布局
	private LinearLayout ll_yz_meifashouru,ll_statistics_category;
	//营账统计的TextView
	private TextView tv_meifa_zxs,tv_meifa_zffs,tv_meifa_fwxm,tv_no_statistics;
	
	//卡收入布局
	private LinearLayout ll_yz_kashouru;
	private TextView tv_ka_xsry,tv_ka_kzl;
	
	//商品收入布局
	private LinearLayout ll_yz_shangpinshouru;
	private TextView tv_shangpin_xsry,tv_shangpin_sp;
	
	/**
	 * pieDatas holds only the slices whose value is positive and is rebuilt by setTabFragment. Its
	 * order decides the item ids the chart listener receives.
	 */
	private PieChartView pcv_year;
	private List<PieChartData> pieDatas;
	/**
	 * The three slice objects are created once in initData and reused, so every totals response
	 * overwrites their values. Their content text is what onPieChartItemSelected matches to tell
	 * the slices apart.
	 */
	private PieChartData pieData1,pieData2,pieData3;
	private Bitmap bitmap1,bitmap2,bitmap3;
	
	//下拉刷新
	private PullToRefreshListView ptrg_base;
	//动画
	private View base_progress;
	private ImageView progress_image;
	//没有网络自定义控件
	private NetMessageView view_base_netmessage;
	//菊花
	private Dialog mDialog;
	
	/**
	 * Period selector: 0 means today, 1 this month, 2 this year. The three total labels set it in
	 * onClick, and each request turns it into a start time with TimeTools.
	 */
	private int flag=0;
	/**
	 * Breakdown selector: 0 payment-type endpoint, 1 service-items endpoint, 2 product-info
	 * endpoint, 3 member-card endpoint, 4 product sales by staff, 5 card sales by staff, 6 stylist
	 * list from the totals response. It starts at 6, matching the hairdressing view opened by
	 * default.
	 */
	private int categoryFlag=6;
	private String userId;
	
	/**
	 * Set from the intent. Together with isFromMessage it switches every request from the flag
	 * period to the passed startTime and endTime.
	 */
	private boolean isFromSearch;
	
	/**
	 * Used only when isFromMessage or isFromSearch is true. Otherwise each request builds locals
	 * with the same names, so these fields keep the intent values.
	 */
	private String startTime;
	private String endTime;
	private boolean isFromMessage;
	private LinearLayout ll_statistics;

	/**
	 * initUI must run before initData, because initData configures views that initUI looks up.
	 * bindEvent runs last, because it sends the first request, which reads the intent fields
	 * initData sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_statistics);
		initUI();
		initData();
		bindEvent();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Reads the launch mode, the staff id and the fixed time range from the intent extras.
		isFromSearch=getIntent().getBooleanExtra("isFromSearch", false);
		userId=getIntent().getStringExtra("userId");
		
		isFromMessage=getIntent().getBooleanExtra("isFromMessage", false);
		startTime=getIntent().getStringExtra("startTime");
		endTime=getIntent().getStringExtra("endTime");
		
		// In fixed-range mode the period area and the search button are hidden. The title is built
		// from the first ten characters of each time, joined by 至. Both extras must then be
		// non-null and at least ten characters long.
		if(isFromMessage||isFromSearch){
			ll_statistics.setVisibility(View.GONE);
			tv_title.setText(startTime.substring(0, 10)+"至"+endTime.substring(0, 10));
			btn_right1.setVisibility(View.GONE);
		}else{
			ll_statistics.setVisibility(View.VISIBLE);
			// Overwrites the title that initUI set earlier.
			tv_title.setText("营账统计");
			btn_right1.setVisibility(View.VISIBLE);
		}
		
		// Lists start empty rather than null, so the empty checks in onClick and updateStatistics
		// work before any response arrives.
		sList=new ArrayList<>();
		spList=new ArrayList<>();
		smList=new ArrayList<>();
		sfList=new ArrayList<>();
		statisticsList=new ArrayList<>();
		sryList=new ArrayList<>();
		skList=new ArrayList<>();
		
		
		// Outer radius and the radius of the centre disc that holds the title text set by
		// setTabFragment.
		pcv_year.setRadius(getResources().getDimension(com.telrivio.library.R.dimen.base_192));
		pcv_year.setMiddleContentRadius(getResources().getDimension(R.dimen.base_80));
		pcv_year.setMiddleContentColor(getResources().getColor(R.color.base_white));
		pieDatas = new ArrayList<>();
		// Icons are decoded once and shared by the three reused slice objects.
		bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_meifa_money);
		bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_shangpin_money);
		bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_card_money);
		// Slices in fixed order: hairdressing, product, card. setTabFragment keeps this order when
		// it adds them to pieDatas.
		pieData1 = new PieChartData();
		pieData1.setItemColor("#29ab91");
		pieData1.setIconBitmap(bitmap1);
		pieData1.setContent("美发收入");
		
		pieData2 = new PieChartData();
		pieData2.setItemColor("#F05a4a");
		pieData2.setIconBitmap(bitmap2);
		pieData2.setContent("商品收入");

		pieData3 = new PieChartData();
		pieData3.setItemColor("#3876c1");
		pieData3.setIconBitmap(bitmap3);
		pieData3.setContent("卡收入");
		// Chart callbacks. Selecting a slice switches the lower panel to that income type and
		// loads its default breakdown.
		pcv_year.setOnPieChartSelectedListener(new OnPieChartSelectedListener() {//点击饼图中间的监听事件
			@Override
			public void animationStart(int chartItemId) {
				// The three period labels stay disabled from the start of a chart animation until
				// animationEnd, so no new period can be chosen mid-animation.
				tv_day_money.setEnabled(false);
				tv_year_money.setEnabled(false);
				tv_month_money.setEnabled(false);
			}
			@Override
			public void animationEnd(int finalChartItemId) {
				// An animation that ends with no item (-1) falls back to showing item 0, the first
				// slice in pieDatas.
				if(finalChartItemId == -1){
					pcv_year.setShowItem(0);
				}
				tv_day_money.setEnabled(true);
				tv_year_money.setEnabled(true);
				tv_month_money.setEnabled(true);
			}

			@Override
			public void onPieChartItemSelected(int finalChartItemId) {
				// The id is an index into pieDatas, which skips non-positive slices. For example,
				// with zero hairdressing income, index 0 is the product slice. That is why the
				// branches match the content text and not the index.
				String title = pieDatas.get(finalChartItemId).getContent();
				// The panel amount is the selected slice's value rounded by Arith.round, followed
				// by 元.
				tv_category_content.setText(Arith.round(pieDatas.get(finalChartItemId).getItemValuesTemp())+ "元");
				// Hairdressing slice: selects the stylist sub-tab (6) and draws the stylist list
				// already loaded with the totals, with no new request.
				if ("美发收入".equals(title)) {
					categoryFlag=6;
					tv_category_title.setText("美发收入");
					ll_yz_meifashouru.setVisibility(View.VISIBLE);
					ll_yz_kashouru.setVisibility(View.GONE);
					ll_yz_shangpinshouru.setVisibility(View.GONE);
					updateIVBg();
					tv_meifa_zxs.setBackgroundResource(R.drawable.bg_black);
					tv_meifa_zxs.setTextColor(Color.parseColor("#ffffff"));
					updateStatistics();
				} else if ("商品收入".equals(title)) {
					// Product slice: selects the by-sales-staff sub-tab (4) and fetches it for the
					// current period.
					categoryFlag=4;
					tv_category_title.setText("商品收入");
					ll_yz_meifashouru.setVisibility(View.GONE);
					ll_yz_kashouru.setVisibility(View.GONE);
					ll_yz_shangpinshouru.setVisibility(View.VISIBLE);
					updateIVBg();
					tv_shangpin_xsry.setBackgroundResource(R.drawable.bg_black);
					tv_shangpin_xsry.setTextColor(Color.parseColor("#ffffff"));
					showLoading(base_progress, progress_image);
					getSPDataOfRFromNet(flag);
				} else if ("卡收入".equals(title)) {
					// Card slice: selects the card by-sales-staff sub-tab (5) and fetches it for
					// the current period.
					categoryFlag=5;
					tv_category_title.setText("卡收入");
					ll_yz_meifashouru.setVisibility(View.GONE);
					ll_yz_kashouru.setVisibility(View.VISIBLE);
					ll_yz_shangpinshouru.setVisibility(View.GONE);
					updateIVBg();
					tv_ka_xsry.setBackgroundResource(R.drawable.bg_black);
					tv_ka_xsry.setTextColor(Color.parseColor("#ffffff"));
					showLoading(base_progress, progress_image);
					getKaDataOfRFromNet(flag);
				}
			}
		});
	}

	
	/**
	 * Looks up every view, sets the header and disables pulling on the list. It also registers the
	 * retry and item-click listeners, which both dispatch on categoryFlag.
	 */
	@Override
	protected void initUI() {
		// Created here so bindEvent can show it before the first request. getMoneyFromNet
		// dismisses it in onFinished.
		mDialog=BaseDialogs.alertProgress(this);
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		btn_right1=(ImageButton) findViewById(R.id.btn_right1);
		btn_back.setVisibility(View.VISIBLE);
		// Provisional title; initData replaces it for both launch modes.
		tv_title.setText("营帐统计");
		btn_right1.setVisibility(View.VISIBLE);//显示搜索功能
		btn_right1.setImageResource(com.telrivio.library.R.drawable.btn_search_normal);
		
		tv_year_money=(TextView) findViewById(R.id.tv_year_money);
		tv_month_money=(TextView) findViewById(R.id.tv_month_money);
		tv_day_money=(TextView) findViewById(R.id.tv_day_money);
		pcv_year=(PieChartView) findViewById(R.id.pcv_year);
		tv_category_title=(TextView) findViewById(R.id.tv_category_title);//显示消费类型的标题
		tv_category_content=(TextView) findViewById(R.id.tv_category_content);//显示消费类型的总金额
		
		//营账统计布局
		ll_yz_meifashouru=(LinearLayout) findViewById(R.id.ll_yz_meifashouru);
		tv_meifa_zxs=(TextView) findViewById(R.id.tv_meifa_zxs);
		tv_meifa_zffs=(TextView) findViewById(R.id.tv_meifa_zffs);
		tv_meifa_fwxm=(TextView) findViewById(R.id.tv_meifa_fwxm);
		tv_no_statistics=(TextView) findViewById(R.id.tv_no_statistics);

		//商品收入
		ll_yz_shangpinshouru=(LinearLayout) findViewById(R.id.ll_yz_shangpinshouru);
		tv_shangpin_xsry=(TextView) findViewById(R.id.tv_shangpin_xsry);
		tv_shangpin_sp=(TextView) findViewById(R.id.tv_shangpin_sp);
		
		//卡收入布局
		ll_yz_kashouru=(LinearLayout) findViewById(R.id.ll_yz_kashouru);
		ll_statistics_category=(LinearLayout) findViewById(com.telrivio.library.R.id.ll_statistics_category);
		tv_ka_xsry=(TextView) findViewById(R.id.tv_ka_xsry);
		tv_ka_kzl=(TextView) findViewById(R.id.tv_ka_kzl);
		
		
		ptrg_base=(PullToRefreshListView) findViewById(R.id.ptrg_base);
		// Pulling is disabled, so ptrg_base acts as a plain list. Data comes only from the tab and
		// slice handlers.
		ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
		base_progress=findViewById(R.id.base_progress);
		progress_image=(ImageView) findViewById(R.id.progress_image);
		view_base_netmessage=(NetMessageView) findViewById(R.id.view_base_netmessage);
		ll_statistics=(LinearLayout) findViewById(R.id.ll_statistics);
		
		//重新获取网络数据
		view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				showLoading(base_progress, progress_image);
				// Case 6 falls to default: stylist data only arrives with the totals request, so
				// retry does not reload it.
				switch (categoryFlag) {
				case 0:
					getMFZFDataFromNet(flag);
					break;
				case 1:
					getMFFWDataFromNet(flag);
					break;
				case 2:
					getSPDataFromNet(flag);
					break;
				case 3:
					getKaDataFromNet(flag);
					break;
				case 4:
					getSPDataOfRFromNet(flag);
					break;
				case 5:
					getKaDataOfRFromNet(flag);
					break;
				default:
					break;
				}
			}
		});
		
		//列表项详情
		ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The same detail screen is opened for every breakdown. It receives the clicked
				// row's bean or ids plus categoryFlag to tell the kinds apart.
				Intent intent=new Intent(StatisticsActivity.this,StatisticsCategoryActivity.class);
				Bundle bundle=new Bundle();
				
				// position is reduced by one to skip the list's header row. categoryFlag must
				// match the adapter currently set, or the wrong list is indexed. Case 0 (payment
				// type) opens nothing.
				switch (categoryFlag) {
				case 1:
					StatisticsMFFWBean fuwuBean=sfList.get(position-1);
					bundle.putSerializable("fuwuBean", fuwuBean);
					bundle.putInt("categoryFlag", categoryFlag);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 2://商品
					StatisticsSPASPBean spBean=spList.get(position-1);
					bundle.putSerializable("spBean", spBean);
					bundle.putInt("categoryFlag", categoryFlag);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 3://卡
					StatisticsKaAKZLBean kazlbean=sList.get(position-1);
					bundle.putSerializable("kazlbean", kazlbean);
					bundle.putInt("categoryFlag", categoryFlag);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 4:
					StatisticsSPRYInfo spryInfo=sryList.get(position-1);
					bundle.putSerializable("spryInfo", spryInfo);
					bundle.putInt("categoryFlag", categoryFlag);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 5:
					StatisticsKaInfo kaInfo=skList.get(position-1);
					bundle.putSerializable("kaInfo", kaInfo);
					bundle.putInt("categoryFlag", categoryFlag);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 6:
					// Stylist rows pass only the staff id and name, so the detail screen queries
					// its own data.
					bundle.putString("staffUserId",statisticsList.get(position-1).staffUserId);
					bundle.putString("staffName", statisticsList.get(position-1).staffName);
					bundle.putInt("categoryFlag", categoryFlag);
					// A fixed range is passed on as isFromMessage true, even for a search launch.
					// Otherwise the period flag goes along with isFromStatis.
					if(isFromMessage||isFromSearch){
						bundle.putBoolean("isFromMessage", true);
						bundle.putString("startTime", startTime);
						bundle.putString("endTime", endTime);
					}else{
						bundle.putInt("flag", flag);
						bundle.putBoolean("isFromStatis", true);
					}
					intent.putExtras(bundle);
					startActivity(intent);
					break;

				default:
				break;
				}
			}
		});
		
	}

	@Override
	protected void bindEvent() {
		btn_back.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		tv_year_money.setOnClickListener(this);
		tv_month_money.setOnClickListener(this);
		tv_day_money.setOnClickListener(this);
		
		tv_meifa_zxs.setOnClickListener(this);
		tv_meifa_fwxm.setOnClickListener(this);
		tv_meifa_zffs.setOnClickListener(this);
		
		tv_ka_xsry.setOnClickListener(this);
		tv_ka_kzl.setOnClickListener(this);
		
		tv_shangpin_xsry.setOnClickListener(this);
		tv_shangpin_sp.setOnClickListener(this);
		
		// The dialog is shown before the first totals request and dismissed in that request's
		// onFinished.
		mDialog.show();
		getMoneyFromNet();
	}
	
	/**
	 * Loads the totals for the shop owner's userId. On status 200 it sets the three total labels,
	 * replaces statisticsList and hands the three category amounts to setTabFragment for the
	 * current flag.
	 */
	private void getMoneyFromNet(){
		String url=Config.HOST+"/statistics/serviceStatisticsIndex";
		RequestParams params=new RequestParams(url);
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		
		// Time range rules, repeated in every request: message mode sends the fixed range; search
		// mode also sends staffUserId; otherwise the start comes from flag and the end is now.
		if(isFromMessage){
			params.addBodyParameter("startTime", startTime);
			params.addBodyParameter("endTime", endTime);
		}else{
			if(isFromSearch){
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime", endTime);
				params.addBodyParameter("staffUserId", userId);
			}else{
				// These locals shadow the fields. If flag were outside 0 to 2, the start would be
				// sent as an empty string.
				String startTime="";
				String endTime=TimeTools.getNowTime();
				switch (flag) {
				case 0:
					startTime=TimeTools.getToday();
					break;
				case 1:
					startTime=TimeTools.getMonth();
					break;
				case 2:
					startTime=TimeTools.getYear();
					break;
				default:
					break;
				}
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime",endTime);
			}
		}
		
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showShort(StatisticsActivity.this, "获取数据失败");
			}
			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			@Override
			public void onSuccess(JSONObject obt) {
				// Success is judged by the status field inside the JSON body, not by the transport
				// result.
				int status=obt.optInt("status");
				if(status==200){
					JSONObject object=obt.optJSONObject("data");
					//年收入
					String yearSales=object.optString("yearSales");
					//月收入
					String monthSales=object.optString("monthSales");
					//日收入
					String daySales=object.optString("daySales");
					//商品收入
					String productSales=object.optString("productSales");
					//卡收入
					String cardSales=object.optString("cardSales");
					//美发收入
					String hairdressingSales=object.optString("hairdressingSales");
					//获取员工名字列表
					String staffUserIdList=object.optString("staffUserIdList");
					// Only the reference is replaced here. The list view is redrawn from it by
					// updateStatistics, on the stylist tab or when the hairdressing slice is
					// selected.
					statisticsList=FastJsonTools.getBeans(staffUserIdList, StatisticsDesignerInfo.class);
					
					// Each label shows its caption and amount on two lines, followed by 元.
					tv_day_money.setText("当日收入\n"+daySales+"元");
					tv_month_money.setText("当月收入\n"+monthSales+"元");
					tv_year_money.setText("年收入\n"+yearSales+"元");
					
					//转化为Float类型
					float meifa=Arith.stringToFloat(hairdressingSales);
					float shangpin=Arith.stringToFloat(productSales);
					float ka=Arith.stringToFloat(cardSales);
					// Amounts are parsed with Arith.stringToFloat. The switch is the same as
					// passing flag itself for 0 to 2; any other flag leaves the chart untouched.
					switch (flag) {
					case 0:
						setTabFragment(0,meifa,shangpin,ka);
						break;
					case 1:
						setTabFragment(1,meifa,shangpin,ka);
						break;
					case 2:
						setTabFragment(2,meifa,shangpin,ka);
						break;
					default:
						break;
					}
				}else{
					// Shows the server's errorMsg when present, otherwise the generic failure
					// text.
					String errorMsg=obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
					if(TextUtils.isEmpty(errorMsg)){
						ToastUtils.showShort(StatisticsActivity.this, "获取数据失败");
					}else{
						ToastUtils.showShort(StatisticsActivity.this, errorMsg);
					}
				}
			}
		});
	}
	
	/**
	 * index picks the period label to highlight and the centre caption. The centre value is the
	 * rounded sum of the three amounts. Only positive amounts become slices.
	 */
	private void setTabFragment(int index,float meifa,float product,float ka){
		// Clearing first matters because the slice objects are reused. Without it, slices from the
		// previous response would stay in the chart.
		pieDatas.clear();
		updateColor();
		switch (index) {
		case 0:
			tv_day_money.setTextColor(getResources().getColor(R.color.title_text));
			// For example, meifa 120.5, product 30 and ka 0 give a centre value of
			// Arith.round(150.5). The same sum is used for all three periods.
			pcv_year.showTitleText("当日收入", String.valueOf(Arith.round(meifa+product+ka)));
			break;
		case 1:
			tv_month_money.setTextColor(getResources().getColor(R.color.title_text));
			pcv_year.showTitleText("当月收入", String.valueOf(Arith.round(meifa+product+ka)));
			break;
		case 2:
			tv_year_money.setTextColor(getResources().getColor(R.color.title_text));
			pcv_year.showTitleText("年收入", String.valueOf(Arith.round(meifa+product+ka)));
			break;
		default:
			break;
		}
		// When no amount is positive, the chart and category panel are hidden and only the empty
		// message shows, so pieDatas stays empty.
		if(meifa<=0&&product<=0&&ka<=0){
			tv_no_statistics.setVisibility(View.VISIBLE);
			pcv_year.setVisibility(View.GONE);
			ll_statistics_category.setVisibility(View.GONE);
		}else{
			tv_no_statistics.setVisibility(View.GONE);
			pcv_year.setVisibility(View.VISIBLE);
			ll_statistics_category.setVisibility(View.VISIBLE);
			
			// The six branches cover exactly one or exactly two positive amounts, so the final
			// else is reached only when all three are positive. For example, meifa 0, product 50
			// and ka 20 yield [product, card].
			if(meifa<=0&&product>0&&ka>0){
				pieData2.setItemValuesTemp(product);
				pieData3.setItemValuesTemp(ka);
				pieDatas.add(pieData2);
				pieDatas.add(pieData3);
			}else if(meifa>0&&product<=0&&ka>0){
				pieData1.setItemValuesTemp(meifa);
				pieData3.setItemValuesTemp(ka);
				pieDatas.add(pieData1);
				pieDatas.add(pieData3);
			}else if(meifa>0&&product>0&&ka<=0){
				pieData1.setItemValuesTemp(meifa);
				pieData2.setItemValuesTemp(product);
				pieDatas.add(pieData1);
				pieDatas.add(pieData2);
			}else if(meifa>0&&product<=0&&ka<=0){
				pieData1.setItemValuesTemp(meifa);
				pieDatas.add(pieData1);
			}else if(meifa<=0&&product>0&&ka<=0){
				pieData2.setItemValuesTemp(product);
				pieDatas.add(pieData2);
			}else if(meifa<=0&&product<=0&&ka>0){
				pieData3.setItemValuesTemp(ka);
				pieDatas.add(pieData3);
			}else {
				pieData1.setItemValuesTemp(meifa);
				pieData2.setItemValuesTemp(product);
				pieData3.setItemValuesTemp(ka);
				pieDatas.add(pieData1);
				pieDatas.add(pieData2);
				pieDatas.add(pieData3);
			}
			
			// The chart receives the same pieDatas list instance 200 ms later through a Handler on
			// the calling thread's looper.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pcv_year.setPieDatas(pieDatas);
				}
			}, 200);
		}
	}
	 
	
	/**
	 * Draws the stylist list or, when it is null or empty, the empty message. StatisticsAdapter
	 * takes a mode number and five list slots, with one filled per mode: 0 stylists, 1 payment
	 * type, 2 service items, 3 product by staff, 4 card by staff.
	 */
	public void updateStatistics(){
		if(statisticsList==null||statisticsList.size()<1){
			ptrg_base.setVisibility(View.GONE);
			view_base_netmessage.setVisibility(View.VISIBLE);
			view_base_netmessage.showEmpty("暂无造型师收入");
		}else {
			ptrg_base.setVisibility(View.VISIBLE);
			view_base_netmessage.setVisibility(View.GONE);
			StatisticsAdapter statisticsAdapter=new StatisticsAdapter(this, 0, null, null,statisticsList, null,null);
			ptrg_base.setAdapter(statisticsAdapter);
		}
	}

	
	/**
	 * Greys out all three period labels; setTabFragment then darkens the selected one.
	 */
	private void updateColor(){
		tv_year_money.setTextColor(Color.parseColor("#888888"));
		tv_month_money.setTextColor(Color.parseColor("#888888"));
		tv_day_money.setTextColor(Color.parseColor("#888888"));
	}

	@Override
	public void onClick(View v) {
		// Period labels change flag and re-fetch only the totals and chart. The breakdown list
		// below keeps its data until a sub-tab or slice is selected again.
		switch (v.getId()) {
		case R.id.tv_day_money:
			flag=0;
			mDialog.show();
			getMoneyFromNet();
			break;
		case R.id.tv_month_money:
			flag=1;
			mDialog.show();
			getMoneyFromNet();
			break;
		case R.id.tv_year_money:
			flag=2;
			mDialog.show();
			getMoneyFromNet();
			break;
		// Each sub-tab first resets all seven tab styles with updateIVBg, then marks itself black
		// with white text, so only one appears selected.
		case R.id.tv_meifa_zxs:
			categoryFlag=6;
			updateIVBg();
			tv_meifa_zxs.setBackgroundResource(R.drawable.bg_black);
			tv_meifa_zxs.setTextColor(Color.parseColor("#ffffff"));
			updateStatistics();
			break;
		case R.id.tv_meifa_zffs:
			categoryFlag=0;
			updateIVBg();
			tv_meifa_zffs.setBackgroundResource(R.drawable.bg_black);
			tv_meifa_zffs.setTextColor(Color.parseColor("#ffffff"));
			// The error or empty view is hidden before loading, and the request callback decides
			// what to show next.
			view_base_netmessage.setVisibility(View.GONE);
			showLoading(base_progress, progress_image);
			getMFZFDataFromNet(flag);
			break;
		case R.id.tv_meifa_fwxm:
			categoryFlag=1;
			updateIVBg();
			tv_meifa_fwxm.setBackgroundResource(R.drawable.bg_black);
			tv_meifa_fwxm.setTextColor(Color.parseColor("#ffffff"));
			view_base_netmessage.setVisibility(View.GONE);
			showLoading(base_progress, progress_image);
			getMFFWDataFromNet(flag);
			break;
		case R.id.tv_shangpin_xsry:
			categoryFlag=4;
			updateIVBg();
			tv_shangpin_xsry.setBackgroundResource(R.drawable.bg_black);
			tv_shangpin_xsry.setTextColor(Color.parseColor("#ffffff"));
			// The two by-staff tabs draw the list from the last slice-triggered request without
			// fetching again. An empty or null list shows the empty message.
			if(sryList==null||sryList.size()<=0){
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showEmpty("暂无按销售人员商品收入");
			}else {
				ptrg_base.setVisibility(View.VISIBLE);
				view_base_netmessage.setVisibility(View.GONE);
				StatisticsAdapter statisticsAdapter=new StatisticsAdapter(this, 3, null, null,null, sryList,null);
				ptrg_base.setAdapter(statisticsAdapter);
			}
			break;
		case R.id.tv_shangpin_sp:
			categoryFlag=2;
			updateIVBg();
			tv_shangpin_sp.setBackgroundResource(R.drawable.bg_black);
			tv_shangpin_sp.setTextColor(Color.parseColor("#ffffff"));
			view_base_netmessage.setVisibility(View.GONE);
			showLoading(base_progress, progress_image);
			getSPDataFromNet(flag);
			break;
		case R.id.tv_ka_xsry:
			categoryFlag=5;
			updateIVBg();
			tv_ka_xsry.setBackgroundResource(R.drawable.bg_black);
			tv_ka_xsry.setTextColor(Color.parseColor("#ffffff"));
			if(skList==null||skList.size()<=0){
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showEmpty("暂无按销售人员卡收入");
			}else {
				ptrg_base.setVisibility(View.VISIBLE);
				view_base_netmessage.setVisibility(View.GONE);
				StatisticsAdapter statisticsAdapter=new StatisticsAdapter(this, 4, null, null,null, null,skList);
				ptrg_base.setAdapter(statisticsAdapter);
			}
			break;
		case R.id.tv_ka_kzl:
			categoryFlag=3;
			updateIVBg();
			tv_ka_kzl.setBackgroundResource(R.drawable.bg_black);
			tv_ka_kzl.setTextColor(Color.parseColor("#ffffff"));
			view_base_netmessage.setVisibility(View.GONE);
			showLoading(base_progress, progress_image);
			getKaDataFromNet(flag);
			break;
		// Search opens the search screen. That screen is expected to start this activity again
		// with isFromSearch and a range.
		case R.id.btn_right1:
			startActivity(new Intent(this,StatisticsSearchActivity.class));
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Service-item breakdown (categoryFlag 1). It reads the flag field for the period and fills
	 * sfList, shown by StatisticsAdapter mode 2.
	 */
	private void getMFFWDataFromNet(int mMFFWflag){
		String url=Config.HOST+"/statistics/getServiceStatisticsForServiceItems";
		final RequestParams params=new RequestParams(url);
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		
		if(isFromMessage){
			params.addBodyParameter("startTime", startTime);
			params.addBodyParameter("endTime", endTime);
		}else{
			if(isFromSearch){
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime", endTime);
				
				params.addBodyParameter("staffUserId", userId);
				
			}else{
				String startTime="";
				String endTime=TimeTools.getNowTime();
				switch (flag) {
				case 0:
					startTime=TimeTools.getToday();
					break;
				case 1:
					startTime=TimeTools.getMonth();
					break;
				case 2:
					startTime=TimeTools.getYear();
					break;
				default:
					break;
				}
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime",endTime);
			}
		}
		// A page size of 9999 fetches the whole range in one response, since the list never loads
		// more pages.
		params.addBodyParameter("pageSize", "9999");
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// A transport failure hides the list and shows the error view, whose retry calls
				// onRefreshDeal for the current categoryFlag.
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError("获取数据失败");
			}
			@Override
			public void onFinished() {
				// Pairs with the showLoading call the caller makes before this request, for
				// success and failure alike.
				hideLoading(base_progress, progress_image);
			}
			@Override
			public void onSuccess(JSONObject obt) {
				int status=obt.optInt("status");
				if(status==200){
					// This endpoint nests its rows under data.pageItems. The payment-type and
					// by-staff endpoints put the array directly in data.
					String pageItems=obt.optJSONObject("data").optString("pageItems");
					// The old list is cleared and then replaced, so an adapter still holding it
					// sees no stale rows.
					if(sfList!=null) sfList.clear();
					sfList=FastJsonTools.getBeans(pageItems, StatisticsMFFWBean.class);
					if(sfList!=null&&sfList.size()>0){
						ptrg_base.setVisibility(View.VISIBLE);
						view_base_netmessage.setVisibility(View.GONE);
						// The service-item list goes in the adapter's second list slot.
						StatisticsAdapter statisticsAdapter=new StatisticsAdapter(StatisticsActivity.this, 2, null, sfList, null, null,null);
						ptrg_base.setAdapter(statisticsAdapter);
					}else{
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showEmpty("暂无按服务项目的美发收入");
					}
				}else{
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError();
				}
			}
		});
	}
	
	/**
	 * Payment-type breakdown (categoryFlag 0). Rows are read straight from data into smList and
	 * shown by StatisticsAdapter mode 1.
	 */
	private void getMFZFDataFromNet(int mMFZFlag){
		String url=Config.HOST+"/statistics/getServiceStatisticsForPaymentsType";
		final RequestParams params=new RequestParams(url);
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		
		if(isFromMessage){
			params.addBodyParameter("startTime", startTime);
			params.addBodyParameter("endTime", endTime);
		}else{
			if(isFromSearch){
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime", endTime);
				
				params.addBodyParameter("staffUserId", userId);
				
			}else{
				String startTime="";
				String endTime=TimeTools.getNowTime();
				switch (flag) {
				case 0:
					startTime=TimeTools.getToday();
					break;
				case 1:
					startTime=TimeTools.getMonth();
					break;
				case 2:
					startTime=TimeTools.getYear();
					break;
				default:
					break;
				}
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime",endTime);
			}
		}
		params.addBodyParameter("pageSize", "9999");
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError("获取数据失败");
			}
			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}
			@Override
			public void onSuccess(JSONObject obt) {
				int status=obt.optInt("status");
				if(status==200){
					// data is parsed as the row array itself, not as an object with pageItems.
					String data=obt.optString("data");
					if(smList!=null) smList.clear();
					smList=FastJsonTools.getBeans(data, StatisticsMFZFBean.class);
					if(smList!=null&&smList.size()>0){
						ptrg_base.setVisibility(View.VISIBLE);
						view_base_netmessage.setVisibility(View.GONE);
						StatisticsAdapter statisticsAdapter=new StatisticsAdapter(StatisticsActivity.this, 1, smList, null, null, null,null);
						ptrg_base.setAdapter(statisticsAdapter);
					}else{
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showEmpty("暂无按支付方式的美发收入");
					}
				}else{
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError();
				}
			}
		});
	}
	
	/**
	 * Product breakdown (categoryFlag 2). It reads data.pageItems into spList and shows it with
	 * StatisticsSPAdapter.
	 */
	private void getSPDataFromNet(int mSpFlag){
		String url=Config.HOST+"/statistics/getServiceStatisticsForProductInfo";
		final RequestParams params=new RequestParams(url);
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		
		if(isFromMessage){
			params.addBodyParameter("startTime", startTime);
			params.addBodyParameter("endTime", endTime);
		}else{
			if(isFromSearch){
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime", endTime);
				
				params.addBodyParameter("staffUserId", userId);
				
			}else{
				String startTime="";
				String endTime=TimeTools.getNowTime();
				switch (flag) {
				case 0:
					startTime=TimeTools.getToday();
					break;
				case 1:
					startTime=TimeTools.getMonth();
					break;
				case 2:
					startTime=TimeTools.getYear();
					break;
				default:
					break;
				}
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime",endTime);
			}
		}
		params.addBodyParameter("pageSize", "9999");
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError("获取数据失败");
			}
			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}
			@Override
			public void onSuccess(JSONObject obt) {
				int status=obt.optInt("status");
				if(status==200){
					String pageItems=obt.optJSONObject("data").optString("pageItems");
					if(spList!=null) spList.clear();
					spList=FastJsonTools.getBeans(pageItems, StatisticsSPASPBean.class);
					if(spList!=null&&spList.size()>0){
						ptrg_base.setVisibility(View.VISIBLE);
						view_base_netmessage.setVisibility(View.GONE);
						// StatisticsSPAdapter mode 0 takes the product list in its second list
						// slot.
						StatisticsSPAdapter statisticsSPAdapter=new StatisticsSPAdapter(StatisticsActivity.this, 0, null, spList);
						ptrg_base.setAdapter(statisticsSPAdapter);
					}else{
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showEmpty("暂无按商品卡收入");
					}
				}else{
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError();
				}
			}
		});
	}
	
	/**
	 * Card-type breakdown (categoryFlag 3). It reads data.pageItems into sList.
	 */
	private void getKaDataFromNet(int mKaFlag){
		String url=Config.HOST+"/statistics/getServiceStatisticsForMemberCard";
		final RequestParams params=new RequestParams(url);
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		
		if(isFromMessage){
			params.addBodyParameter("startTime", startTime);
			params.addBodyParameter("endTime", endTime);
		}else{
			if(isFromSearch){
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime", endTime);
				
				params.addBodyParameter("staffUserId", userId);
				
			}else{
				String startTime="";
				String endTime=TimeTools.getNowTime();
				switch (flag) {
				case 0:
					startTime=TimeTools.getToday();
					break;
				case 1:
					startTime=TimeTools.getMonth();
					break;
				case 2:
					startTime=TimeTools.getYear();
					break;
				default:
					break;
				}
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime",endTime);
			}
		}
		params.addBodyParameter("pageSize", "9999");
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError("获取数据失败");
			}
			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}
			@Override
			public void onSuccess(JSONObject obt) {
				int status=obt.optInt("status");
				if(status==200){
					String pageItems=obt.optJSONObject("data").optString("pageItems");
					if(sList!=null) sList.clear();
					sList=FastJsonTools.getBeans(pageItems, StatisticsKaAKZLBean.class);
					if(sList!=null&&sList.size()>0){
						ptrg_base.setVisibility(View.VISIBLE);
						view_base_netmessage.setVisibility(View.GONE);
						// StatisticsSPAdapter mode 1 takes the card list in its first list slot.
						StatisticsSPAdapter statisticsSPAdapter=new StatisticsSPAdapter(StatisticsActivity.this, 1, sList, null);
						ptrg_base.setAdapter(statisticsSPAdapter);
					}else{
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showEmpty("暂无按销售人员卡收入");
					}
				}else{
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError();
				}
			}
		});
	}
	
	/**
	 * 按商品详情
	 * @param mKaFlag
	 */
	private void getSPDataOfRFromNet(int mKaFlag){
		// Product sales per staff member (categoryFlag 4). Rows come straight from data into
		// sryList, which the product by-staff tab reuses later without a request.
		String url=Config.HOST+"/statistics/getOrderDetailsForSalesStaff";
		final RequestParams params=new RequestParams(url);
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		
		if(isFromMessage){
			params.addBodyParameter("startTime", startTime);
			params.addBodyParameter("endTime", endTime);
		}else{
			if(isFromSearch){
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime", endTime);
				
				params.addBodyParameter("staffUserId", userId);
				
			}else{
				String startTime="";
				String endTime=TimeTools.getNowTime();
				switch (flag) {
				case 0:
					startTime=TimeTools.getToday();
					break;
				case 1:
					startTime=TimeTools.getMonth();
					break;
				case 2:
					startTime=TimeTools.getYear();
					break;
				default:
					break;
				}
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime",endTime);
			}
		}
		params.addBodyParameter("pageSize", "9999");
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError("获取数据失败");
			}
			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}
			@Override
			public void onSuccess(JSONObject obt) {
				int status=obt.optInt("status");
				if(status==200){
					String data=obt.optString("data");
					// Replaced without clearing the previous list first, unlike the paged
					// endpoints.
					sryList=FastJsonTools.getBeans(data, StatisticsSPRYInfo.class);
					if(sryList!=null&&sryList.size()>0){
						ptrg_base.setVisibility(View.VISIBLE);
						view_base_netmessage.setVisibility(View.GONE);
						StatisticsAdapter statisticsAdapter=new StatisticsAdapter(StatisticsActivity.this, 3, null, null,null, sryList,null);
						ptrg_base.setAdapter(statisticsAdapter);
					}else{
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showEmpty("暂无按销售人员商品收入");
					}
				}else{
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError();
				}
			}
		});
	}
	/**
	 *按卡详情
	 * @param mKaFlag
	 */
	private void getKaDataOfRFromNet(int mKaFlag){
		// Card sales per staff member (categoryFlag 5). Rows come straight from data into skList,
		// which the card by-staff tab reuses later without a request.
		String url=Config.HOST+"/statistics/getMemberCardListForSalesStaff";
		final RequestParams params=new RequestParams(url);
		params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
		
		if(isFromMessage){
			params.addBodyParameter("startTime", startTime);
			params.addBodyParameter("endTime", endTime);
		}else{
			if(isFromSearch){
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime", endTime);
				
				params.addBodyParameter("staffUserId", userId);
				
			}else{
				String startTime="";
				String endTime=TimeTools.getNowTime();
				switch (flag) {
				case 0:
					startTime=TimeTools.getToday();
					break;
				case 1:
					startTime=TimeTools.getMonth();
					break;
				case 2:
					startTime=TimeTools.getYear();
					break;
				default:
					break;
				}
				params.addBodyParameter("startTime", startTime);
				params.addBodyParameter("endTime",endTime);
			}
		}
		params.addBodyParameter("pageSize", "9999");
		x.http().get(params, new CommonCallback<JSONObject>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ptrg_base.setVisibility(View.GONE);
				view_base_netmessage.setVisibility(View.VISIBLE);
				view_base_netmessage.showNetError("获取数据失败");
			}
			@Override
			public void onFinished() {
				hideLoading(base_progress, progress_image);
			}
			@Override
			public void onSuccess(JSONObject obt) {
				int status=obt.optInt("status");
				if(status==200){
					String data=obt.optString("data");
					// The result feeds StatisticsAdapter mode 4, with the list in the last slot.
					skList=FastJsonTools.getBeans(data, StatisticsKaInfo.class);
					if(skList!=null&&skList.size()>0){
						ptrg_base.setVisibility(View.VISIBLE);
						view_base_netmessage.setVisibility(View.GONE);
						StatisticsAdapter statisticsAdapter=new StatisticsAdapter(StatisticsActivity.this, 4, null, null,null, null,skList);
						ptrg_base.setAdapter(statisticsAdapter);
					}else{
						ptrg_base.setVisibility(View.GONE);
						view_base_netmessage.setVisibility(View.VISIBLE);
						view_base_netmessage.showEmpty("暂无按销售人员卡收入");
					}
				}else{
					ptrg_base.setVisibility(View.GONE);
					view_base_netmessage.setVisibility(View.VISIBLE);
					view_base_netmessage.showNetError();
				}
			}
		});
	}

	/**
	 * Resets all seven sub-tab labels across the three panels to white with black text, including
	 * hidden ones, so a stale highlight never shows when a panel becomes visible.
	 */
	private void updateIVBg() {
		tv_meifa_zxs.setBackgroundResource(R.drawable.bg_white);
		tv_meifa_zffs.setBackgroundResource(R.drawable.bg_white);
		tv_meifa_fwxm.setBackgroundResource(R.drawable.bg_white);

		tv_shangpin_xsry.setBackgroundResource(R.drawable.bg_white);
		tv_shangpin_sp.setBackgroundResource(R.drawable.bg_white);

		tv_ka_xsry.setBackgroundResource(R.drawable.bg_white);
		tv_ka_kzl.setBackgroundResource(R.drawable.bg_white);
		
		tv_meifa_zxs.setTextColor(Color.parseColor("#000000"));
		tv_meifa_zffs.setTextColor(Color.parseColor("#000000"));
		tv_meifa_fwxm.setTextColor(Color.parseColor("#000000"));
		tv_shangpin_xsry.setTextColor(Color.parseColor("#000000"));
		tv_shangpin_sp.setTextColor(Color.parseColor("#000000"));
		tv_ka_xsry.setTextColor(Color.parseColor("#000000"));
		tv_ka_kzl.setTextColor(Color.parseColor("#000000"));
	}
}
