/*
 * Lets the logged-in user pick services from price tabs and add them to a running selection. On
 * creation it requests a list of StorePriceInfo for the user ID stored in shared preferences. Each
 * entry becomes one tab whose page is a BossFuWuFragment built from that entry. Selections for the
 * current visit live in the static Bimp.BKList2, which is cleared when the screen opens. Pressing
 * confirm merges BKList2 into Bimp.BKList, adding counts for services that are already present,
 * and the back button closes the screen without merging. An error, an empty list or no network
 * hides the tabs and shows a message view whose refresh runs the request again.
 */
package com.telrivio.library.mstore.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.fragment.BossFuWuFragment;
import com.telrivio.library.store.bean.StorePriceInfo;
import com.telrivio.library.store.bean.StorePriceService;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BossFuWuUI extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back;
    private TextView tv_title;
    private TextView tv_right;
    private View base_progress;
    private ImageView progress_image;
    private NetMessageView view_base_netmessage;
    private FrameLayout frame_fuwu;
    private TabPageIndicator boss_fuwu_indicator;
    private ViewPager boss_fuwu_viewpager;
    private TabPageIndicatorAdapter adapter;
    /**
     * Backs the pager adapter. It is replaced by a new list on success, so both the adapter and
     * the indicator are notified afterwards.
     */
    private List<StorePriceInfo> priceInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boss_fuwuui);
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        // Clearing here means that the confirm-time merge covers only what was added to BKList2
        // after this screen opened.
        Bimp.BKList2.clear();
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.msc_jiamubiao));
        tv_right.setText(getResources().getString(R.string.dsjt_queding));
        tv_right.setVisibility(View.VISIBLE);
        frame_fuwu = (FrameLayout) findViewById(R.id.frame_fuwu);
        boss_fuwu_indicator = (TabPageIndicator) findViewById(R.id.boss_fuwu_indicator);
        boss_fuwu_viewpager = (ViewPager) findViewById(R.id.boss_fuwu_viewpager);
        base_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                showLoading(base_progress, progress_image);
                getData();
            }
        });
    }

    @Override
    protected void bindEvent() {
        // The adapter reads priceInfos.size() in getCount, so the list must exist before
        // setAdapter, or that call would dereference null.
        if (priceInfos == null) priceInfos = new ArrayList<StorePriceInfo>();
        btn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        boss_fuwu_viewpager.setAdapter(adapter);
        boss_fuwu_indicator.setViewPager(boss_fuwu_viewpager);
        showLoading(base_progress, progress_image);
        getData();
    }

    private void getData() {
        if (NetUtils.hasNetwork(this)) {
            String url = "http://api.shop.example/evnenor/PartyBranchInfo/getServicesAndTariff";
            RequestParams params = new RequestParams(url);
            // The user ID is read from shared preferences under the key "userUsreid".
            params.addBodyParameter("userId", SPUtils.getSharePreStr(BossFuWuUI.this, "userUsreid"));
            Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Any request error hides both the frame and the pager and shows the
                    // data-error message.
                    frame_fuwu.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
                    boss_fuwu_viewpager.setVisibility(View.GONE);
                }

                @Override
                public void onFinished() {
                    hideLoading(base_progress, progress_image);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    if (result.optInt("status") == 200) {
                        String data = result.optString("data");
                        // getBeans may yield null, so null and an empty list both lead to the
                        // empty-state message rather than to tabs.
                        priceInfos = FastJsonTools.getBeans(data, StorePriceInfo.class);
                        if (priceInfos != null && priceInfos.size() > 0) {
                            frame_fuwu.setVisibility(View.VISIBLE);
                            boss_fuwu_viewpager.setVisibility(View.VISIBLE);
                            view_base_netmessage.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            // The indicator keeps its own tab views, so it needs its own notify
                            // call alongside the adapter's to show the new titles.
                            boss_fuwu_indicator.notifyDataSetChanged();
                        } else {
                            frame_fuwu.setVisibility(View.GONE);
                            boss_fuwu_viewpager.setVisibility(View.GONE);
                            view_base_netmessage.setVisibility(View.VISIBLE);
                            view_base_netmessage.showEmpty(getResources().getString(R.string.msc_zanwujiamubiao));
                        }
                    } else {
                        frame_fuwu.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        boss_fuwu_viewpager.setVisibility(View.GONE);
                        view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
                    }
                }
            };
            // The request handle is kept in the inherited cancelable field.
            cancelable = x.http().get(params, callback);
        } else {
            // No request is made offline, so onFinished will not run; loading is hidden here
            // instead.
            hideLoading(base_progress, progress_image);
            frame_fuwu.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
            boss_fuwu_viewpager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            this.finish();
        } else if (v.getId() == R.id.tv_right) {
            // 将本次选择的服务合并到服务项的最终集合中，已有的服务累加数量
            for (int i = 0; i < Bimp.BKList2.size(); i++) {
                boolean isHave = false;
                for (StorePriceService service : Bimp.BKList) {
                    // Services are matched by serviceId. For example, if BKList holds A with count
                    // 2 and BKList2 holds A with count 3 and B with count 1, then A becomes 5 and
                    // B is appended.
                    if (service.getServiceId().equals(Bimp.BKList2.get(i).getServiceId())) {
                        isHave = true;
                        int number = Bimp.BKList2.get(i).getServicecount() + service.getServicecount();
                        service.setServicecount(number);
                        break;
                    }
                }
                // This appends the BKList2 object itself, so until BKList2 is cleared both lists
                // point to that same instance.
                if (!isHave) Bimp.BKList.add(Bimp.BKList2.get(i));
            }
            // Confirm always closes the screen, even when BKList2 was empty and nothing was
            // merged.
            this.finish();
        }
    }

    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // and reuses that fragment afterwards.
            StorePriceInfo priceInfo = priceInfos.get(position);
            return BossFuWuFragment.newInstance(priceInfo);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getCount returns the list size, so position is always below it and the modulo leaves
            // position unchanged.
            return priceInfos.get(position % priceInfos.size()).getAttrName();
        }

        @Override
        public int getCount() {
            return priceInfos.size();
        }
    }

}
