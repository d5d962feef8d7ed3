/*
 * Shows one of six statistics detail lists, chosen by the integer extra "categoryFlag" in the
 * Intent. onCreate binds the shared list layout in initUI, then initData reads the flag. Modes 1
 * to 5 render a Serializable bean already carried in the Intent. Mode 6 shows a spinner and calls
 * getData, which fetches a staff member's service details from the server. Most modes feed
 * AnKaZLAdapter, whose second argument picks the row style and whose matching list argument
 * carries the data while the others stay null; when data is missing or the request fails, the list
 * is hidden and NetMessageView shows a message instead.
 */
package com.evnenor.phone.boss.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;
import com.evnenor.phone.boss.adapter.AnKaZLAdapter;
import com.evnenor.phone.boss.adapter.FuWuAdapter;
import com.evnenor.phone.boss.adapter.StatisticsFuWuAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.CardNumberBean;
import com.evnenor.phone.boss.entity.StatisticsFuWuBean;
import com.evnenor.phone.boss.entity.StatisticsKaAKZLBean;
import com.evnenor.phone.boss.entity.StatisticsKaInfo;
import com.evnenor.phone.boss.entity.StatisticsKaList;
import com.evnenor.phone.boss.entity.StatisticsMFFWBean;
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

public class StatisticsCategoryActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title;
    private NetMessageView view_base_netmessage;
    private PullToRefreshListView ptrg_base;
    private int categoryFlag;
    private LinearLayout ll_statistics_category;
    /**
     * Both flags are read only in mode 6, and they decide how initData builds the time range and
     * how getData formats it when sending.
     */
    private boolean isFromStatis,isFromMessage;// 是否是从员工统计跳过来的
    private String startTime;// 当前表情起始时间
    /**
     * Read only on the isFromStatis path: 0 takes today's start, 1 the month's and 2 the year's
     * from TimeTools; any other value leaves startTime null.
     */
    private int flag;// 单选标志位
    private String endTime;// 当前表情截止时间
    private String staffUserId;// 员工id
    private String staffName;// 员工名字
    /**
     * Shown in the list header only on the plain mode-6 path, the one where neither isFromStatis
     * nor isFromMessage is set.
     */
    private String staffTotalSales;// 摄制服务金额
    private View base_progress;
    private ImageView progress_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_listview);
        // initUI must run before initData, because every branch of initData writes to views that
        // initUI looks up.
        initUI();
        initData();
        bindEvent();
    }

    private void initData() {
        // getExtras() is used without a null check, so the Intent must carry extras; an unknown
        // flag falls to default and leaves only the title bar and an empty list.
        categoryFlag = getIntent().getExtras().getInt("categoryFlag");
        switch (categoryFlag) {
            case 1:
                // Only mode 1 shows this category strip, which initUI finds by an id from the
                // library's R class rather than the app's.
                ll_statistics_category.setVisibility(View.VISIBLE);
                tv_title.setText("按服务项目");
                StatisticsMFFWBean fuwuBean = (StatisticsMFFWBean) getIntent().getExtras().getSerializable("fuwuBean");
                List<StatisticsMFFWBean.ServiceItem> serviceList = fuwuBean.serviceList;
                // A null serviceList hides the list, but an empty non-null one still gets an
                // adapter and simply shows no rows.
                if (serviceList != null) {
                    ptrg_base.setAdapter(new FuWuAdapter(this, serviceList));
                } else {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.showEmpty("暂无服务项目明细");
                }
                break;
            case 2:// 按商品卖给谁
                StatisticsSPASPBean spBean = (StatisticsSPASPBean) getIntent().getExtras().getSerializable("spBean");
                tv_title.setText(spBean.productName);
                // 封装数据
                List<StatisticsSPASPBean.DetailItem> detailList = spBean.detailList;
                // Each DetailItem is copied into an AnSPBean holding buyer name, unit price and
                // amount, the shape AnKaZLAdapter reads in style 0.
                List<AnSPBean> spList = new ArrayList<AnSPBean>();
                spList.clear();
                if (detailList != null) {
                    for (int i = 0; i < detailList.size(); i++) {
                        AnSPBean bean = new AnSPBean(detailList.get(i).userName, detailList.get(i).productPrice, detailList.get(i).productAmount);
                        spList.add(bean);
                    }
                } else {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.showEmpty("暂无按卡销量明细");
                }
                // spList is created above and is never null, so this adapter is set in both
                // branches; when detailList is null it receives an empty list behind the already
                // hidden view.
                if (spList != null) {
                    ptrg_base.setAdapter(new AnKaZLAdapter(this, 0, null, spList, null, null, null));
                }
                break;
            case 3:// 按卡销量排序
                tv_title.setText("按卡销量排序");
                StatisticsKaAKZLBean kazlbean = (StatisticsKaAKZLBean) getIntent().getExtras().getSerializable("kazlbean");
                List<CardNumberBean> cardNumberList = kazlbean.cardNumberList;
                if (cardNumberList != null) {
                    // Style 1 takes its data from the third constructor argument, the card-number
                    // list.
                    ptrg_base.setAdapter(new AnKaZLAdapter(this, 1, cardNumberList, null, null, null, null));
                } else {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showEmpty("暂无按卡销量明细");
                }
                break;
            case 4:// 销售商品
                StatisticsSPRYInfo spryInfo = (StatisticsSPRYInfo) getIntent().getExtras().getSerializable("spryInfo");
                tv_title.setText(spryInfo.staffName);
                List<StatisticsSPRYInfo.StatisticsSPRYDeInfo> salesProductList = spryInfo.salesProductList;
                // Unlike modes 1 to 3, an empty list is treated the same as a missing one here.
                if (salesProductList != null && salesProductList.size() > 0) {
                    View view = View.inflate(StatisticsCategoryActivity.this, R.layout.item_zxs_details, null);
                    TextView tv_zxs_details_count = (TextView) view.findViewById(R.id.tv_zxs_details_count);
                    ptrg_base.setAdapter(new AnKaZLAdapter(this, 2, null, null, salesProductList, null, null));
                    ptrg_base.getRefreshableView().addHeaderView(view);
                    // The header line is built from the bean's totals; for example salesCount 3
                    // and salesMoney 120 give "销售商品3件，共120元".
                    tv_zxs_details_count.setText("销售商品" + spryInfo.salesCount + "件，共" + spryInfo.salesMoney + "元");
                } else {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showEmpty("暂无商品收入");
                }
                break;
            case 5:// 销售卡
                StatisticsKaInfo kaInfo = (StatisticsKaInfo) getIntent().getExtras().getSerializable("kaInfo");
                tv_title.setText(kaInfo.staffName);
                List<StatisticsKaList> moneyCardList = kaInfo.moneyCardList;
                List<StatisticsKaList> timesCardList = kaInfo.timesCardList;
                // The outer list gets no adapter, because both card groups are drawn by nested
                // MyListViews inside a header and a footer view.
                ptrg_base.setAdapter(null);
                if (moneyCardList != null && moneyCardList.size() > 0) {
                    View view = View.inflate(StatisticsCategoryActivity.this, R.layout.item_zxs_details, null);
                    TextView tv_zxs_details_count = (TextView) view.findViewById(R.id.tv_zxs_details_count);
                    MyListView mlv_zxs_details = (MyListView) view.findViewById(R.id.mlv_zxs_details);
                    mlv_zxs_details.setVisibility(View.VISIBLE);
                    mlv_zxs_details.setAdapter(new AnKaZLAdapter(this, 3, null, null, null, moneyCardList, null));
                    // The count comes from the list size, so a list of 2 stored-value cards shows
                    // "销售储值卡：2张".
                    tv_zxs_details_count.setText("销售储值卡：" + moneyCardList.size() + "张");
                    ptrg_base.getRefreshableView().addHeaderView(view);
                }
                if (timesCardList != null && timesCardList.size() > 0) {
                    View view = View.inflate(StatisticsCategoryActivity.this, R.layout.item_zxs_details, null);
                    TextView tv_zxs_details_count = (TextView) view.findViewById(R.id.tv_zxs_details_count);
                    MyListView mlv_zxs_details = (MyListView) view.findViewById(R.id.mlv_zxs_details);
                    mlv_zxs_details.setVisibility(View.VISIBLE);
                    mlv_zxs_details.setAdapter(new AnKaZLAdapter(this, 4, null, null, null, null, timesCardList));
                    tv_zxs_details_count.setText("销售计次卡：" + timesCardList.size() + "张");
                    // Count cards reuse the same layout but are added as a footer, so they sit
                    // below the stored-value header.
                    ptrg_base.getRefreshableView().addFooterView(view);
                }
                // The empty message needs both lists to be null; two empty lists leave the list
                // visible with neither header nor footer.
                if (moneyCardList == null && timesCardList == null) {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showEmpty("暂无卡收入");
                }
                break;
            case 6:// 服务详情
                // 获取数据
                isFromMessage = getIntent().getBooleanExtra("isFromMessage", false);
                isFromStatis = getIntent().getBooleanExtra("isFromStatis", false);
                staffUserId = getIntent().getStringExtra("staffUserId");
                staffName = getIntent().getStringExtra("staffName");
                flag = getIntent().getIntExtra("flag", 0);
                if (isFromMessage) {
                    // Only the first ten characters are kept, the date part of a "yyyy-MM-dd
                    // HH:mm:ss" value, and getData later adds the start and end of day. substring
                    // throws if a value is missing or shorter than ten characters.
                    startTime = getIntent().getStringExtra("startTime").substring(0, 10);
                    endTime = getIntent().getStringExtra("endTime").substring(0, 10);
                    tv_title.setText(staffName);
                } else if (isFromStatis) {
                    if (flag == 0) {
                        startTime = TimeTools.getToday();
                    } else if (flag == 1) {
                        startTime = TimeTools.getMonth();
                    } else if (flag == 2) {
                        startTime = TimeTools.getYear();
                    }
                    // The end is the current time, and getData sends it unchanged.
                    endTime = TimeTools.getNowTime();
                    tv_title.setText(staffName);
                } else {
                    // On this path getData extends the start with " 00:00:00" but passes the end
                    // through whole.
                    startTime = getIntent().getStringExtra("startTime");
                    endTime = getIntent().getStringExtra("endTime");
                    staffTotalSales = getIntent().getStringExtra("staffTotalSales");
                    // The title is set only when endTime carries more than a date, and it joins
                    // the start, "至" and the end's first ten characters; otherwise tv_title keeps
                    // its layout text.
                    if (!TextUtils.isEmpty(endTime) && endTime.length() > 10) {
                        tv_title.setText(startTime + "至" + endTime.substring(0, 10));
                    }
                }
                // The spinner is hidden again by onFinished, or directly in getData's no-network
                // branch.
                showLoading(base_progress, progress_image);
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the service details of staffUserId for the range built in initData and renders them
     * with StatisticsFuWuAdapter; the retry listener in initUI calls it again whatever
     * categoryFlag is.
     */
    private void getData() {
        if (NetUtils.hasNetwork(getApplicationContext())) {
            String url = Config.HOST + "/statistics/getServiceDetailsForSalesStaff";
            RequestParams params = new RequestParams(url);
            // isFromStatis is checked first here, the reverse of initData's order, so it picks the
            // send format when both flags are set.
            if (isFromStatis) {
                params.addBodyParameter("startTime", startTime);
                params.addBodyParameter("endTime", endTime);
            } else {
                if (isFromMessage) {
                	// Message-path dates were cut to ten characters in initData, so here they are
                	// widened to the whole first and last day.
                	params.addBodyParameter("startTime", startTime+" 00:00:00");
                	params.addBodyParameter("endTime", endTime+" 23:59:59");
                } else {
                	params.addBodyParameter("startTime", startTime+" 00:00:00");
                	params.addBodyParameter("endTime", endTime);
                }
            }
            params.addBodyParameter("staffUserId", staffUserId);
            // A page size of 9999 asks for everything in one page, since pull-to-refresh is
            // disabled and no further pages are ever requested.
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
                    // The spinner is hidden here once the request ends, whether it succeeded or
                    // failed.
                    hideLoading(base_progress, progress_image);
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    // A reply counts as success only when its JSON field "status" equals 200; the
                    // rows are parsed from data.pageItems.
                    if (obt.optInt("status") == 200) {
                        String pageItems = obt.optJSONObject("data").optString("pageItems");
                        List<StatisticsFuWuBean> sfList = FastJsonTools.getBeans(pageItems, StatisticsFuWuBean.class);
                        if (sfList != null && sfList.size() > 0) {
                            ptrg_base.setVisibility(View.VISIBLE);
                            ptrg_base.setAdapter(new StatisticsFuWuAdapter(StatisticsCategoryActivity.this, sfList));
                            // 如果从服务统计过来则只显示列表数据，如果从员工点击进入则需要在列表前加统计内容
                            if(!isFromStatis && !isFromMessage){
                            // This summary header shows the staffName and staffTotalSales passed
                            // in by the Intent.
                            View view = View.inflate(getApplicationContext(), R.layout.statistics_item_title, null);
                            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                            tv_name.setText(staffName);
                            tv_price.setText(staffTotalSales);
                            ptrg_base.getRefreshableView().addHeaderView(view);
                            }
                        } else {
                            ptrg_base.setVisibility(View.GONE);
                            view_base_netmessage.setVisibility(View.VISIBLE);
                            view_base_netmessage.showEmpty("服务为空");
                        }
                    } else {
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError("获取数据失败");
                    }
                }

            });
        } else {
            // No request is made on this branch, so onFinished never runs and the spinner must be
            // hidden here.
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }

    @Override
    protected void initUI() {
        View base_top = findViewById(R.id.base_top);
        base_top.setVisibility(View.VISIBLE);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
        // Pull gestures are turned off; the only way to reload is the retry action on
        // NetMessageView.
        ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
        ll_statistics_category = (LinearLayout) findViewById(com.telrivio.library.R.id.ll_statistics_category);
        base_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        
        // Retry hides the message, shows the spinner and calls getData again with the same range
        // fields initData set.
        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            
            @Override
            public void onRefreshDeal() {
            	view_base_netmessage.setVisibility(View.GONE);
            	showLoading(base_progress, progress_image);
            	getData();
            }
        });
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Row model for mode 2, built from each DetailItem. As a non-static inner class it can only be
     * created through an activity instance; the unit price is kept as the string it arrives as.
     */
    public class AnSPBean {
        public String buyer;// 购买人
        public String danjia;// 单价
        public int count;// 数量

        public AnSPBean() {
            super();
        }

        public AnSPBean(String buyer, String danjia, int count) {
            super();
            this.buyer = buyer;
            this.danjia = danjia;
            this.count = count;
        }

    }

}
