/*
 * Shows statistics for a date range, either as a summary list or, when the intent carries a staff
 * user id, as the detail for that one staff member. The intent's flag (0, 1 or 2) picks the
 * endpoint, how the JSON reply is parsed and which adapter and header layout are used. The item
 * click listener uses the same flag to pick which summary list to read. Both request methods share
 * the startTime, endDay and endTime fields. The summary lists filled by the list-mode request are
 * later read by item clicks, which open StatisticsCategoryActivity.
 */
package com.evnenor.phone.boss.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.AnKaZLAdapter;
import com.evnenor.phone.boss.adapter.StatisticsAdapter;
import com.evnenor.phone.boss.adapter.StatisticsFuWuAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.StatisticsDesignerInfo;
import com.evnenor.phone.boss.entity.StatisticsFuWuBean;
import com.evnenor.phone.boss.entity.StatisticsKaInfo;
import com.evnenor.phone.boss.entity.StatisticsKaList;
import com.evnenor.phone.boss.entity.StatisticsSPRYInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.TimeTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 订单统计的详情
 */
public class StatisticsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_title;
    /**
     * Rows of the flag 0 summary. Each successful list-mode response replaces this list, and the
     * item click listener indexes it.
     */
    private List<StatisticsDesignerInfo> statisticsList;
    /**
     * Rows of the flag 2 summary. They are replaced by the list-mode request and read by item
     * clicks.
     */
    private List<StatisticsKaInfo> skList;
    /**
     * Rows of the flag 1 summary. They are replaced by the list-mode request and read by item
     * clicks.
     */
    private  List<StatisticsSPRYInfo> sryList;
    /**
     * Date-only start taken from the intent. Requests add " 00:00:00" only inside the request
     * parameter, so this field keeps the bare date.
     */
    private String startTime;
    private String endTime;
    /**
     * Copy of the intent's end date that is never reassigned. Every request rebuilds endTime from
     * it, so repeated calls such as a retry start from the same date.
     */
    private String endDay;
    /**
     * Comes from the caller, and getIntExtra gives 0 when the extra is absent. Values outside 0 to
     * 2 match no switch case, so the url stays an empty string and item clicks do nothing.
     */
    private int flag;
    /**
     * Pull to refresh is switched off in initUI, so this works as a plain list. Its visibility is
     * swapped with view_base_netmessage on every outcome.
     */
    private PullToRefreshListView ptrg_base;
    private View base_progress;
    private ImageView progress_image;
    /**
     * Shows the empty and network error messages. Its refresh callback repeats whichever kind of
     * request userId selects.
     */
    private NetMessageView view_base_netmessage;
    private TextView tv_statstics_details_name;
    private TextView tv_statstics_details_paste;
    /**
     * Id of the staff member whose detail is shown; when empty, list mode is selected. It is sent
     * as staffUserId, while the request's userId parameter is the boss id from ApplicationEx.
     */
    private String userId;
    /**
     * initData hides it when userId is empty, and bindEvent hides it when userId is set, so after
     * onCreate it is hidden in both modes.
     */
    private LinearLayout ll_statisticsdetails;
    /**
     * Shown in the flag 0 detail header, next to the summed total.
     */
    private String userName;
    /**
     * The call order matters. initUI binds the views that initData writes to, and bindEvent needs
     * the flag and userId read by initData before it sends the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statisticsdetails);
        initUI();
        initData();
        bindEvent();
    }

    /**
     * Reads the intent extras. tv_title is set from endTime before any request extends it, so the
     * title shows two bare dates joined by the separator.
     */
    private void initData() {
        Intent intent = getIntent();
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        endDay = endTime;
        flag = intent.getIntExtra("flag",0);
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        if(TextUtils.isEmpty(userId))      {
            ll_statisticsdetails.setVisibility(View.GONE);
        }
        tv_title.setText(startTime + "至" +  endTime);
    }

    /**
     * Binds the views and installs the retry and item click listeners. It must run before
     * initData, which writes to tv_title and ll_statisticsdetails.
     */
    @Override
    protected void initUI() {
         btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_statstics_details_name = (TextView) findViewById(R.id.tv_statstics_details_name);
        tv_statstics_details_paste = (TextView) findViewById(R.id.tv_statstics_details_paste);
        ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
        base_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
        // Pulling is disabled, so a reload only happens through the NetMessageView retry callback
        // below.
        ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
        ll_statisticsdetails = (LinearLayout) findViewById(R.id.ll_statisticsdetails);
        // Mirrors the branch in bindEvent: it hides the message, shows the spinner again and
        // repeats the list or detail request according to userId. The spinner is hidden again by
        // onFinished or by the no-network branch.
        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                view_base_netmessage.setVisibility(View.GONE);
                showLoading(base_progress, progress_image);
                if(TextUtils.isEmpty(userId))   {
                    getData();
                }else{
                    ll_statisticsdetails.setVisibility(View.GONE);
                    getData(userId);
                }
            }
        });
        // Clicks open StatisticsCategoryActivity only in list mode. In detail mode, where userId
        // is set, they do nothing.
        ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(TextUtils.isEmpty(userId))   {
                    Intent intent = new Intent(StatisticsDetailsActivity.this, StatisticsCategoryActivity.class);
                    Bundle bundle =  new Bundle();
                    // Each flag sends a different bundle. Flag 0 sends the staff fields, both
                    // dates, categoryFlag 6 and the flag. Flag 1 sends the product entry with
                    // categoryFlag 4, and flag 2 sends the card entry with categoryFlag 5.
                    switch (flag)  {
                    case 0:
                        // The position is reduced by one before indexing, so the first row is
                        // treated as non-data. For example, tapping position 3 opens the entry at
                        // index 2.
                        bundle.putString("staffUserId",statisticsList.get(position - 1).staffUserId);
                        bundle.putString("staffName",statisticsList.get(position - 1).staffName);
                        bundle.putString("staffTotalSales",statisticsList.get(position - 1).staffTotalSales);
                        bundle.putString("startTime",startTime);
                        bundle.putString("endTime",endTime);
                        bundle.putInt("categoryFlag",6);
                        bundle.putInt("flag",flag);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 1:
                        // Cases 1 and 2 pass the whole entry as a Serializable extra and add no
                        // start or end time to the bundle.
                        StatisticsSPRYInfo spryInfo = sryList.get(position - 1);
                        bundle.putSerializable("spryInfo",spryInfo);
                        bundle.putInt("categoryFlag",4);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 2:
                        StatisticsKaInfo kaInfo = skList.get(position - 1);
                        bundle.putSerializable("kaInfo",kaInfo);
                        bundle.putInt("categoryFlag",5);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void bindEvent() {
        // The lists start empty, so the fields are not null before the first list-mode response
        // replaces them.
        statisticsList = new ArrayList<>();
        sryList = new ArrayList<>();
        skList = new ArrayList<>();
        btn_back.setOnClickListener(this);
        // The spinner shown here is hidden by onFinished once a request completes, or at once when
        // there is no network.
        showLoading(base_progress, progress_image);
        if(TextUtils.isEmpty(userId))   {
            getData();
        }else{
            ll_statisticsdetails.setVisibility(View.GONE);
            getData(userId);
        }
    }

    /**
     * Loads one staff member's detail in the category given by flag. It builds the time range and
     * sends the boss id plus staffUserId as GET parameters through xUtils. On status 200 it
     * renders one of three layouts; any other status, or a request error, shows a network error
     * message instead.
     */
    private void getData(String staffUserId) {
        // Without a network connection no request is sent. The else branch at the end hides the
        // spinner and shows the network error view.
        if (NetUtils.hasNetwork(getApplicationContext())) {
            String url = "";
            switch (flag)   {
            case 0:
                 url = Config.HOST + "/statistics/getServiceDetailsForSalesStaff";
                break;
            case 1:
                url = Config.HOST + "/statistics/getOrderDetailsForSalesStaff";
                break;
            case 2:
                url = Config.HOST + "/statistics/getMemberCardListForSalesStaff";
                break;
            }
            RequestParams params = new RequestParams(url);
            // endTime is overwritten in the field itself, not in a local copy. startTime gets its
            // time part only inside the request parameter and stays date-only. Every later reader
            // of endTime, including the item click that forwards it to StatisticsCategoryActivity,
            // sees the extended value. Each call starts again from the date-only endDay taken
            // from the intent.
            if(startTime.equals(endDay))    {//开始时间与结束时间为同一天
                // Removes any " 00:00:00" suffix from getToday's result so that it compares as a
                // bare date. If the range is a single day D and D is today, the end becomes the
                // current time from getNowTime. If D is an earlier day, or the range spans several
                // days, the end becomes endDay plus " 23:59:59", which covers the whole last day.
                String time = TimeTools.getToday().replace(" 00:00:00", "");
                if(endDay.equals(time)){//是当天
                    endTime = TimeTools.getNowTime();
                }else    {//不是当天
                    endTime = endDay + " 23:59:59";
                }
            }else   {
                endTime =  endDay + " 23:59:59";
            }
            // The start is sent as midnight of the start day.
            params.addBodyParameter("startTime",startTime + " 00:00:00");
            params.addBodyParameter("endTime",endTime);
            // This is the logged-in boss's id, not the userId field. That field is sent below as
            // staffUserId.
            params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
            params.addBodyParameter("staffUserId",staffUserId);
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // optInt gives 0 when status is missing, and 0 is handled like any other
                    // non-200 status.
                    int status = response.optInt("status");
                    if(status == 200)   {
                        switch (flag)   {
                            case 0:
                                JSONObject object0 = response.optJSONObject("data");
                                // A missing data object leaves pageItems null. Parsing is then
                                // skipped, and the branch falls through to the empty message
                                // instead of throwing.
                                String pageItems = object0 == null ? null : object0.optString("pageItems");
                                List<StatisticsFuWuBean> sfList = pageItems == null ? null : FastJsonTools.getBeans(pageItems,StatisticsFuWuBean.class);
                                if(sfList != null && sfList.size() > 0) {
                                    ptrg_base.setVisibility(View.VISIBLE);
                                    ptrg_base.setAdapter(new StatisticsFuWuAdapter(StatisticsDetailsActivity.this,sfList));
                                    //添加一个头部
                                    View view = View.inflate(getApplicationContext(), R.layout.statistics_item_title, null);
                                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                                    TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                                    tv_name.setText(userName);
                                    double total = getAllTotal(sfList);
                                    //最后的汇总
                                    tv_price.setText(String.valueOf(total));
                                    ptrg_base.getRefreshableView().addHeaderView(view);
                                } else{
                                    ptrg_base.setVisibility(View.GONE);
                                    view_base_netmessage.setVisibility(View.VISIBLE);
                                    view_base_netmessage.showEmpty("服务为空");
                                }
                                break;
                            case 1:
                                JSONObject object = response.optJSONObject("data");
                                if(object != null)   {
                                    String salesProductList = object.optString("salesProductList");
                                    // The product rows sit under data.salesProductList. A missing
                                    // data object goes straight to the empty message.
                                    List<StatisticsSPRYInfo.StatisticsSPRYDeInfo> slist = FastJsonTools.getBeans(salesProductList, StatisticsSPRYInfo.StatisticsSPRYDeInfo.class);
                                    if(slist != null && slist.size() > 0) {
                                        ptrg_base.setVisibility(View.VISIBLE);
                                        View view = View.inflate(StatisticsDetailsActivity.this, R.layout.item_zxs_details, null);
                                        TextView tv_zxs_details_count = (TextView) view.findViewById(R.id.tv_zxs_details_count);
                                        // AnKaZLAdapter takes a mode number and several list
                                        // slots. For mode 2, only the product list slot is filled
                                        // and the rest are null.
                                        ptrg_base.setAdapter(new AnKaZLAdapter(StatisticsDetailsActivity.this,2, null, null, slist,null,null));
                                        ptrg_base.getRefreshableView().addHeaderView(view);
                                        // The count and money in this header are read from the top
                                        // level of the response, not from the data object that
                                        // holds the product list.
                                        tv_zxs_details_count.setText("销售商品" + response.optString("salesCount") + "件，共" + response.optString("salesMoney") + "元");
                                    }else{
                                        ptrg_base.setVisibility(View.GONE);
                                        view_base_netmessage.setVisibility(View.VISIBLE);
                                        view_base_netmessage.showEmpty("暂无商品收入");
                                    }
                                }else{
                                    ptrg_base.setVisibility(View.GONE);
                                    view_base_netmessage.setVisibility(View.VISIBLE);
                                    view_base_netmessage.showEmpty("暂无商品收入");
                                }
                                break;
                            case 2:
                                // The card data is an array, and only its first element is read.
                                // That element holds two lists, moneyCardList and timesCardList.
                                JSONArray array = response.optJSONArray("data");
                                if(array != null && array.length() > 0) {
                                    try {
                                        JSONObject object1 = array.getJSONObject(0);
                                        if (object1 != null) {
                                            ptrg_base.setVisibility(View.VISIBLE);
                                            String moneyCardList = object1.optString("moneyCardList");
                                            String timesCardList = object1.optString("timesCardList");
                                            List<StatisticsKaList> moneyCardlist = FastJsonTools.getBeans(moneyCardList, StatisticsKaList.class);
                                            List<StatisticsKaList> timesCardlist = FastJsonTools.getBeans(timesCardList, StatisticsKaList.class);
                                            // The outer list gets no adapter. The card rows live
                                            // in the MyListView inside the header and footer views
                                            // added below, so those two views are all the outer
                                            // list shows.
                                            ptrg_base.setAdapter(null);
                                            if(moneyCardlist != null && moneyCardlist.size() > 0)    {
                                                View view = View.inflate(StatisticsDetailsActivity.this, R.layout.item_zxs_details, null);
                                                TextView tv_zxs_details_count = (TextView) view.findViewById(R.id.tv_zxs_details_count);
                                                MyListView mlv_zxs_details = (MyListView) view.findViewById(R.id.mlv_zxs_details);
                                                mlv_zxs_details.setVisibility(View.VISIBLE);
                                                mlv_zxs_details.setAdapter(new AnKaZLAdapter(StatisticsDetailsActivity.this,3, null, null, null,moneyCardlist,null));
                                                tv_zxs_details_count.setText("销售储值卡：" + moneyCardlist.size() + "张");
                                                // moneyCardList is added above the outer list as a
                                                // header. Its count line uses the list size, so
                                                // three entries give a count of 3.
                                                ptrg_base.getRefreshableView().addHeaderView(view);
                                            }
                                            if(timesCardlist != null && timesCardlist.size() > 0)    {
                                                View view = View.inflate(StatisticsDetailsActivity.this, R.layout.item_zxs_details, null);
                                                TextView tv_zxs_details_count = (TextView) view.findViewById(R.id.tv_zxs_details_count);
                                                MyListView mlv_zxs_details = (MyListView) view.findViewById(R.id.mlv_zxs_details);
                                                mlv_zxs_details.setVisibility(View.VISIBLE);
                                                mlv_zxs_details.setAdapter(new AnKaZLAdapter(StatisticsDetailsActivity.this,4, null, null, null,null,timesCardlist));
                                                tv_zxs_details_count.setText("销售计次卡：" + timesCardlist.size() + "张");
                                                // timesCardList is added as a footer, below any
                                                // money card header, and its count line uses its own
                                                // size.
                                                ptrg_base.getRefreshableView().addFooterView(view);
                                            }
                                            // The empty message is shown only when neither card
                                            // list has entries.
                                            if((moneyCardlist == null || moneyCardlist.size() == 0) && (timesCardlist == null || timesCardlist.size() == 0))  {
                                                ptrg_base.setVisibility(View.GONE);
                                                view_base_netmessage.setVisibility(View.VISIBLE);
                                                view_base_netmessage.showEmpty("暂无卡收入");
                                            }
                                        } else {
                                            ptrg_base.setVisibility(View.GONE);
                                            view_base_netmessage.setVisibility(View.VISIBLE);
                                            view_base_netmessage.showEmpty("暂无卡收入");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    ptrg_base.setVisibility(View.GONE);
                                    view_base_netmessage.setVisibility(View.VISIBLE);
                                    view_base_netmessage.showEmpty("暂无卡收入");
                                }
                                break;
                        }
                    }else   {
                        // Any non-200 status hides the list and shows the same failure text that
                        // onError uses.
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError("获取数据失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError("获取数据失败");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    hideLoading(base_progress, progress_image);
                }
            });
        }else{
            // There is no callback on this path, so the spinner has to be hidden here directly.
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }

    /**
     * Flattens each bean's serialNumberList into one list, then adds up every item's realIncome as
     * converted by Arith.stringToDouble. For example, one bean with items 10.5 and 20 plus another
     * with 4.5 gives 35.0. An empty sfList gives 0. The sum is a plain double, so decimal
     * fractions can carry binary rounding.
     */
    protected double getAllTotal(List<StatisticsFuWuBean> sfList) {
        double all = 0;
        List<ServiceListItem> list = new ArrayList<>();
        for (int i = 0; i < sfList.size(); i++) {
            list.addAll(sfList.get(i).serialNumberList);
        }
        for (int i = 0; i < list.size(); i++) {
            all = all + Arith.stringToDouble(list.get(i).getRealIncome());
        }
        return all;
    }

    /**
     * 请求数据
     */
    private void getData() {
        // List-mode request. It sends no staffUserId, and its flag 0 endpoint differs from the
        // detail request. Each successful parse replaces the field list that the click listener
        // reads. The adapter gets mode 0, 3 or 4, with only the matching list slot filled.
        if (NetUtils.hasNetwork(getApplicationContext())) {
            String url = "";
            switch (flag)   {
            case 0:
                 url = Config.HOST + "/statistics/getServiceStatisticsForSalesStaff";
                break;
            case 1:
                url = Config.HOST + "/statistics/getOrderDetailsForSalesStaff";
                break;
            case 2:
                url = Config.HOST + "/statistics/getMemberCardListForSalesStaff";
                break;
            }
            RequestParams params = new RequestParams(url);
            // The same range rule as in the detail request: today gives the current time as the
            // end, and any other last day ends at 23:59:59.
            if(startTime.equals(endDay))    {//开始时间与结束时间为同一天
                String time = TimeTools.getToday().replace(" 00:00:00", "");
                if(endDay.equals(time)){//是当天
                    endTime = TimeTools.getNowTime();
                }else    {//不是当天
                    endTime = endDay + " 23:59:59";
                }
            }else   {
                endTime =  endDay + " 23:59:59";
            }
            params.addBodyParameter("startTime",startTime + " 00:00:00");
            params.addBodyParameter("endTime",endTime);
            params.addBodyParameter("userId",ApplicationEx.getInstance().getBossInfo().getUserId());
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    int status = response.optInt("status");
                    if(status == 200)   {
                        switch (flag)   {
                        case 0:
                            // The per-staff rows sit under data.staffUserIdList. A missing data
                            // object gives null, which leads to the empty message.
                            String staffUserIdList = response.optJSONObject("data") == null ? null : response.optJSONObject("data").optString("staffUserIdList");
                            statisticsList = FastJsonTools.getBeans(staffUserIdList,StatisticsDesignerInfo.class);
                            // Unlike the detail request, each success branch here also hides the
                            // message view. A reply that arrives after an earlier empty or error
                            // state therefore clears it.
                            if(statisticsList != null && statisticsList.size() >=1 ) {
                                ptrg_base.setVisibility(View.VISIBLE);
                                view_base_netmessage.setVisibility(View.GONE);
                                StatisticsAdapter statisticsAdapter = new StatisticsAdapter(StatisticsDetailsActivity.this, 0, null, null, statisticsList, null, null);
                                ptrg_base.setAdapter(statisticsAdapter);
                            }else{
                                ptrg_base.setVisibility(View.GONE);
                                view_base_netmessage.setVisibility(View.VISIBLE);
                                view_base_netmessage.showEmpty("暂无美发收入");
                            }
                            break;
                        case 1:
                            String data = response.optString("data");
                            // data is read as a raw string and parsed directly as the product
                            // summary array. A null result from getBeans falls to the empty
                            // message.
                            sryList = FastJsonTools.getBeans(data, StatisticsSPRYInfo.class);
                            if(sryList != null && sryList.size() > 0)   {
                                ptrg_base.setVisibility(View.VISIBLE);
                                view_base_netmessage.setVisibility(View.GONE);
                                StatisticsAdapter statisticsAdapter = new StatisticsAdapter(StatisticsDetailsActivity.this,3, null, null, null,sryList,null);
                                ptrg_base.setAdapter(statisticsAdapter);
                            }else{
                                ptrg_base.setVisibility(View.GONE);
                                view_base_netmessage.setVisibility(View.VISIBLE);
                                view_base_netmessage.showEmpty("暂无商品收入");
                            }
                            break;
                        case 2:
                            String data1 = response.optString("data");
                            // The card summary is parsed the same way. This list replaces skList,
                            // which flag 2 clicks read.
                            skList = FastJsonTools.getBeans(data1, StatisticsKaInfo.class);
                            if(skList != null && skList.size() > 0) {
                                ptrg_base.setVisibility(View.VISIBLE);
                                view_base_netmessage.setVisibility(View.GONE);
                                StatisticsAdapter statisticsAdapter = new StatisticsAdapter(StatisticsDetailsActivity.this,4, null, null, null,null,skList);
                                ptrg_base.setAdapter(statisticsAdapter);
                            }else{
                                ptrg_base.setVisibility(View.GONE);
                                view_base_netmessage.setVisibility(View.VISIBLE);
                                view_base_netmessage.showEmpty("暂无会员卡收入");
                            }
                            break;
                        }
                    }else   {
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError("获取数据失败");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // A request failure shows the same failure text as a non-200 status, and
                    // leaves the summary lists as they were.
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError("获取数据失败");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    hideLoading(base_progress, progress_image);
                }
            });
        }else{
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())  {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
