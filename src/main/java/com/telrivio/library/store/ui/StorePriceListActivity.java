/*
 * Shows service price categories as swipeable tabs, one page per StorePriceInfo. bindEvent wires
 * the pager and its TabPageIndicator to an empty list, reads branchId or userId from the launching
 * Intent and calls getData. getData sends an HTTP request and, on a 200 status, replaces
 * priceInfos with the parsed list and tells both the adapter and the indicator to refresh. The
 * loading, error and no-data views are switched along the way, and the refresh button hides the
 * error view and repeats the request.
 */
package com.telrivio.library.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.store.bean.StorePriceInfo;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.ToastUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StorePriceListActivity extends BaseActivity implements OnClickListener {

    private ImageButton btn_back;
    private TabPageIndicator indicator;
    private TextView tv_title;
    /**
     * The pager adapter reads this list for counts, titles and pages; a parsed response replaces
     * it wholesale.
     */
    private List<StorePriceInfo> priceInfos;
    private View loading;
    private ViewPager vp_movie;
    private PriceFragmentPagerAdapter pagerAdapter;
    private String branchId;
    private View rl_error;
    private Button btn_refresh;
    private String userId;
    private TextView tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity_price_list);
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        loading = findViewById(R.id.loading);
        vp_movie = (ViewPager) findViewById(R.id.vp_movie);
        rl_error = findViewById(R.id.error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
    }

    @Override
    protected void bindEvent() {
        tv_title.setText(getString(R.string.msc_jiamubiao));
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        // The list must exist before the adapter and indicator are wired, since they call
        // getCount, which reads priceInfos; an empty list gives zero pages until data arrives.
        priceInfos = new ArrayList<StorePriceInfo>();
        pagerAdapter = new PriceFragmentPagerAdapter(getSupportFragmentManager());
        vp_movie.setAdapter(pagerAdapter);
        indicator.setViewPager(vp_movie);
        Intent intent = getIntent();
        // When both extras are present, branchId is the one sent; see getData.
        branchId = intent.getStringExtra("branchId");
        userId = intent.getStringExtra("userId");
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_refresh) {
            rl_error.setVisibility(View.GONE);
            getData();
        }
    }

    private void getData() {
        // Without a network only the error view is shown; the refresh button calls back here.
        boolean hasNetwork = NetUtils.hasNetwork(this);
        if (!hasNetwork) {
            rl_error.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.VISIBLE);
            String url = "http://api.pricelist.example/app/PartyBranchInfo/getServicesAndTariff";
            RequestParams params = new RequestParams(url);
            // branchId is sent when present, otherwise userId; with neither, a toast shows, the
            // loading view is hidden and no request is made.
            if(branchId != null) {
                params.addBodyParameter("branchId", branchId);
            } else if(userId != null) {
                params.addBodyParameter("userId", userId);
            } else {
                ToastUtils.showShort(this, getString(R.string.jmb_canshucw));
                loading.setVisibility(View.GONE);
                return;
            }
            CommonCallback<JSONObject> callback = new CommonCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject result) {
                    loading.setVisibility(View.GONE);
                    // optInt gives 0 when status is missing, so such a response lands in the
                    // data-error toast branch.
                    int status = result.optInt("status");
                    if (status == 200) {
                        String data = result.optString("data");
                        priceInfos = FastJsonTools.getBeans(data, StorePriceInfo.class);
                        // Both notify calls are needed: the adapter rebuilds its pages and the
                        // indicator rebuilds its tabs from the same list.
                        if (priceInfos != null && priceInfos.size() > 0) {
                            pagerAdapter.notifyDataSetChanged();
                            indicator.notifyDataSetChanged();
                        } else {
                            tv_no_data.setVisibility(View.VISIBLE);
                            vp_movie.setVisibility(View.GONE);
                            tv_no_data.setText(getString(R.string.jmb_zanwujmb));
                        }
                    } else {
                        ToastUtils.showShort(StorePriceListActivity.this, getString(R.string.data_error));
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Loading is hidden and the error view shown, so the user can retry through
                    // the refresh button.
                    loading.setVisibility(View.GONE);
                    rl_error.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinished() {

                }
            };
            cancelable = x.http().get(params, callback);
        }
    }

    /**
     * Supplies one StorePriceListFragment per StorePriceInfo and uses its attrName as the tab
     * title, all read from the activity's current priceInfos.
     */
    class PriceFragmentPagerAdapter extends FragmentPagerAdapter {

        public PriceFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            StorePriceInfo priceInfo = priceInfos.get(position);
            return StorePriceListFragment.newInstance(priceInfo);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For any position below the list size the modulo leaves it unchanged, for example 2 %
            // 3 is 2.
            return (CharSequence) (priceInfos.get(position % priceInfos.size()).getAttrName());
        }

        @Override
        public int getCount() {
            return priceInfos.size();
        }
    }
}
