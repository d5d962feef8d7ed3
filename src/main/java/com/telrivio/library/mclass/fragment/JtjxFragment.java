/*
 * Fetches a list of video categories and shows them in a sticky-header grid, with a progress view
 * while loading and a NetMessageView for errors or an empty result. onCreateView inflates the
 * layout, then initUI finds the views and wires retry, then bindEvent builds the adapter, attaches
 * the click handlers and starts the first request. getDataFromNet sends a GET with the stored user
 * id and outType 3 and logs the response. procressData turns the category array into one flat
 * list, hasHeaderIdList, and noData decides whether the grid or the empty view is shown. The
 * adapter and both click handlers work from hasHeaderIdList by position.
 */
package com.telrivio.library.mclass.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mclass.adapter.MyClassAdapter;
import com.telrivio.library.mclass.bean.VideoClassItem;
import com.telrivio.library.mclass.bean.VideoItem;
import com.telrivio.library.mclass.ui.NewMyClassActivity;
import com.telrivio.library.mclass.ui.ShowAllActivity;
import com.telrivio.library.mclass.ui.VideoDetailsActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.view.NetMessageView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JtjxFragment extends BaseFragment {
    /**
     * Assigned in onAttach through a cast, so the host must be a NewMyClassActivity or attaching
     * throws ClassCastException.
     */
    private NewMyClassActivity activity;
    private View mView;
    private StickyGridHeadersGridView sgsg_myclass;
    private NetMessageView view_fragment_netmessage;
    /**
     * Items shown in the grid, in category order; rebuilt from scratch on every successful
     * response.
     */
    private List<VideoItem> hasHeaderIdList;
    private MyClassAdapter mAdapter;
    /**
     * Shown while a request is in flight and hidden in onFinished or when there is no network.
     */
    private View progress;

    @Override
    public void onAttach(Activity activity) {
        this.activity = (NewMyClassActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: bindEvent reads sgsg_myclass and progress, which are only set by
        // initUI.
        mView = inflater.inflate(R.layout.mclass_myclass_content, null);
        initUI();
        bindEvent();
        return mView;
    }

    protected void getDataFromNet() {
        // If there is no network, nothing is requested; progress is hidden and the error view with
        // its retry action takes the grid's place.
        if (NetUtils.hasNetwork(activity)) {
            String url = "http://api.school.example/app/perfectSchool/findOneSortAndContentForTeaching";
            RequestParams parmas = new RequestParams(url);
            parmas.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));
            // The endpoint and userId source are the same as in DsjtFragment, but outType is 3.
            parmas.addBodyParameter("outType", String.valueOf(3));
            x.http().get(parmas, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    // Logs the whole response body through the xUtils LogUtil before it is parsed.
                    LogUtil.i(result);
                    procressData(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On a request error, the data error text is shown and the grid is hidden.
                    view_fragment_netmessage.setVisibility(View.VISIBLE);
                    view_fragment_netmessage.showNetError(activity.getResources().getString(R.string.data_error));
                    sgsg_myclass.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Runs after the request ends, so progress is hidden after both success and
                    // error.
                    progress.setVisibility(View.GONE);
                }
            });
        } else {
            progress.setVisibility(View.GONE);
            view_fragment_netmessage.setVisibility(View.VISIBLE);
            view_fragment_netmessage.showNetError();
            sgsg_myclass.setVisibility(View.GONE);
        }
    }

    /**
     * Only status 200 fills the grid, and any other status or a body that is not JSON shows the
     * data error.
     */
    protected void procressData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.optInt("status");
            if (status == 200) {
                String data = jsonObject.optString("data");
                // The data string is parsed as a JSON array into VideoClassItem objects.
                List<VideoClassItem> ml = FastJsonTools.getBeans(data, VideoClassItem.class);
                // Emptied before refilling; without this, each retry would add the same items
                // again.
                hasHeaderIdList.clear();
                for (int i = 0; i < ml.size(); i++) {
                    // Categories whose list is null are skipped, yet the index i still advances,
                    // so groupId values can have gaps.
                    if (ml.get(i).list != null) {
                        int count = ml.get(i).list.size();
                        // A category with three or more items contributes exactly its first three,
                        // flagged isShow true; one with fewer contributes all of them, flagged
                        // false. For example, five items give three entries with isShow true,
                        // while two items give two entries with false.
                        if (count > 2) {
                            for (int n = 0; n < 3; n++) {
                                ml.get(i).list.get(n).isShow = true;
                                // groupId is the category's position in the response, and the sort
                                // id and name are copied down so that each item holds its header's
                                // data.
                                ml.get(i).list.get(n).groupId = i;
                                ml.get(i).list.get(n).sortId = ml.get(i).sortId;
                                ml.get(i).list.get(n).sortName = ml.get(i).sortName;
                                hasHeaderIdList.add(ml.get(i).list.get(n));
                            }
                        } else {
                            for (int m = 0; m < count; m++) {
                                ml.get(i).list.get(m).isShow = false;
                                ml.get(i).list.get(m).groupId = i;
                                ml.get(i).list.get(m).sortId = ml.get(i).sortId;
                                ml.get(i).list.get(m).sortName = ml.get(i).sortName;
                                hasHeaderIdList.add(ml.get(i).list.get(m));
                            }
                        }
                    }
                }
                // The adapter is updated before noData checks the list size.
                mAdapter.updateDate(hasHeaderIdList);
                noData();
            } else {
                sgsg_myclass.setVisibility(View.GONE);
                view_fragment_netmessage.setVisibility(View.VISIBLE);
                view_fragment_netmessage.showNetError(activity.getResources().getString(R.string.data_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sgsg_myclass.setVisibility(View.GONE);
            view_fragment_netmessage.setVisibility(View.VISIBLE);
            view_fragment_netmessage.showNetError(activity.getResources().getString(R.string.data_error));
        }
    }

    private void noData() {
        // A size of zero after parsing, for example an empty array or categories with no items,
        // shows the empty view instead of the grid.
        if (hasHeaderIdList.size() < 1) {
            view_fragment_netmessage.setVisibility(View.VISIBLE);
            view_fragment_netmessage.showEmpty();
            sgsg_myclass.setVisibility(View.GONE);
        } else {
            view_fragment_netmessage.setVisibility(View.GONE);
            sgsg_myclass.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initUI() {
        sgsg_myclass = (StickyGridHeadersGridView) mView.findViewById(R.id.sgsg_myclass);
        view_fragment_netmessage = (NetMessageView) mView.findViewById(R.id.view_fragment_netmessage);
        progress = mView.findViewById(R.id.progress);
        view_fragment_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // Retry hides the message view, shows progress and repeats the request.
                view_fragment_netmessage.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                getDataFromNet();
            }
        });
    }

    @Override
    protected void bindEvent() {
        // Only created when null, so a rebuilt view reuses the existing list.
        if (hasHeaderIdList == null) {
            hasHeaderIdList = new ArrayList<>();
        }
        mAdapter = new MyClassAdapter(activity, new MyClassAdapter.RecommendAdapterBack() {
            @Override
            public void clickMore(int position) {
                // clickMore receives a position in hasHeaderIdList and passes that item's sortName
                // and sortId on to ShowAllActivity.
                Intent intent = new Intent(activity, ShowAllActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("showall_title", hasHeaderIdList.get(position).sortName);
                bundle.putString("showall_sortId", hasHeaderIdList.get(position).sortId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        sgsg_myclass.setAdapter(mAdapter);
        sgsg_myclass.setOnHeaderClickListener(mAdapter);
        sgsg_myclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i in hasHeaderIdList gives the name and contentID passed to
                // VideoDetailsActivity.
                Intent intent = new Intent(activity, VideoDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", hasHeaderIdList.get(i).name);
                bundle.putString("contentID", hasHeaderIdList.get(i).contentID);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The first request is sent only after the adapter and both click listeners are attached.
        progress.setVisibility(View.VISIBLE);
        getDataFromNet();
    }
}
