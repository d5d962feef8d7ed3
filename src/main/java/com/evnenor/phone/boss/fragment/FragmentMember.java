/*
 * Shows member statistics for the logged-in user, either as a pie chart by gender, age group or
 * customer source, or as a per-designer bar chart, with a grid of the matching members below. The
 * mode is kept in flag and the chosen slice or designer in sortStr. The filter popup sets both,
 * then calls getData for modes 1 to 3 or getDataOfZxs for mode 6. Each response is parsed into
 * MemberHomeInfo and handed to updateView or updateList. These rebuild the chart only while no
 * slice or bar is selected (isSort, isZxsSore), and they replace the member list every time. Most
 * failures swap the scroll view for a retry view that repeats the request for the current mode.
 */
package com.evnenor.phone.boss.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrivio.library.chart.OnPieChartSelectedListener;
import com.telrivio.library.chart.PieChartData;
import com.telrivio.library.chart.PieChartView;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.member.adapter.NewMemberAdapter;
import com.telrivio.library.member.bean.MemberHomeInfo;
import com.telrivio.library.member.bean.NewMemInfo;
import com.telrivio.library.member.ui.EditAddActivity;
import com.telrivio.library.member.ui.MemberDetailsActivity;
import com.telrivio.library.member.ui.MemberListUI;
import com.telrivio.library.member.ui.MemberSearchUI;
import com.telrivio.library.member.view.BarChartView;
import com.telrivio.library.mjj.view.NoScrollGridView;
import com.telrivio.library.mstore.bean.BossDZBean;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 会员首页
 */

public class FragmentMember extends BaseFragment implements View.OnClickListener {

    //标题栏控件
    private ImageButton btn_back;
    private TextView tv_title;
    private ImageButton btn_right1;

    /**
     * Set in onAttach before any view work, and used as the Context for intents, network checks,
     * preference reads, resources and the adapter.
     */
    private MainActivity mActivity;

    /**
     * Root view inflated in onCreateView. initUI looks every widget up from it, so it must be
     * assigned before initUI runs.
     */
    private View mView;
    //会员首页控件
    private TextView tv_shaixuan;

    // 筛选方式
    private int flag = 1; //1 性别比例 2 年龄比例 3 顾客来源 6 造型师
    /**
     * Sent by getData as the gender, ageGroup or customerSource value. In mode 6 it holds the
     * selected designer id, and mCallBack forwards it to the full member list.
     */
    private String sortStr = ""; // 筛选条件 如:1 男/1 少年/1 社区

    private ScrollView scrollview_member;
    private PieChartView pcv_member;
    /**
     * Slices currently drawn, in the order updateView added them. The selection listener indexes
     * this list with the tapped position, so it must be the same list passed to setPieDatas.
     */
    private List<PieChartData> pieDatas;

    private TextView tv_allmember;
    private NoScrollGridView ngv_member;
    private NewMemberAdapter mAdapter;
    /**
     * One list instance shared with mAdapter. updateView and updateList clear and refill it in
     * place, and mCallBack compares grid positions against its size.
     */
    private List<NewMemInfo> mList;
    private NetMessageView view_member_netmessage;
    /**
     * member_progress and progress_image are always passed together to showLoading and hideLoading
     * around each request.
     */
    private View member_progress;
    private ImageView progress_image;

    /**
     * Latest successful getData response. The slice listener reads its per-category counts for the
     * labels at tap time.
     */
    private MemberHomeInfo info;
    private BarChartView bar_member;

    /**
     * Latest successful getDataOfZxs response; only sum, designerList and userList are read from
     * it.
     */
    private MemberHomeInfo zxsinfo;
    /**
     * Designers behind the bar chart. The designer menu item creates it before the first
     * getDataOfZxs call, and updateList clears and refills it. Bar position p maps to index p - 1.
     */
    private List<BossDZBean> bdList;
    /**
     * True after a pie slice is tapped. updateView then leaves the chart and totals untouched and
     * only swaps the member list, and in mode 1 getData skips its error view. Each pie-mode menu
     * item resets it to false.
     */
    private boolean isSort = false;
    /**
     * Same role for the bar chart: true after a bar is tapped, so updateList keeps the bars and
     * labels the total with designerName. The designer menu item resets it.
     */
    private boolean isZxsSore = false;
    /**
     * Sent by getDataOfZxs only when non-empty; null or empty requests statistics for all
     * designers.
     */
    private String designerUerId;
    private String designerName;

