/*
 * Shows a header with a balance figure and two toggle buttons above one pull-to-refresh list, and
 * fills that list with paged records fetched over HTTP through xUtils. The "isRedBag" intent extra
 * picks one of three modes (0, 1 or 2), and the integer flag picks which of that mode's two lists
 * is on screen: 1 and 2 in mode 0, 3 and 4 in mode 1, 5 and 6 in mode 2. Each list keeps its own
 * rows, adapter, page number and page count, so toggling back reuses rows already loaded instead
 * of refetching. Pull-down, the footer retry, a recharge result and date or designer changes reset
 * a page number to zero and reload, while pull-up asks for the next page until the server's last
 * page is reached. onCreate runs initUI, initData and bindEvent in that order because each one
 * relies on views or state set up by the one before.
 */
package com.telrivio.library.mclass.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.calendar.CalendarView;
import com.telrivio.library.calendar.CalendarView.CalendarViewListener;
import com.telrivio.library.calendar.CustomDate;
import com.telrivio.library.mclass.adapter.MingXiAdapter;
import com.telrivio.library.mclass.bean.HbBean;
import com.telrivio.library.mclass.bean.MdjfBean;
import com.telrivio.library.mclass.bean.XiaoFeiBean;
import com.telrivio.library.member.utils.TimeUtils;
import com.telrivio.library.mstore.adapter.BossDesignerAdapter;
import com.telrivio.library.mstore.bean.BossDZBean;
import com.telrivio.library.mstore.ui.MStoreBossDetailsUI;
import com.telrivio.library.mstore.ui.MStoreBuyBillDetailsUI;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements OnClickListener itself, so onClick handles every title-bar, header toggle,
 * action-button, designer-label and date-chip click by checking the view id.
 */
public class YuEActivity extends BaseActivity implements OnClickListener {
    /**
     * Which list is on screen, 1 to 6. The load methods, both pull handlers, item clicks and the
     * footer retry all branch on it, and reply callbacks check it again before swapping the
     * adapter.
     */
    private int flag = 1;// 选中的类型
    
    private TextView tv_title;
    private ImageButton btn_back;
    private ImageButton btn_right1;
    
    private PullToRefreshListView ptrg_mingxi;

    private List<XiaoFeiBean> mList1;
    private MingXiAdapter czAdapter;
    /**
     * Zero-based page of the flag 1 list to request next. A value of 0 makes the reply replace the
     * list instead of appending to it.
     */
    private int PageNo1 = 0;
    /**
     * Rows per page. It is sent with every paged request and is also passed to PageUtil on pull-up
     * to work out the next page.
     */
    private int pageSize = 12;
    /**
     * Page count from the last flag 1 reply. It is 1 until the first reply overwrites it with the
     * server's totalPage. Pull-up stops once the page passes totalPage1 - 1.
     */
    private int totalPage1 = 1;

    private List<XiaoFeiBean> mList2;
    private MingXiAdapter xfAdapter;
    private int PageNo2 = 0;
    private int totalPage2 = 1;

    private ImageView iv_yue;
    private TextView tv_yue;
    private ImageView iv_yue_chongzhi;
    private TextView tv_yue_num;
    private ImageView iv_yue_czmx;
    private ImageView iv_yue_xfmx;
    private RelativeLayout rl_select_zxs;
    private TextView tv_zxs;
    private LinearLayout ll_hb;
    private TextView tv_hb_all;
    private TextView tv_hb_yitixian;
    private TextView tv_hb_ketixian;
    private TextView tv_hb_starttime;
    private TextView tv_hb_endtime;
    /**
     * Rows for the flag 3 list, shown through hqAdapter. hbList2 and txAdapter hold the flag 4
     * list. All four are created once in bindEvent, and only in mode 1.
     */
    private List<HbBean> hbList1;
    private MingXiAdapter hqAdapter;
    private List<HbBean> hbList2;
    private MingXiAdapter txAdapter;
    /**
     * Adapter and rows for the designer picker dialog. bList outlives the dialog, so designers
     * load only once per activity.
     */
    private BossDesignerAdapter bossAdapter;
    private List<BossDZBean> bList;

    /**
     * Mode copied from the "isRedBag" intent extra, 0 when the extra is absent. A value other than
     * 0, 1 or 2 leaves the header unstyled and no adapter set.
     */
    private int isRedBad = 0;
    
    private int PageNo3 = 0;
    private int totalPage3 = 1;
    /**
     * Sent as a filter only with flag 3 requests. It starts as the stored user id and is replaced
     * by the designer chosen in the picker dialog.
     */
    private String designerUserId;

    private int PageNo4 = 0;
    private int totalPage4 = 1;
    private String fee;
    /**
     * Read from the intent in mode 1, shown in the header, and forwarded to TiXianUI when the
     * action button is tapped.
     */
    private String withdrawalsBalance;
    
    private View mingxi_progress;
    private ImageView progress_image;
    private NetMessageView view_mingxi_netmessage;
    /**
     * Rows for the flag 5 list. mdList2 holds the flag 6 list. Their adapters and page counters
     * follow the same page-zero-replaces, later-pages-append rule as the other lists.
     */
    private List<MdjfBean> mdList1;
    private MingXiAdapter mdhqAdapter;
    private int PageNo5=0;
    private int totalPage5=1;
    private List<MdjfBean> mdList2;
    private MingXiAdapter mdxfAdapter;
    private int PageNo6=0;
    private int totalPage6=1;

