/*
 * Shows a paged, pull-to-refresh list of remarks fetched for the infoId and type passed in the
 * launching Intent. onCreate runs initUI, which reads the extras and finds the views, then
 * bindEvent, which creates the list and adapter and starts the first fetch; bindEvent must come
 * after initUI because it uses the views found there. getData requests the page held in page, and
 * its success callback either replaces the shared photosTags list (page 0) or appends to it, then
 * passes it to the adapter and lets noData choose between the list and the NetMessageView.
 * Pull-down, pull-up and the retry in NetMessageView all go back through getData, and the Handler
 * ends the refresh animation and shows the no-more-data toast.
 */
package com.telrivio.library.mjj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.adapter.MJJRemarkAdapter;
import com.telrivio.library.mjj.bean.MJJRemarkInfo;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MJJRemark extends BaseActivity implements View.OnClickListener {

    private NetMessageView view_sup_netmessage;
    private View mjj_sup_back;
    private View sup_progress;
    private ImageView progress_image;
    private PullToRefreshListView listview;
    private MJJRemarkAdapter adapter;
    private String infoId;
    private String type;
    /**
     * Zero-based page number sent as pageNo; reset to 0 for a fresh load and recomputed from the
     * loaded count on pull-up.
     */
    private int page = 0;
    /**
     * Items per page as last reported by the server; stays 0 until the first successful response.
     */
    private int pageSize = 0;
    /**
     * Page count from the last response; it starts at 1 so that before any reply only page 0 is in
     * range.
     */
    private int totalPage = 1;
    /**
     * All remarks loaded so far across pages, read by the item click handler, noData and the
     * adapter; it is created in bindEvent, so it is null before that.
     */
    private ArrayList<MJJRemarkInfo> photosTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newfragment_mjj_sup);
        initUI();
        bindEvent();
    }

    @Override
    public void onClick(View v) {
        // Result code 4 is set here and on the hardware back key, so the caller gets the same
        // result either way.
        if (v.getId() == R.id.mjj_sup_back) {
            setResult(4);
            finish();
        }
    }

    // 监听系统后退键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(4);
            finish();
            // Returning true stops the framework's default back handling from running after this
            // finish.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initUI() {
        infoId = getIntent().getStringExtra("infoId");
        type = getIntent().getStringExtra("type");
        // Empty extras become null, so getData sends infoId and type only when they carry text.
        infoId = !TextUtils.isEmpty(infoId) ? infoId : null;
        type = !TextUtils.isEmpty(type) ? type : null;

        mjj_sup_back = findViewById(R.id.mjj_sup_back);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
        // page; see bindEvent.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        TextView mode_title = (TextView) findViewById(R.id.mode_title);
        mode_title.setText(getResources().getString(R.string.mjj_pinglun));

        sup_progress = findViewById(R.id.sup_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_sup_netmessage = (NetMessageView) findViewById(R.id.view_sup_netmessage);

        // Retry from the error or empty view: shows the spinner, hides the message view and
        // reloads from the first page.
        view_sup_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                showLoading(sup_progress, progress_image);
                view_sup_netmessage.setVisibility(View.GONE);
                page = 0;
                getData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                Intent intent = new Intent(MJJRemark.this,
                        MJJPhotosDetail.class);
                // position counts the pull-to-refresh header row, so the first remark is at
                // position 1 and maps to index 0.
                intent.putExtra("photoId", photosTags.get(position - 1).photoId);
                startActivity(intent);
            }
        });
    }


    private void getData() {
        if (NetUtils.hasNetwork(this)) {
            String url = "http://api.photo-service.example/evnenor//PhotoInfo/findPhotoRemarksByPhotoInfo/";
            RequestParams params = new RequestParams(url);
            // The request carries infoId and type only when non-empty, the user id stored in
            // shared preferences under "userUsreid", and the zero-based page.
            if (!TextUtils.isEmpty(infoId)) {
                params.addBodyParameter("infoId", infoId);
            }
            if (!TextUtils.isEmpty(type)) {
                params.addBodyParameter("type", type);
            }
            params.addBodyParameter("userId",
                    SPUtils.getSharePreStr(MJJRemark.this, "userUsreid"));
            params.addBodyParameter("pageNo", String.valueOf(page));
            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String arg0) {
                    // The refresh animation is ended before parsing, so it stops even when the
                    // response is rejected or cannot be parsed.
                    listview.onRefreshComplete();
                    try {
                        JSONObject object = new JSONObject(arg0);
                        // Only status 200 counts as success; any other status, or a body that is
                        // not JSON, hides the list and shows the data error message.
                        if (object.optInt("status") == 200) {
                            JSONObject data = object.optJSONObject("data");
                            // pageSize and totalPage are kept for the next pull-up, where they
                            // decide which page to ask for and whether any is left.
                            pageSize = data.optInt("pageSize");
                            totalPage = data.optInt("totalPage");
                            String pageItems = data.optString("pageItems");
                            List<MJJRemarkInfo> pts = FastJsonTools.getBeans(
                                    pageItems, MJJRemarkInfo.class);
                            // Page 0 replaces the list; a later page that comes back empty
                            // triggers the no-more-data toast, and appending its zero items leaves
                            // the list unchanged.
                            if (page==0) {
                                photosTags.clear();
                            }else if (pts.size() == 0) {
                                handler.sendEmptyMessage(0);
                            }
                            photosTags.addAll(pts);
                            adapter.updateToList(photosTags);
                            noData();
                        } else {
                            listview.setVisibility(View.GONE);
                            view_sup_netmessage.setVisibility(View.VISIBLE);
                            view_sup_netmessage.showNetError(getResources()
                                    .getString(R.string.data_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listview.setVisibility(View.GONE);
                        view_sup_netmessage.setVisibility(View.VISIBLE);
                        view_sup_netmessage.showNetError(getResources()
                                .getString(R.string.data_error));
                    }
                }

                @Override
                public void onFinished() {
                    hideLoading(sup_progress, progress_image);
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // On a transport error the error view replaces the list; photosTags is not
                    // cleared, so a later successful load shows the items again through noData.
                    listview.onRefreshComplete();
                    listview.setVisibility(View.GONE);
                    view_sup_netmessage.setVisibility(View.VISIBLE);
                    view_sup_netmessage.showNetError(getResources().getString(
                            R.string.data_error));
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }
            });
        } else {
            // Offline, no request is made; message 1 has no case in the Handler, so it only ends
            // the refresh animation before the network error view replaces the list.
            hideLoading(sup_progress, progress_image);
            handler.sendEmptyMessage(1);
            listview.setVisibility(View.GONE);
            view_sup_netmessage.setVisibility(View.VISIBLE);
            view_sup_netmessage.showNetError();
        }
    }

    /**
     * Decides from the loaded list alone: an empty list shows the empty state in the message view,
     * otherwise the list is shown and the message view hidden.
     */
    protected void noData() {
        if (photosTags.size() < 1) {
            listview.setVisibility(View.GONE);
            view_sup_netmessage.setVisibility(View.VISIBLE);
            view_sup_netmessage.showEmpty();
        } else {
            listview.setVisibility(View.VISIBLE);
            view_sup_netmessage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvent() {
        mjj_sup_back.setOnClickListener(this);
        // Pull-down restarts at page 0; pull-up asks PageUtil for the next page from the number of
        // items loaded and the last pageSize.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = PageUtil.getPage(photosTags.size(), pageSize);
                // Pages are zero-based, so with totalPage 3 the valid pages are 0 to 2; a computed
                // page of 3 sends message 0 instead of a request.
                if (page > totalPage-1) {
                    handler.sendEmptyMessage(0);
                } else {
                    getData();
                }
            }
        });
        // The list and adapter are created before the first getData because the success callback
        // writes into both.
        photosTags = new ArrayList<MJJRemarkInfo>();
        adapter = new MJJRemarkAdapter(this);
        listview.setAdapter(adapter);
        page = 0;
        showLoading(sup_progress, progress_image);
        getData();
    }

    /**
     * Every message ends the pull refresh; message 0 also shows the no-more-data toast, and any
     * other value, such as the 1 sent when offline, does nothing more.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listview.onRefreshComplete();
            switch (msg.what) {
            case 0:
                ToastUtils.showShort(MJJRemark.this,
                        getResources().getString(R.string.data_nomore));
                break;
            default:
                break;
            }
        };
    };
}