    //适配器内部点击回调
    NewMemberAdapter.MemberCallBack mCallBack = new NewMemberAdapter.MemberCallBack() {
        // Receives a grid position from the adapter and opens either the full member list or a
        // single member's details.
        @Override
        public void jumpCallBack(int position) {
            //位置等于列表长度时跳转到完整会员列表
            if (position == mList.size()) {
                Intent intent = new Intent(mActivity, MemberListUI.class);
                // flag and sortStr carry the current mode and the selected category code or
                // designer id to the full list.
                intent.putExtra("flag", flag);
                intent.putExtra("sortStr", sortStr);
                startActivity(intent);
            } else {
                // Any lower position is a member index: with 8 members, positions 0 to 7 open that
                // member's details by userId.
                Intent intent = new Intent(mActivity, MemberDetailsActivity.class);
                intent.putExtra("userId", mList.get(position).userId);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Casts directly to MainActivity, so attaching this fragment to any other activity throws
        // ClassCastException here.
        mActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the XML root are not resolved against
        // the container.
        mView = inflater.inflate(R.layout.member_home_ui, null);
        // Order matters. initUI binds the views, initData configures the pie chart and creates
        // pieDatas, and bindEvent creates the adapter and starts the first getData, whose response
        // needs all of them.
        initUI();
        initData();
        bindEvent();
        return mView;
    }

    @Override
    protected void initUI() {
        // btn_back is reused as a search button: it gets the search icon here, and onClick opens
        // the member search screen instead of navigating back.
        btn_back = (ImageButton) mView.findViewById(R.id.btn_back);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("会员");
        btn_right1 = (ImageButton) mView.findViewById(R.id.btn_right1);
        btn_right1.setImageResource(R.drawable.icon_add);
        btn_back.setImageResource(R.drawable.new_icon_search);

        scrollview_member = (ScrollView) mView.findViewById(R.id.scrollview_member);
        pcv_member = (PieChartView) mView.findViewById(R.id.pcv_member);
        tv_shaixuan = (TextView) mView.findViewById(R.id.tv_shaixuan);
        tv_allmember = (TextView) mView.findViewById(R.id.tv_allmember);
        ngv_member = (NoScrollGridView) mView.findViewById(R.id.ngv_member);
        view_member_netmessage = (NetMessageView) mView.findViewById(R.id.view_member_netmessage);
        member_progress = mView.findViewById(R.id.member_progress);
        progress_image = (ImageView) mView.findViewById(R.id.progress_image);
        // 错误页面重试方法
        view_member_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // Hides the error view and repeats the request for the current mode. After a
                // designer tap, the designer endpoint is retried with the same designerUerId.
                view_member_netmessage.setVisibility(View.GONE);
                showLoading(member_progress, progress_image);
                if (flag == 6) {
                    getDataOfZxs();
                } else {
                    getData();
                }
            }
        });