    /**
     * Used only by pull-up when no page is left. Every message ends the pull animation, and what 0
     * also shows the no-more-data toast. As a field initializer it binds to the thread that
     * constructs the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ptrg_mingxi.onRefreshComplete();
            if (msg.what == 0) {
                ToastUtils.showShort(YuEActivity.this, getResources().getString(R.string.data_nomore));
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newfragment_yuemingxi);
        initUI();
        initData();
        bindEvent();
    }

    /**
     * Styles the shared header for the current mode and fills its figures from intent extras. The
     * three branches set different title, icon and toggle backgrounds on the same views.
     */
    private void initData() {
        isRedBad = getIntent().getIntExtra("isRedBag", 0);
        fee = getIntent().getStringExtra("fee");
        // A non-empty fee is shown with its last character removed; for example, a five-character
        // value shows its first four. A null or empty fee shows 0.
        if (!TextUtils.isEmpty(fee) && fee.length() > 0) {
            tv_yue_num.setText(fee.subSequence(0, fee.length() - 1));
        } else {
            tv_yue_num.setText("0");
        }
        if (isRedBad == 1) {
            String withdrawalsAmount = getIntent().getStringExtra("withdrawalsAmount");
            String totalRedPacketBalance = getIntent().getStringExtra("totalRedPacketBalance");
            withdrawalsBalance = getIntent().getStringExtra("withdrawalsBalance");
            // The designer filter starts as the logged-in user id from shared preferences, so the
            // first flag 3 request is already filtered.
            designerUserId = SPUtils.getSharePreStr(this, "userUsreid");
            tv_zxs.setText(getResources().getString(R.string.dsjt_zxs) + SPUtils.getSharePreStr(this, "userName"));
            tv_title.setText(getResources().getString(R.string.dsjt_hongbao));
            btn_right1.setVisibility(View.GONE);
            iv_yue.setImageResource(R.drawable.icon_hb);
            tv_yue.setText(getResources().getString(R.string.dsjt_hbye));
            iv_yue_chongzhi.setImageResource(R.drawable.btn_wallet_tx);
            iv_yue_czmx.setBackgroundResource(R.drawable.btn_hqjl_selected);
            iv_yue_xfmx.setBackgroundResource(R.drawable.btn_txjl_normal);
            rl_select_zxs.setVisibility(View.VISIBLE);
            // Both date chips start at today with the time part stripped off. getDataOfHQ appends
            // start-of-day and end-of-day times back when it builds the flag 3 request.
            String s = TimeUtils.getToday();
            tv_hb_starttime.setText(s.replace(" 00:00:00", ""));
            tv_hb_endtime.setText(s.replace(" 00:00:00", ""));
            ll_hb.setVisibility(View.VISIBLE);
            // The three totals come straight from intent extras and are formatted through
            // Arith.getBanlance before display.
            tv_hb_all.setText(Arith.getBanlance(totalRedPacketBalance));
            tv_hb_yitixian.setText(Arith.getBanlance(withdrawalsAmount));
            tv_hb_ketixian.setText(Arith.getBanlance(withdrawalsBalance));
            // The designer label stays visible only when redPacketsMode is 1, the stored role is
            // "1", and the redPacketsHolder extra equals the stored user id. Every other case,
            // including an empty holder, hides it.
            int redPacketsMode = getIntent().getIntExtra("redPacketsMode", 0);
            if (redPacketsMode == 1 && SPUtils.getSharePreStr(this, "userRole").equals("1")) {
                String redPacketsHolder = getIntent().getStringExtra("redPacketsHolder");
                if (!TextUtils.isEmpty(redPacketsHolder)) {
                    if (redPacketsHolder.equals(SPUtils.getSharePreStr(this, "userUsreid"))) {
                        tv_zxs.setVisibility(View.VISIBLE);
                    } else {
                        tv_zxs.setVisibility(View.GONE);
                    }
                } else {
                    tv_zxs.setVisibility(View.GONE);
                }
            } else {
                tv_zxs.setVisibility(View.GONE);
            }
        } else if (isRedBad == 0) {
            // In mode 0 the title-bar right button is shown with an info icon and opens
            // AboutActivity. Modes 1 and 2 hide it.
            tv_title.setText(getResources().getString(R.string.dsjt_yue1));
            btn_right1.setImageResource(R.drawable.icon_guanyu);
            btn_right1.setVisibility(View.VISIBLE);
            iv_yue.setImageResource(R.drawable.icon_yue);
            tv_yue.setText(getResources().getString(R.string.dsjt_zhye));
            iv_yue_chongzhi.setImageResource(R.drawable.btn_yue_recharge);
            iv_yue_czmx.setBackgroundResource(R.drawable.btn_czmx_selected);
            iv_yue_xfmx.setBackgroundResource(R.drawable.btn_xfmx_normal);
            rl_select_zxs.setVisibility(View.GONE);
        }else if (isRedBad == 2) {
            tv_title.setText(getResources().getString(R.string.dsjt_dpjf));
            btn_right1.setVisibility(View.GONE);
            iv_yue.setImageResource(R.drawable.icon_mdjf);
            tv_yue.setText(getResources().getString(R.string.dsjt_dpjf));
            // Mode 2 hides the action button, and onClick has no action-button branch for that
            // mode either.
            iv_yue_chongzhi.setVisibility(View.GONE);
            iv_yue_czmx.setBackgroundResource(R.drawable.btn_hqjl_selected);
            iv_yue_xfmx.setBackgroundResource(R.drawable.btn_xflj_normal);
            rl_select_zxs.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right1 = (ImageButton) findViewById(R.id.btn_right1);
        btn_back.setVisibility(View.VISIBLE);
        
        ptrg_mingxi = (PullToRefreshListView) findViewById(R.id.ptrg_mingxi);
        // BOTH allows pull-down reload and pull-up paging. The noData methods narrow this to
        // pull-down only while the shown list is empty, and restore BOTH once it has rows.
        ptrg_mingxi.setMode(Mode.BOTH);
        mingxi_progress = findViewById(R.id.mingxi_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        
        ptrg_mingxi.setOnRefreshListener(new OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(flag==1){
                    PageNo1 = 0;
                    getDataOfCZ();
                }else if(flag==2){
                    PageNo2 = 0;
                    getDataOfXF();
                }else if(flag==3){
                    //红包获取
                    PageNo3=0;
                    getDataOfHQ();
                }else if(flag==4){
                    //提现
                    PageNo4=0;
                    getDataOfHQ();
                }else if(flag==5){
                    PageNo5=0;
                    getDataOfMD();
                }else if(flag==6){
                    PageNo6=0;
                    getDataOfMD();
                }
            }

            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(flag==1){
                    PageNo1 = PageUtil.getPage(mList1.size(), pageSize);
                    if(PageNo1>totalPage1-1){
                        mHandler.sendEmptyMessage(0);
                    }else{
                        getDataOfCZ();
                    }
                }else if(flag==2){
                    PageNo2 = PageUtil.getPage(mList2.size(), pageSize);
                    if(PageNo2>totalPage2-1){
                        mHandler.sendEmptyMessage(0);
                    }else{
                        getDataOfXF();
                    }
                }else if(flag==3){
                    PageNo3=PageUtil.getPage(hbList1.size(), pageSize);
                    if(PageNo3>totalPage3-1){
                        mHandler.sendEmptyMessage(0);
                    }else{
                        getDataOfHQ();
                    }
                }else if(flag==4){
                    PageNo4=PageUtil.getPage(hbList2.size(), pageSize);
                    if(PageNo4>totalPage4-1){
                        mHandler.sendEmptyMessage(0);
                    }else{
                        getDataOfHQ();
                    }
                }else if(flag==5){
                    PageNo5=PageUtil.getPage(mdList1.size(), pageSize);
                    if(PageNo5>totalPage5-1){
                        mHandler.sendEmptyMessage(0);
                    }else{
                        getDataOfMD();
                    }
                }else if(flag==6){
                    PageNo6=PageUtil.getPage(mdList2.size(), pageSize);
                    if(PageNo6>totalPage6-1){
                        mHandler.sendEmptyMessage(0);
                    }else{
                        getDataOfMD();
                    }
                }
            }
        });
        