        bar_member = (BarChartView) mView.findViewById(R.id.bar_member);
        // Bar positions start at 1, so tapping position 1 selects bdList.get(0). The tap switches
        // to mode 6 with isZxsSore set, so updateList keeps the bars and only replaces the member
        // list and total.
        bar_member.setClick(new BarChartView.BarCallBack() {
            @Override
            public void clickCallback(int position) {
                flag = 6;
                isZxsSore = true;
                designerUerId = bdList.get(position - 1).designerUserId;
                designerName = bdList.get(position - 1).name;
                // sortStr takes the designer id so the full-list jump in mCallBack passes the same
                // selection.
                sortStr = designerUerId;
                showLoading(member_progress, progress_image);
                getDataOfZxs();
            }
        });

    }

    private void initData() {
        // Created before the listener is registered, so the listener and updateView share this one
        // list.
        pieDatas = new ArrayList<PieChartData>();

        pcv_member.setRadius(getResources().getDimension(R.dimen.base_170));
        pcv_member.setMiddleContentRadius(getResources().getDimension(com.telrivio.library.R.dimen.base_76));
        pcv_member.setMiddleContentColor(getResources().getColor(R.color.base_white));
        pcv_member.setOnPieChartSelectedListener(new OnPieChartSelectedListener() {

            @Override
            public void onPieChartItemSelected(int position) {
                // The slice is matched by its content text rather than its index, because
                // updateView leaves out zero-count categories. With 0 males and 5 females,
                // position 0 is "女".
                String title = pieDatas.get(position).getContent();
                // Each branch sets sortStr to the category's request code, marks isSort and
                // refetches. It writes the count from the current info into the label and chart
                // centre right away, because getData returns before its response arrives.
                if (flag == 1) {
                    if (title.equals("男")) {
                        isSort = true;
                        // Gender codes: "男" 1, "女" 2, and "未统计" gets its own fixed value below.
                        sortStr = "1";
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("男人数" + info.maleCount + "人");
                        pcv_member.showTitleText("男人数", info.maleCount + "");
                    } else if (title.equals("女")) {
                        isSort = true;
                        sortStr = "2";
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("女人数" + info.femaleCount + "人");
                        pcv_member.showTitleText("女人数", info.femaleCount + "");
                    } else if (title.equals("未统计")) {
                        isSort = true;
                        sortStr = "``````";
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("未统计人数" + info.genderOtherCount + "人");
                        pcv_member.showTitleText("未统计人数", info.genderOtherCount + "");
                    }
                } else if (flag == 2) {
                    // Age codes are 少年 1, 青年 2, 中年 3, 老年 4, in a different order from these
                    // checks.
                    if (title.equals("少年")) {
                        sortStr = "1";
                        isSort = true;
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("少年人数" + info.teenagerCount + "人");
                        pcv_member.showTitleText("少年人数", info.teenagerCount + "");
                    } else if (title.equals("中年")) {
                        sortStr = "3";
                        isSort = true;
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("中年人数" + info.middleAgeCount + "人");
                        pcv_member.showTitleText("中年人数", info.middleAgeCount + "");
                    } else if (title.equals("青年")) {
                        sortStr = "2";
                        isSort = true;
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("青年人数" + info.youthCount + "人");
                        pcv_member.showTitleText("青年人数", info.youthCount + "");
                    } else if (title.equals("老年")) {
                        sortStr = "4";
                        isSort = true;
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("老年人数" + info.oldAgeCount + "人");
                        pcv_member.showTitleText("老年人数", info.oldAgeCount + "");
                    } else if (title.equals("其他年龄")) {
                        // "其他年龄" sets no code and does not refetch: only the labels change, and
                        // the member list keeps its previous content.
                        tv_allmember.setText("其他年龄人数" + info.ageOtherCount + "人");
                        pcv_member.showTitleText("其他年龄人数", info.ageOtherCount + "");
                    }
                } else if (flag == 3) {
                    // Source codes run 社区 1, 商圈 2, 银行 3, 学校 4, 医院 5, 其他 6.
                    if (title.equals("社区")) {
                        sortStr = "1";
                        isSort = true;
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("社区人数" + info.sourceCommunityCount + "人");
                        pcv_member.showTitleText("社区人数", info.sourceCommunityCount + "");
                    } else if (title.equals("商圈")) {
                        sortStr = "2";
                        isSort = true;
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("商圈人数" + info.sourceBusinessCount + "人");
                        pcv_member.showTitleText("商圈人数", info.sourceBusinessCount + "");
                    } else if (title.equals("银行")) {
                        sortStr = "3";
                        isSort = true;
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("银行人数" + info.sourceBankCount + "人");
                        pcv_member.showTitleText("银行人数", info.sourceBankCount + "");
                    } else if (title.equals("学校")) {
                        sortStr = "4";
                        isSort = true;
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("学校人数" + info.sourceSchoolCount + "人");
                        pcv_member.showTitleText("学校人数", info.sourceSchoolCount + "");
                    } else if (title.equals("医院")) {
                        sortStr = "5";
                        isSort = true;
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("医院人数" + info.sourceHospitalCount + "人");
                        pcv_member.showTitleText("医院人数", info.sourceHospitalCount + "");
                    } else if (title.equals("其他")) {
                        sortStr = "6";
                        isSort = true;
                        showLoading(member_progress, progress_image);
                        getData();
                        tv_allmember.setText("其他人数" + info.sourceOtherCount + "人");
                        pcv_member.showTitleText("其他人数", info.sourceOtherCount + "");
                    }
                }
            }

            @Override
            public void animationStart(int position) {
                // The filter button is disabled from the start to the end of the chart animation,
                // so the mode cannot change mid-animation.
                tv_shaixuan.setEnabled(false);
            }

            @Override
            public void animationEnd(int position) {
                tv_shaixuan.setEnabled(true);
            }
        });
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        tv_shaixuan.setOnClickListener(this);
        btn_right1.setOnClickListener(this);
        // mList is created only when absent, so a recreated view reuses the same instance, which
        // the new adapter and mCallBack both read.
        if (mList == null) mList = new ArrayList<>();
        mAdapter = new NewMemberAdapter(mActivity, mList, mCallBack);
        ngv_member.setAdapter(mAdapter);

        // The first load uses the default mode 1 with an empty sortStr, giving the unfiltered
        // gender breakdown.
        showLoading(member_progress, progress_image);
        getData();
    }


    /**
     * Requests pie-mode statistics for the current flag and sortStr. Without network it shows the
     * net_error view at once. Otherwise the xUtils callbacks handle the result, and onFinished
     * clears the loader.
     */
    private void getData() {
        if (NetUtils.hasNetwork(mActivity)) {
            String url = "http://api.member-service.example/app/member/getMemeberManageIndexForBoss";

            RequestParams params = new RequestParams(url);
            // The user id comes from shared preferences under the key userUsreid, and type carries
            // the mode number.
            params.addBodyParameter("bossUserId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
            params.addBodyParameter("type", flag + "");
            // One filter parameter is added for modes 1 to 3. An empty sortStr, as set by the
            // first load and each menu selection, is sent as an empty value.
            if (flag == 1) {
                params.addBodyParameter("gender", sortStr);
            } else if (flag == 2) {
                params.addBodyParameter("ageGroup", sortStr);
            } else if (flag == 3) {
                params.addBodyParameter("customerSource", sortStr);
            }

            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean isOnCallback) {
                    // 性别比例筛选时不在此做处理
                    if (flag != 1 || !isSort) {
                        // Any other mode, or an unfiltered gender load, hides the content and
                        // shows data_error in the retry view.
                        scrollview_member.setVisibility(View.GONE);
                        view_member_netmessage.setVisibility(View.VISIBLE);
                        view_member_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
                    }
                }

                @Override
                public void onFinished() {
                    // Runs after success, error or cancel, so the loader clears whatever the
                    // outcome.
                    hideLoading(member_progress, progress_image);
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    int status = obt.optInt("status");
                    if (status == 200) {
                        String data = obt.optString("data");
                        // info is replaced by every successful response, filtered ones included,
                        // so later slice taps read counts from whichever response arrived last.
                        info = FastJsonTools.getBean(data, MemberHomeInfo.class);
                        if (info != null) {
                            // Coming back from designer mode, this hides the bar chart and shows
                            // the pie again.
                            bar_member.setVisibility(View.GONE);
                            pcv_member.setVisibility(View.VISIBLE);
                            updateView(info);
                        } else {
                            scrollview_member.setVisibility(View.GONE);
                            view_member_netmessage.setVisibility(View.VISIBLE);
                            view_member_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
                        }
                    } else {
                        // 性别比例筛选时不在此做处理
                        if (flag != 1 || !isSort) {
                            scrollview_member.setVisibility(View.GONE);
                            view_member_netmessage.setVisibility(View.VISIBLE);
                            view_member_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
                        }

                    }
                }

            });
        } else {
            // No request is made here, so onFinished never runs; the loader is hidden directly.
            hideLoading(member_progress, progress_image);
            scrollview_member.setVisibility(View.GONE);
            view_member_netmessage.setVisibility(View.VISIBLE);
            view_member_netmessage.showNetError(getResources().getString(R.string.net_error));
        }
    }

    /**
     * Makes the content visible again, since an earlier error may have hidden it. Without a
     * selected slice it rebuilds the chart and totals from info. With one it keeps them and only
     * replaces the member list.
     */
    protected void updateView(MemberHomeInfo info) {
        scrollview_member.setVisibility(View.VISIBLE);
        if (!isSort) {
            // Only categories with a count above zero become slices. With male 12, female 0 and
            // unknown 3, the chart gets two slices, 男 then 未统计, and the centre shows sum.
            pieDatas.clear();
            pcv_member.showTitleText("总数", info.sum + "");
            tv_allmember.setText("总人数" + info.sum + "人");

            if (flag == 1) {
                int maleCount = info.maleCount;
                int femaleCount = info.femaleCount;
                int genderOtherCount = info.genderOtherCount;

                if (maleCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(maleCount);
                    // Colours are tied to the category, not the slice position, in the same
                    // sequence across modes (#29ab91, #F05a4a, #3876c1, #f29c9f, #9bcd04,
                    // #f39700). A skipped zero category therefore does not shift the others'
                    // colours.
                    pieData.setItemColor("#29ab91");
                    pieData.setIconBitmap(null);
                    pieData.setContent("男");
                    pieDatas.add(pieData);
                }

                if (femaleCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(femaleCount);
                    pieData.setItemColor("#F05a4a");
                    pieData.setIconBitmap(null);
                    pieData.setContent("女");
                    pieDatas.add(pieData);
                }

                if (genderOtherCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(genderOtherCount);
                    pieData.setItemColor("#3876c1");
                    pieData.setIconBitmap(null);
                    pieData.setContent("未统计");
                    pieDatas.add(pieData);
                }

            } else if (flag == 2) {
                int teenagerCount = info.teenagerCount;
                int youthCount = info.youthCount;
                int middleAgeCount = info.middleAgeCount;
                int oldAgeCount = info.oldAgeCount;
                int ageOtherCount = info.ageOtherCount;

                if (teenagerCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(teenagerCount);
                    pieData.setItemColor("#29ab91");
                    pieData.setIconBitmap(null);
                    pieData.setContent("少年");
                    pieDatas.add(pieData);
                }

                if (youthCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(youthCount);
                    pieData.setItemColor("#F05a4a");
                    pieData.setIconBitmap(null);
                    pieData.setContent("青年");
                    pieDatas.add(pieData);
                }

                if (middleAgeCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(middleAgeCount);
                    pieData.setItemColor("#3876c1");
                    pieData.setIconBitmap(null);
                    pieData.setContent("中年");
                    pieDatas.add(pieData);
                }

                if (oldAgeCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(oldAgeCount);
                    pieData.setItemColor("#f29c9f");
                    pieData.setIconBitmap(null);
                    pieData.setContent("老年");
                    pieDatas.add(pieData);
                }

                if (ageOtherCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(ageOtherCount);
                    pieData.setItemColor("#9bcd04");
                    pieData.setIconBitmap(null);
                    pieData.setContent("其他年龄");
                    pieDatas.add(pieData);
                }

            } else if (flag == 3) {
                int sourceCommunityCount = info.sourceCommunityCount;
                int sourceBusinessCount = info.sourceBusinessCount;
                int sourceBankCount = info.sourceBankCount;
                int sourceSchoolCount = info.sourceSchoolCount;
                int sourceHospitalCount = info.sourceHospitalCount;
                int sourceOtherCount = info.sourceOtherCount;

                if (sourceCommunityCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(sourceCommunityCount);
                    pieData.setItemColor("#29ab91");
                    pieData.setIconBitmap(null);
                    pieData.setContent("社区");
                    pieDatas.add(pieData);
                }

                if (sourceBusinessCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(sourceBusinessCount);
                    pieData.setItemColor("#F05a4a");
                    pieData.setIconBitmap(null);
                    pieData.setContent("商圈");
                    pieDatas.add(pieData);
                }

                if (sourceBankCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(sourceBankCount);
                    pieData.setItemColor("#3876c1");
                    pieData.setIconBitmap(null);
                    pieData.setContent("银行");
                    pieDatas.add(pieData);
                }

                if (sourceSchoolCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(sourceSchoolCount);
                    pieData.setItemColor("#f29c9f");
                    pieData.setIconBitmap(null);
                    pieData.setContent("学校");
                    pieDatas.add(pieData);
                }

                if (sourceHospitalCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(sourceHospitalCount);
                    pieData.setItemColor("#9bcd04");
                    pieData.setIconBitmap(null);
                    pieData.setContent("医院");
                    pieDatas.add(pieData);
                }

                if (sourceOtherCount > 0) {
                    PieChartData pieData = new PieChartData();
                    pieData.setItemValuesTemp(sourceOtherCount);
                    pieData.setItemColor("#f39700");
                    pieData.setIconBitmap(null);
                    pieData.setContent("其他");
                    pieDatas.add(pieData);
                }

            }
            // The chart receives the same list instance that the selection listener indexes by
            // position.
            pcv_member.setPieDatas(pieDatas);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200L);
        }
        // The member list is replaced whether or not a slice is selected; a null userList leaves
        // the grid empty.
        mList.clear();
        List<NewMemInfo> userList = info.userList;
        if (userList != null) mList.addAll(userList);

        mAdapter.updateList(mList);
    }


    @Override
    public void onClick(View v) {
        // tv_shaixuan opens the mode popup, btn_right1 opens the add-member screen, and btn_back
        // opens search.
        if (v.getId() == R.id.tv_shaixuan) {
            showpop(v);
        } else if (v.getId() == R.id.btn_right1) {
            Intent intent = new Intent(mActivity, EditAddActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_back) {
            Intent intent = new Intent(mActivity, MemberSearchUI.class);
            // Search is always opened with flag 0, whatever the current mode.
            intent.putExtra("flag", 0);
            startActivity(intent);
        }
    }


    /**
     * Builds a new popup from new_member_shaixuan on each call, wires each item to change mode or
     * show a toast, and shows the popup centred above the anchor view.
     */
    private void showpop(View v) {
        View view = View.inflate(mActivity, R.layout.new_member_shaixuan, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tv_xbbl).setOnClickListener(new View.OnClickListener() {//性别比例
            @Override
            public void onClick(View v) {
                // Choosing a pie mode clears any slice selection and filter, so the next response
                // rebuilds the chart for that mode.
                flag = 1;
                isSort = false;
                sortStr = "";
                tv_shaixuan.setText(getResources().getString(R.string.hy_xingbiebili));
                getData();
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_nlbl).setOnClickListener(new View.OnClickListener() {//年龄比例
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
        view.findViewById(R.id.tv_gkly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 3;
                isSort = false;
                sortStr = "";
                tv_shaixuan.setText(getResources().getString(R.string.hy_gukelaiyuan));
                getData();
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_lsl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This item and the next only show a toast and dismiss the popup, leaving all
                // state unchanged.
                ToastUtils.showShort(mActivity,"正在建设...");
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_zhl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort(mActivity,"正在建设...");
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_zxs).setOnClickListener(new View.OnClickListener() {//造型师
            @Override
            public void onClick(View v) {
                // A fresh bdList is made before the request because updateList clears and refills
                // it. designerUerId is cleared so all designers are fetched, and isZxsSore is
                // false so the bars are rebuilt.
                bdList = new ArrayList<>();
                isZxsSore = false;
                designerUerId = null;
                sortStr = "";
                flag = 6;
                tv_shaixuan.setText(getResources().getString(R.string.hy_zaoxingshi));
                showLoading(member_progress, progress_image);
                getDataOfZxs();
                mPopupWindow.dismiss();
            }
        });

        // Focusable and outside-touchable, with a background drawable set, so a tap outside or the
        // back key closes the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // measure(0, 0) passes UNSPECIFIED specs, so the popup reports its natural size before it
        // is shown.
        view.measure(0, 0);
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // x centres the popup on the anchor, and y puts the popup's bottom 32 px above the
        // anchor's top. For an anchor at (100, 900) that is 200 wide and a 160×300 popup, it shows
        // at (120, 568).
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                (location[0] + v.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight - 32);
    }

    /**
     * Requests per-designer statistics. It sends only the user id and, when a designer is
     * selected, designerUerId, with no type or sortStr. Every failure path shows net_error.
     */
    private void getDataOfZxs() {
        if (NetUtils.hasNetwork(mActivity)) {
            String url = "http://api.member-service.example/app//member/getEmployeeOfBranchStatisticsForBoss";

            RequestParams params = new RequestParams(url);
            params.addBodyParameter("bossUserId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
            // With no designer selected the parameter is omitted, which is the state the designer
            // menu item sets up.
            if (!TextUtils.isEmpty(designerUerId)) {
                params.addBodyParameter("designerUerId", designerUerId);
            }

            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean isOnCallback) {
                    scrollview_member.setVisibility(View.GONE);
                    view_member_netmessage.setVisibility(View.VISIBLE);
                    view_member_netmessage.showNetError(mActivity.getResources().getString(R.string.net_error));
                }

                @Override
                public void onFinished() {
                    hideLoading(member_progress, progress_image);
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    int status = obt.optInt("status");
                    if (status == 200) {
                        String data = obt.optString("data");
                        // Parsed into the same bean type as getData's result, but kept separately
                        // so info still holds the last pie-mode data.
                        zxsinfo = FastJsonTools.getBean(data, MemberHomeInfo.class);
                        if (zxsinfo != null) {
                            // The bar chart replaces the pie chart for this mode; getData's
                            // success path switches them back.
                            bar_member.setVisibility(View.VISIBLE);
                            pcv_member.setVisibility(View.GONE);
                            updateList(zxsinfo);
                        } else {
                            scrollview_member.setVisibility(View.GONE);
                            view_member_netmessage.setVisibility(View.VISIBLE);
                            view_member_netmessage.showNetError(mActivity.getResources().getString(R.string.net_error));
                        }
                    } else {
                        scrollview_member.setVisibility(View.GONE);
                        view_member_netmessage.setVisibility(View.VISIBLE);
                        view_member_netmessage.showNetError(mActivity.getResources().getString(R.string.net_error));
                    }
                }

            });
        } else {
            // As in getData, no request is made, so the loader is hidden here instead of in
            // onFinished.
            hideLoading(member_progress, progress_image);
            scrollview_member.setVisibility(View.GONE);
            view_member_netmessage.setVisibility(View.VISIBLE);
            view_member_netmessage.showNetError(getResources().getString(R.string.net_error));
        }
    }

    /**
     * Plays the role of updateView for the bar chart. With no designer selected it rebuilds the
     * bars and shows the total as 共N人. With one selected it keeps the bars and labels the total
     * with designerName.
     */
    protected void updateList(MemberHomeInfo zxsinfo) {
        scrollview_member.setVisibility(View.VISIBLE);
        if (!isZxsSore) {
            // bdList is refilled in place from designerList, so bar positions stay aligned with
            // the list the bar click handler reads.
            bdList.clear();
            if (zxsinfo.designerList != null) {
                bdList.addAll(zxsinfo.designerList);
            }
            if (bdList != null) {
                bar_member.setItems(bdList);
            }
            tv_allmember.setText("共" + zxsinfo.sum + "人");
        } else {
            // If designerName is empty, the total shows only the count, for example 7人 when sum is
            // 7.
            if (!TextUtils.isEmpty(designerName)) {
                tv_allmember.setText(designerName + zxsinfo.sum + "人");
            } else {
                tv_allmember.setText(zxsinfo.sum + "人");
            }
        }

        // The member list is replaced exactly as in updateView; a null userList leaves the grid
        // empty.
        mList.clear();
        List<NewMemInfo> userList = zxsinfo.userList;
        if (userList != null) mList.addAll(userList);

        mAdapter.updateList(mList);
    }
}