        ptrg_mingxi.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (flag == 3) {
                    if (position == 0 || position == 1 || position == hbList1.size() + 2) {
                        
                    } else {
                        Intent intent = new Intent(YuEActivity.this, RedBagDetailsUI.class);
                        intent.putExtra("id", hbList1.get(position - 2).id);
                        // RedBagDetailsUI receives flag 0 for rows from the flag 3 list and flag 1
                        // for rows from the flag 4 list, along with the row's id.
                        intent.putExtra("flag", 0);
                        startActivity(intent);
                    }
                } else if (flag == 4) {
                    if (position == 0 || position == 1 || position == hbList2.size() + 2) {

                    } else {
                        Intent intent = new Intent(YuEActivity.this, RedBagDetailsUI.class);
                        intent.putExtra("flag", 1);
                        intent.putExtra("id", hbList2.get(position - 2).id);
                        startActivity(intent);
                    }
                }else if (flag == 5) {
                    if (position == 0 || position == 1 || position == mdList1.size() + 2) {
                        
                    } else {
                        // Flag 5 rows open MStoreBossDetailsUI with status 6 and the row's
                        // orderNum. Flag 6 rows open MStoreBuyBillDetailsUI with only the
                        // orderNum.
                        Intent intent=new Intent(YuEActivity.this, MStoreBossDetailsUI.class);
                        intent.putExtra("status", 6);
                        intent.putExtra("orderId", mdList1.get(position-2).orderNum);
                        startActivity(intent);
                    }
                } else if (flag == 6) {
                    if (position == 0 || position == 1 || position == mdList2.size() + 2) {

                    } else {
                        Intent intent=new Intent(YuEActivity.this, MStoreBuyBillDetailsUI.class);
                        intent.putExtra("orderId", mdList2.get(position-2).orderNum);
                        startActivity(intent);
                    }
                }
            }
        });
        
        
        // The added header is one of the two leading rows that item clicks skip. The footer holds
        // the message view used for empty, error and offline states on every list.
        View headView = View.inflate(getApplicationContext(), R.layout.mclass_yueui, null);
        View footView = View.inflate(getApplicationContext(), R.layout.mclass_md_footview, null);
        ptrg_mingxi.getRefreshableView().addHeaderView(headView);
        ptrg_mingxi.getRefreshableView().addFooterView(footView);
        iv_yue=(ImageView) headView.findViewById(R.id.iv_yue);
        tv_yue=(TextView) headView.findViewById(R.id.tv_yue);
        iv_yue_chongzhi = (ImageView) headView.findViewById(R.id.iv_yue_chongzhi);
        tv_yue_num = (TextView) headView.findViewById(R.id.tv_yue_num);
        iv_yue_czmx = (ImageView) headView.findViewById(R.id.iv_yue_czmx);
        iv_yue_xfmx = (ImageView) headView.findViewById(R.id.iv_yue_xfmx);
        rl_select_zxs = (RelativeLayout) headView.findViewById(R.id.rl_select_zxs);
        ll_hb = (LinearLayout) headView.findViewById(R.id.ll_hb);
        tv_hb_all = (TextView) headView.findViewById(R.id.tv_hb_all);
        tv_hb_yitixian = (TextView) headView.findViewById(R.id.tv_hb_yitixian);
        tv_hb_ketixian = (TextView) headView.findViewById(R.id.tv_hb_ketixian);
        tv_zxs = (TextView) headView.findViewById(R.id.tv_zxs);
        tv_hb_starttime = (TextView) headView.findViewById(R.id.tv_hb_starttime);
        tv_hb_endtime = (TextView) headView.findViewById(R.id.tv_hb_endtime);
        
        view_mingxi_netmessage = (NetMessageView) footView.findViewById(R.id.view_mingxi_netmessage);
        // Retry from the footer message hides the message, shows the loading indicator, and
        // reloads the shown list from page 0. It behaves like pull-down but also shows the
        // spinner.
        view_mingxi_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                view_mingxi_netmessage.setVisibility(View.GONE);
                showLoading(mingxi_progress, progress_image);
                if (flag == 1) {
                    PageNo1 = 0;
                    getDataOfCZ();
                } else if (flag == 2) {
                    PageNo2 = 0;
                    getDataOfXF();
                } else if (flag == 3) {
                    PageNo3 = 0;
                    getDataOfHQ();
                } else if (flag == 4) {
                    PageNo4 = 0;
                    getDataOfHQ();
                }else if (flag == 5) {
                    PageNo5 = 0;
                    getDataOfMD();
                }else if (flag == 6) {
                    PageNo6 = 0;
                    getDataOfMD();
                }
            }
        });
    }
    
    @Override
    protected void bindEvent() {
        tv_zxs.setOnClickListener(this);
        tv_hb_starttime.setOnClickListener(this);
        tv_hb_endtime.setOnClickListener(this);
        if (isRedBad == 1) {
            flag = 3;
            PageNo3 = 0;
            if (hbList1 == null) {
                hbList1 = new ArrayList<HbBean>();
            }
            if (hbList2 == null) {
                hbList2 = new ArrayList<HbBean>();
            }
            if (hqAdapter == null) {
                // MingXiAdapter gets a type number and only the list matching this mode, with null
                // in the other two list slots. Both mode 0 adapters use type 0, while the mode 1
                // and mode 2 adapters use 1 to 4.
                hqAdapter = new MingXiAdapter(1, YuEActivity.this, null, hbList1, null);
            }
            if (txAdapter == null) {
                txAdapter = new MingXiAdapter(2, YuEActivity.this, null, hbList2, null);
            }
            ptrg_mingxi.setAdapter(hqAdapter);
            showLoading(mingxi_progress, progress_image);
            getDataOfHQ();
        } else if (isRedBad == 0) {
            flag = 1;
            PageNo1 = 0;
            if (mList1 == null) {
                mList1 = new ArrayList<XiaoFeiBean>();
            }
            if (mList2 == null) {
                mList2 = new ArrayList<XiaoFeiBean>();
            }
            if (czAdapter == null) {
                czAdapter = new MingXiAdapter(0, YuEActivity.this, mList1, null, null);
            }
            if (xfAdapter == null) {
                xfAdapter = new MingXiAdapter(0, YuEActivity.this, mList2, null, null);
            }
            ptrg_mingxi.setAdapter(czAdapter);
            showLoading(mingxi_progress, progress_image);
            getDataOfCZ();
        } else if(isRedBad == 2){
            flag=5;
            PageNo5=0;
            if (mdList1==null){
                mdList1 = new ArrayList<MdjfBean>();
            }
            if (mdList2==null){
                mdList2 = new ArrayList<MdjfBean>();
            }
            if (mdhqAdapter==null){
                mdhqAdapter = new MingXiAdapter(3, YuEActivity.this, null, null, mdList1);
            }
            if (mdxfAdapter==null){
                mdxfAdapter = new MingXiAdapter(4, YuEActivity.this, null, null, mdList2);
            }
            ptrg_mingxi.setAdapter(mdhqAdapter);
            showLoading(mingxi_progress, progress_image);
            getDataOfMD();
        }
        btn_back.setOnClickListener(this);
        btn_right1.setOnClickListener(this);
        iv_yue_czmx.setOnClickListener(this);
        iv_yue_xfmx.setOnClickListener(this);
        iv_yue_chongzhi.setOnClickListener(this);
    }
    /**
     * 获取店铺积分信息
     */
    private void getDataOfMD() {
        // Checks connectivity first. When offline it sends nothing: it hides the spinner, shows
        // the offline message in the footer, and keeps the list visible.
        if (NetUtils.hasNetwork(this)) {
            String url =  "https://api.wallet.example/app//mall/getIntegralTransactionList";
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
            params.addBodyParameter("pageSize", String.valueOf(pageSize));
            // Flag 5 sends type 1 with PageNo5, and flag 6 sends type 2 with PageNo6. The user id
            // and page size are the same for both.
            if (flag==5){
                params.addBodyParameter("type", "1");
                params.addBodyParameter("pageNo", String.valueOf(PageNo5));
            }else if(flag==6){
                params.addBodyParameter("type", "2");
                params.addBodyParameter("pageNo", String.valueOf(PageNo6));
            }
            // The callback chooses its branch from the flag that was used to build the request,
            // and only updates the shown list when that tab is still selected.
            final int reqFlag = flag;
            // xUtils calls onFinished after onSuccess or onError. It ends both the loading
            // indicator and the pull animation, so neither stays stuck after a failure.
            x.http().get(params, new CommonCallback<JSONObject>() {
                
                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // A failed request shows the error message in the footer and leaves the rows
                    // the list already held.
                    ptrg_mingxi.setVisibility(View.VISIBLE);
                    view_mingxi_netmessage.setVisibility(View.VISIBLE);
                    view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
                }
                public void onFinished() {
                    hideLoading(mingxi_progress, progress_image);
                    ptrg_mingxi.onRefreshComplete();
                }
                
                @Override
                public void onSuccess(JSONObject json) {
                    // Only status 200 is parsed, and any other status gets the same error message
                    // as a network failure. The data object carries totalPage and a pageItems JSON
                    // array, which FastJsonTools turns into beans.
                    if (json.optInt("status") == 200) {
                        JSONObject object=json.optJSONObject("data");
                        if (reqFlag == 5) {
                            totalPage5 = object.optInt("totalPage");
                            String pageItems = object.optString("pageItems");
                            List<MdjfBean> hb = FastJsonTools.getBeans(pageItems, MdjfBean.class);
                            // Page 0 replaces the list, so a reload never duplicates rows. A later
                            // page appends, and an empty later page shows the no-more-data toast.
                            if (PageNo5 == 0) {
                                mdList1.clear();
                            } else if (hb.size() == 0) {
                                ToastUtils.showShort(YuEActivity.this, getResources().getString(R.string.data_nomore));
                            }
                            mdList1.addAll(hb);
                            // The list and adapter are updated even if the user switched tabs
                            // meanwhile. Setting the adapter and the empty-state check wait until
                            // flag 5 is showing again.
                            mdhqAdapter.notifyDataSetChanged();
                            if (flag == 5) {
                                ptrg_mingxi.setAdapter(mdhqAdapter);
                                noData4();
                            }
                        }else if (reqFlag == 6) {
                            totalPage6 = object.optInt("totalPage");
                            String pageItems = object.optString("pageItems");
                            List<MdjfBean> hb = FastJsonTools.getBeans(pageItems, MdjfBean.class);
                            if (PageNo6 == 0) {
                                mdList2.clear();
                            } else if (hb.size() <= 0) {
                                ToastUtils.showShort(YuEActivity.this, getResources().getString(R.string.data_nomore));
                            }
                            mdList2.addAll(hb);
                            mdxfAdapter.notifyDataSetChanged();
                            if (flag == 6) {
                                ptrg_mingxi.setAdapter(mdxfAdapter);
                                noData5();
                            }
                        }
                    } else {
                        ptrg_mingxi.setVisibility(View.VISIBLE);
                        view_mingxi_netmessage.setVisibility(View.VISIBLE);
                        view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
                    }
                }
                
                @Override
                public void onCancelled(CancelledException arg0) {
                    
                }
            });
        } else {
            hideLoading(mingxi_progress, progress_image);
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            view_mingxi_netmessage.showNetError();
            ptrg_mingxi.setVisibility(View.VISIBLE);
        }
        
    }

    /**
     * Empty state for the flag 6 list. With no rows, it shows the no-records message and limits
     * the list to pull-down, since there is nothing to page. Otherwise it hides the message and
     * restores both pulls.
     */
    protected void noData5() {
        if (mdList2.size()<1) {
            view_mingxi_netmessage.showEmpty(getResources().getString(R.string.dsjt_nojfxf));
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            ptrg_mingxi.setMode(Mode.PULL_FROM_START);
        } else {
            ptrg_mingxi.setVisibility(View.VISIBLE);
            view_mingxi_netmessage.setVisibility(View.GONE);
            ptrg_mingxi.setMode(Mode.BOTH);
        }
        
    }

    /**
     * Same rule as noData5, applied to the flag 5 list with its own empty message.
     */
    protected void noData4() {
        if (mdList1.size() < 1) {
            view_mingxi_netmessage.showEmpty(getResources().getString(R.string.dsjt_nojfhq));
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            ptrg_mingxi.setMode(Mode.PULL_FROM_START);
        } else {
            ptrg_mingxi.setVisibility(View.VISIBLE);
            view_mingxi_netmessage.setVisibility(View.GONE);
            ptrg_mingxi.setMode(Mode.BOTH);
        }

    }

    /**
     * Loads the flag 3 or flag 4 list. Flag 3 uses one endpoint filtered by designerUserId and the
     * date chips. Flag 4 uses another endpoint with fixed type and state values and no date range.
     */
    private void getDataOfHQ() {
        if (NetUtils.hasNetwork(this)) {
            String url = "";
            if (flag == 3) {
                url = "https://api.wallet.example/app//mall/getRedPacketTransactionList";
            }  else if(flag==4) {
                url = "https://api.wallet.example/app//mall/getRedPacketPayList";
            }
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
            params.addBodyParameter("pageSize", String.valueOf(pageSize));
            if (flag == 3) {
                params.addBodyParameter("type", "1,2,3,4");
                params.addBodyParameter("pageNo", String.valueOf(PageNo3));
                params.addBodyParameter("designerUserId", designerUserId);
                // The chips hold day strings without times, so the start and end of day are
                // appended to cover whole days. Choosing the same day on both chips queries that
                // one day.
                params.addBodyParameter("startTime", tv_hb_starttime.getText().toString().trim() + " 00:00:00");
                params.addBodyParameter("endTime", tv_hb_endtime.getText().toString().trim() + " 23:59:59");
            }  else if(flag==4){
                params.addBodyParameter("type", "2");
                params.addBodyParameter("state", "0");
                params.addBodyParameter("pageNo", String.valueOf(PageNo4));
            } 
            // Flags 3 and 4 share this callback, so the captured value decides which of hbList1
            // and hbList2 the reply fills, even if flag has changed before it arrives.
            final int reqFlag = flag;
            x.http().get(params, new CommonCallback<JSONObject>() {
                
                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    view_mingxi_netmessage.setVisibility(View.VISIBLE);
                    view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
                }
                public void onFinished() {
                    hideLoading(mingxi_progress, progress_image);
                    ptrg_mingxi.onRefreshComplete();
                }
                
                @Override
                public void onSuccess(JSONObject json) {
                    if (json.optInt("status") == 200) {
                        JSONObject object=json.optJSONObject("data");
                        if (reqFlag == 3) {
                            totalPage3 = object.optInt("totalPage");
                            String pageItems = object.optString("pageItems");
                            List<HbBean> hb = FastJsonTools.getBeans(pageItems, HbBean.class);
                            // As in the other loaders, page 0 clears hbList1 first. That is how
                            // pull-down, a new designer or a new date range replace the old rows.
                            if (PageNo3 == 0) {
                                hbList1.clear();
                            } else if (hb.size() == 0) {
                                ToastUtils.showShort(YuEActivity.this, getResources().getString(R.string.data_nomore));
                            }
                            hbList1.addAll(hb);
                            hqAdapter.notifyDataSetChanged();
                            if (flag == 3) {
                                ptrg_mingxi.setAdapter(hqAdapter);
                                noData2();
                            }
                        }  else if (reqFlag==4){
                            totalPage4 = object.optInt("totalPage");
                            String pageItems = object.optString("pageItems");
                            List<HbBean> hb = FastJsonTools.getBeans(pageItems, HbBean.class);
                            if (PageNo4 == 0) {
                                hbList2.clear();
                            } else if (hb.size() <= 0) {
                                ToastUtils.showShort(YuEActivity.this, getResources().getString(R.string.data_nomore));
                            }
                            hbList2.addAll(hb);
                            txAdapter.notifyDataSetChanged();
                            if (flag == 4) {
                                ptrg_mingxi.setAdapter(txAdapter);
                                noData3();
                            }
                        }
                    } else {
                        // A non-200 status gets the error footer here, but the list's visibility
                        // is not changed.
                        view_mingxi_netmessage.setVisibility(View.VISIBLE);
                        view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
                    }
                }
                
                @Override
                public void onCancelled(CancelledException arg0) {
                    
                }
            });
        } else {
            hideLoading(mingxi_progress, progress_image);
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            view_mingxi_netmessage.showNetError();
            ptrg_mingxi.setVisibility(View.VISIBLE);
        }
        
    }
    /** 红包获取记录无数据显示 */
    private void noData2() {
        if (hbList1.size()<1) {
            view_mingxi_netmessage.showEmpty(getResources().getString(R.string.dsjt_nohbhq));
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            ptrg_mingxi.setMode(Mode.PULL_FROM_START);
        } else {
            ptrg_mingxi.setVisibility(View.VISIBLE);
            view_mingxi_netmessage.setVisibility(View.GONE);
            ptrg_mingxi.setMode(Mode.BOTH);
        }
        
    }
    private void noData3() {
        if (hbList2.size()<1) {
            view_mingxi_netmessage.showEmpty(getResources().getString(R.string.dsjt_nohbtx));
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            ptrg_mingxi.setMode(Mode.PULL_FROM_START);
        } else {
            ptrg_mingxi.setVisibility(View.VISIBLE);
            view_mingxi_netmessage.setVisibility(View.GONE);
            ptrg_mingxi.setMode(Mode.BOTH);
        }
        
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_right1) {
            Intent intent = new Intent(YuEActivity.this, AboutActivity.class);
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.iv_yue_czmx) {
            if (isRedBad == 1) {
                // The designer row is shown only on the flag 3 list, because only the flag 3
                // request carries designerUserId and the date range.
                rl_select_zxs.setVisibility(View.VISIBLE);
                flag = 3;
                iv_yue_czmx.setBackgroundResource(R.drawable.btn_hqjl_selected);
                iv_yue_xfmx.setBackgroundResource(R.drawable.btn_txjl_normal);
                // Switching tabs refetches only when the target list is empty; otherwise the held
                // rows and their page number are reused. The noData call that follows runs at
                // once, so an empty list shows its empty message until the reply arrives.
                if (hbList1.size() < 1) {
                    getDataOfHQ();
                } else {
                    hqAdapter.notifyDataSetChanged();
                    ptrg_mingxi.setAdapter(hqAdapter);
                }
                noData2();
            } else if (isRedBad == 0){
                flag = 1;
                iv_yue_czmx.setBackgroundResource(R.drawable.btn_czmx_selected);
                iv_yue_xfmx.setBackgroundResource(R.drawable.btn_xfmx_normal);
                if (mList1.size() < 1) {
                    getDataOfCZ();
                } else {
                    czAdapter.notifyDataSetChanged();
                    ptrg_mingxi.setAdapter(czAdapter);
                }
                noData();
            } else if(isRedBad == 2){
                flag=5;
                iv_yue_czmx.setBackgroundResource(R.drawable.btn_hqjl_selected);
                iv_yue_xfmx.setBackgroundResource(R.drawable.btn_xflj_normal);
                if (mdList1.size() < 1) {
                    getDataOfMD();
                } else {
                    mdhqAdapter.notifyDataSetChanged();
                    ptrg_mingxi.setAdapter(mdhqAdapter);
                }
                noData4();
            }
        } else if (v.getId() == R.id.iv_yue_xfmx) {
            if (isRedBad == 1) {
                rl_select_zxs.setVisibility(View.GONE);
                flag = 4;
                iv_yue_czmx.setBackgroundResource(R.drawable.btn_hqjl_normal);
                iv_yue_xfmx.setBackgroundResource(R.drawable.btn_txjl_selected);
                if (hbList2.size() < 1) {
                    getDataOfHQ();
                } else {
                    txAdapter.notifyDataSetChanged();
                    ptrg_mingxi.setAdapter(txAdapter);
                }
                noData3();
            } else if (isRedBad == 0){
                iv_yue_czmx.setBackgroundResource(R.drawable.btn_czmx_normal);
                iv_yue_xfmx.setBackgroundResource(R.drawable.btn_xfmx_selected);
                flag = 2;
                // Mode 0 follows the same reuse-or-fetch rule for the flag 2 list. Its first fetch
                // happens only here, because bindEvent loads just the flag 1 list.
                if (mList2.size() < 1) {
                    getDataOfXF();
                } else {
                    xfAdapter.notifyDataSetChanged();
                    ptrg_mingxi.setAdapter(xfAdapter);
                }
                noData1();
            } else if (isRedBad == 2) {
                flag = 6;
                iv_yue_czmx.setBackgroundResource(R.drawable.btn_hqjl_normal);
                iv_yue_xfmx.setBackgroundResource(R.drawable.btn_xfjl_selected);
                if (mdList2.size() < 1) {
                    getDataOfMD();
                } else {
                    mdxfAdapter.notifyDataSetChanged();
                    ptrg_mingxi.setAdapter(mdxfAdapter);
                }
                noData5();
            }
        } else if (v.getId() == R.id.iv_yue_chongzhi) {
            if (isRedBad == 1) {
                Intent intent = new Intent(YuEActivity.this, TiXianUI.class);
                intent.putExtra("withdrawalsBalance", withdrawalsBalance);
                startActivity(intent);
            } else if (isRedBad == 0) {
                Intent intent = new Intent(YuEActivity.this, RechargeActivity.class);
                // Started for a result with request code 0. onActivityResult uses that code to
                // reload the flag 1 list.
                startActivityForResult(intent, 0);
            }
        } else if (v.getId() == R.id.tv_zxs) {
            showDesigner();
        } else if (v.getId() == R.id.tv_hb_starttime) {
            showDialogRili(0);
        } else if (v.getId() == R.id.tv_hb_endtime) {
            showDialogRili(1);
        }

    }
    
    /**选择设计师 */
    private void showDesigner() {
        // The designer dialog closes on an outside tap, and updatedataView wires its list and
        // buttons before it is shown.
        final Dialog dialog = new Dialog(YuEActivity.this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(YuEActivity.this, R.layout.boss_item_designer_select, null);
        dialog.setContentView(view);
        updatedataView(dialog, view);
        dialog.show();
    }
    
    /**更新设计师列表 */
    private void updatedataView(final Dialog dialog, View view) {
        // bList survives between dialog openings. A second opening shows the designers already
        // loaded, with their marks, and skips the request. Each opening builds a new adapter over
        // that same list.
        if (bList==null) {
            bList=new ArrayList<BossDZBean>();
        }
        bossAdapter = new BossDesignerAdapter(getApplicationContext(), true, bList);
        TextView tv_select_title = (TextView) view.findViewById(R.id.tv_select_title);
        final TextView tv_select_ok = (TextView) view.findViewById(R.id.tv_select_ok);
        final PullToRefreshListView ptrg_base = (PullToRefreshListView) view.findViewById(R.id.ptrg_base);
        // The picker list has pulling disabled, because the designer request is not paged and
        // returns all rows in one reply.
        ptrg_base.setMode(Mode.DISABLED);
        ptrg_base.setAdapter(bossAdapter);
        final View base_progress = view.findViewById(R.id.base_progress);
        final ImageView progress_image1 = (ImageView) view.findViewById(R.id.progress_image);
        final NetMessageView view_base_netmessage = (NetMessageView) view.findViewById(R.id.view_base_netmessage);

        tv_select_title.setText(getResources().getString(R.string.dsjt_xzzxs));
        // Only an empty list triggers the request. A reply with no designers hides the list and
        // shows the empty message inside the dialog.
        if (bList==null||bList.size() <= 0) {
            showLoading(base_progress, progress_image1);
            String url = "https://api.wallet.example/app//mall/getBranchUserListForRedPacket";
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
            x.http().get(params, new CommonCallback<JSONObject>() {
                
                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
                }
                public void onFinished() {
                    hideLoading(base_progress, progress_image1);
                }
                
                @Override
                public void onSuccess(JSONObject json) {
                    if (json.optInt("status") == 200) {
                        // Unlike the paged endpoints, data here is the array itself with no
                        // totalPage, and it replaces bList wholesale.
                        String data = json.optString("data");
                        List<BossDZBean> l = FastJsonTools.getBeans(data, BossDZBean.class);
                        if (l != null && l.size() > 0) {
                            bList.clear();
                            bList.addAll(l);
                            bossAdapter.notifyDataSetChanged();
                        } else {
                            ptrg_base.setVisibility(View.GONE);
                            view_base_netmessage.setVisibility(View.VISIBLE);
                            view_base_netmessage.showEmpty(getResources().getString(R.string.dsjt_nozxs));
                        }
                    } else {
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
                    }
                }
                
                @Override
                public void onCancelled(CancelledException arg0) {
                    
                }
            });
        } else {
            bossAdapter.notifyDataSetChanged();
        }

        // Marks exactly one designer: every flag is cleared, then the tapped row is set. This list
        // has no added header, so position p maps to bList index p - 1, and position 1 is the
        // first designer.
        ptrg_base.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < bList.size(); i++) {
                    bList.get(i).flag = 0;
                }
                bList.get(position - 1).flag = 1;
                bossAdapter.notifyDataSetChanged();

            }
        });
        // Closes the dialog, then for the marked designer updates the filter and label and reloads
        // the flag 3 list from page 0. If nothing was marked, only the dialog closes.
        tv_select_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                for (int i = 0; i < bList.size(); i++) {
                    if (bList.get(i).flag == 1) {// 发送选中的造型师id
                        designerUserId = bList.get(i).staffUserId;
                        tv_zxs.setText("造型师：" + bList.get(i).userName);
                        showLoading(mingxi_progress, progress_image);
                        PageNo3 = 0;
                        getDataOfHQ();
                    }
                }
            }
        });

    }
    
    /**日历选择日期 */
    private void showDialogRili(final int index) {
        // index 0 edits the start chip and 1 the end chip. The picked day is written only if start
        // stays no later than end; otherwise a toast appears and the early return leaves the
        // dialog open.
        final Dialog lDialog = new Dialog(YuEActivity.this, R.style.LoadingDialogStyle);
        lDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(YuEActivity.this).inflate(R.layout.item_statistics_rili, null);
        lDialog.setContentView(view);

        CalendarView calendarView = (CalendarView) view.findViewById(R.id.calendarview);
        calendarView.setCalendarViewListener(new CalendarViewListener() {

            @Override
            public void onGetDate(CustomDate date) {
                switch (index) {
                case 0:
                    String endTime = tv_hb_endtime.getText().toString().trim();
                    // Days are compared as strings. This orders them correctly only when
                    // CustomDate.toString and the chip text share the same fixed-width layout.
                    if (date.toString().compareTo(endTime) > 0) {
                        ToastUtils.showShort(YuEActivity.this, getResources().getString(R.string.dsjt_ksjz));
                        return;
                    }
                    tv_hb_starttime.setText(date.toString());
                    break;
                case 1:
                    String startTime = tv_hb_starttime.getText().toString().trim();
                    if (startTime.compareTo(date.toString()) > 0) {
                        ToastUtils.showShort(YuEActivity.this, getResources().getString(R.string.dsjt_ksjz));
                        return;
                    }
                    tv_hb_endtime.setText(date.toString());
                    break;
                }
                lDialog.dismiss();
            }
        });
        lDialog.show();
        // Set after show, this listener fires on any dismissal, including an outside tap with no
        // pick. Whenever the chips are in order it resets PageNo3 and reloads through getDataOfHQ.
        lDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                String startTime = tv_hb_starttime.getText().toString().trim();
                String endTime = tv_hb_endtime.getText().toString().trim();
                if (startTime.compareTo(endTime) > 0) {
                    ToastUtils.showShort(YuEActivity.this, getResources().getString(R.string.dsjt_ksjz));
                    return;
                } else {
                    showLoading(mingxi_progress, progress_image);
                    PageNo3 = 0;
                    getDataOfHQ();
                }

            }
        });

    }

    /** 会员充值记录*/
    private void getDataOfCZ() {
        // Requests the flag 1 list with fixed type and operationType filters and the stored group
        // code. getDataOfXF calls the same endpoint with different filter values.
        if (NetUtils.hasNetwork(this)) {
            String url = "https://api.wallet.example/app//member/getMemberBalanceTransactionList";
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
            params.addBodyParameter("pageNo", String.valueOf(PageNo1));
            params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(this, "userGroupCode"));
            params.addBodyParameter("type", "2,3");
            params.addBodyParameter("operationType", "3,4,5,6");
            params.addBodyParameter("pageSize", String.valueOf(pageSize));
            // No flag is captured because only this method writes mList1. The reply always lands
            // in that list and is shown only if flag is still 1.
            x.http().get(params, new CommonCallback<JSONObject>() {
                
                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    view_mingxi_netmessage.setVisibility(View.VISIBLE);
                    view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
                }
                public void onFinished() {
                    hideLoading(mingxi_progress, progress_image);
                    ptrg_mingxi.onRefreshComplete();
                }
                
                @Override
                public void onSuccess(JSONObject json) {
                    if (json.optInt("status") == 200) {
                        JSONObject object=json.optJSONObject("data");
                        // Pull-up compares against this count to stop paging the flag 1 list.
                        totalPage1 = object.optInt("totalPage");
                        String pageItems = object.optString("pageItems");
                        List<XiaoFeiBean> mlist = FastJsonTools.getBeans(pageItems, XiaoFeiBean.class);
                        if (PageNo1 == 0) {
                            mList1.clear();
                        } else if (mlist.size() == 0) {
                            ToastUtils.showShort(YuEActivity.this, getResources().getString(R.string.data_nomore));
                        }
                        mList1.addAll(mlist);
                        czAdapter.notifyDataSetChanged();
                        if (flag == 1) {
                            ptrg_mingxi.setAdapter(czAdapter);
                            noData();
                        }
                    } else {
                        view_mingxi_netmessage.setVisibility(View.VISIBLE);
                        view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
                    }
                }
                
                @Override
                public void onCancelled(CancelledException arg0) {
                    
                }
            });
        } else {
            hideLoading(mingxi_progress, progress_image);
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            view_mingxi_netmessage.showNetError();
            ptrg_mingxi.setVisibility(View.VISIBLE);
        }
        
    }

    /**
     * Empty state for the flag 1 list, with its own message. It switches the pull mode the same
     * way the other noData methods do.
     */
    private void noData() {
        if (mList1.size() < 1) {
            view_mingxi_netmessage.showEmpty(getResources().getString(R.string.dsjt_noczjl));
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            ptrg_mingxi.setMode(Mode.PULL_FROM_START);
        } else {
            view_mingxi_netmessage.setVisibility(View.GONE);
            ptrg_mingxi.setMode(Mode.BOTH);
        }

    }

    /** 会员消费记录*/
    private void getDataOfXF() {
        // The flag 2 counterpart of getDataOfCZ. It fills mList2 through xfAdapter and shows it
        // only while flag is 2.
        if (NetUtils.hasNetwork(this)) {
            String url = "https://api.wallet.example/app//member/getMemberBalanceTransactionList";
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
            params.addBodyParameter("pageNo", String.valueOf(PageNo2));
            params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(this, "userGroupCode"));
            params.addBodyParameter("pageSize", String.valueOf(pageSize));
            params.addBodyParameter("type", "1");
            params.addBodyParameter("operationType", "1,2");
            x.http().get(params, new CommonCallback<JSONObject>() {
                
                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    view_mingxi_netmessage.setVisibility(View.VISIBLE);
                    view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
                }
                public void onFinished() {
                    hideLoading(mingxi_progress, progress_image);
                    ptrg_mingxi.onRefreshComplete();
                }
                
                @Override
                public void onSuccess(JSONObject json) {
                    if (json.optInt("status") == 200) {
                        JSONObject object=json.optJSONObject("data");
                        totalPage2 = object.optInt("totalPage");
                        String pageItems = object.optString("pageItems");
                        List<XiaoFeiBean> mlist = FastJsonTools.getBeans(pageItems, XiaoFeiBean.class);
                        if (PageNo2 == 0) {
                            mList2.clear();
                        } else if (mlist.size() == 0) {
                            ToastUtils.showShort(YuEActivity.this, getResources().getString(R.string.data_nomore));
                        }
                        mList2.addAll(mlist);
                        xfAdapter.notifyDataSetChanged();
                        if (flag == 2) {
                            ptrg_mingxi.setAdapter(xfAdapter);
                            noData1();
                        }
                    } else {
                        view_mingxi_netmessage.setVisibility(View.VISIBLE);
                        view_mingxi_netmessage.showNetError(getResources().getString(R.string.data_error));
                    }
                }
                
                @Override
                public void onCancelled(CancelledException arg0) {
                    
                }
            });
        } else {
            // Offline, it hides the spinner and shows the offline message without sending a
            // request.
            hideLoading(mingxi_progress, progress_image);
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            view_mingxi_netmessage.showNetError();
        }
        
    }

    private void noData1() {
        if (mList2.size() < 1) {
            view_mingxi_netmessage.showEmpty(getResources().getString(R.string.dsjt_noxfjl));
            view_mingxi_netmessage.setVisibility(View.VISIBLE);
            ptrg_mingxi.setMode(Mode.PULL_FROM_START);
        } else {
            ptrg_mingxi.setVisibility(View.VISIBLE);
            view_mingxi_netmessage.setVisibility(View.GONE);
            ptrg_mingxi.setMode(Mode.BOTH);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request code 0, the RechargeActivity launch, reloads
        // anything. It sets flag to 1 and reloads the flag 1 list from page 0 with the spinner
        // shown.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            flag = 1;
            PageNo1 = 0;
            showLoading(mingxi_progress, progress_image);
            getDataOfCZ();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
