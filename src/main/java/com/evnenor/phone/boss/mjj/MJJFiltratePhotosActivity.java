/*
 * Shows a paged, pull-to-refresh grid of photos filtered either by one user or by one tag keyword,
 * chosen by the "isUser" extra of the launching intent. bindEvent reads the extras, fills the
 * matching header, wires the listeners, shows a progress dialog and makes the first request.
 * getData posts the filter and page number to the findShowPics endpoint, and its callback updates
 * the shared paging fields and the photosTags list that the adapter renders. Returning with
 * RESULT_OK from the album screen, or from a detail screen that reports a deletion, asks the grid
 * to refresh again.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.mjj.adapter.MJJFiltratePhotosAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.FastJsonTools;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MJJFiltratePhotosActivity extends BaseActivity implements
        View.OnClickListener {
    private Button btn_left;
    private TextView tv_title;
    private Button btn_right;
    private PullToRefreshGridView gv_photos;
    private TextView tv_error;
    private RelativeLayout rl_error;
    private Button btn_refresh;

    /**
     * Holds every page loaded so far: page 0 replaces its contents and later pages append to it.
     * Item clicks index into it by grid position, so it must stay in step with what the adapter
     * was last given.
     */
    private List<MJJPhotosTag> photosTags;
    private MJJFiltratePhotosAdapter mAdapter;
    private Dialog mDialog;
    /**
     * Request codes used to tell the two returning screens apart in onActivityResult.
     */
    private final int UPLOADING = 1001;
    private final int UPDATE = 1002;
    /**
     * The most recent request, kept so that getData and onDestroy can cancel it while it is still
     * running.
     */
    private HttpHandler<String> httpHandler = null;

    private String userId;
    private String keyword;
    /**
     * Zero-based page sent as pageNo. When it is 0, a successful response replaces the list
     * instead of appending to it.
     */
    private int page = 0;// 当前页码
    /**
     * Page size reported by the server, 0 until the first successful response. Pull-up uses it to
     * work out the next page.
     */
    private int pageSize = 0;// 每页条数
    /**
     * Starts at 1 so that only page 0 counts as valid before the server reports the real page
     * count.
     */
    private int totalPage = 1;// 总页数
    private String totalResult = "";// 记录数
    private boolean isUser = false;// 判断是跳转过来的用户还是标签

    // 下面是标签和用户信息
    private LinearLayout ll_tag;
    private TextView tv_count1;
    private TextView tv_tag;
    private RelativeLayout rl_user;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_count2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjj_activity_photos_filtrate);
        initView();
        bindEvent();
    }

    private void initView() {
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);

        btn_right = (Button) findViewById(R.id.btn_right);
        gv_photos = (PullToRefreshGridView) findViewById(R.id.gv_photos);
        tv_error = (TextView) findViewById(R.id.tv_error);
        rl_error = (RelativeLayout) findViewById(R.id.error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
        tv_count1 = (TextView) findViewById(R.id.tv_count1);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_count2 = (TextView) findViewById(R.id.tv_count2);

    }

    private void bindEvent() {
        // The intent extras are read once here, and isUser decides whether userId or keyword is
        // filled in and later sent as the filter.
        isUser = getIntent().getBooleanExtra("isUser", false);
        if (isUser) {
            // 判断是用户
            userId = getIntent().getStringExtra("userId");
            String photo = getIntent().getStringExtra("photo");
            String name = getIntent().getStringExtra("name");

            // The upload button is shown only when the profile's userId equals the logged-in
            // user's id, so users can post only to their own profile.
            if (userId.equals(ApplicationEx.getInstance().getBossInfo()
                    .getUserId())) {// 是不是本人，如果是则发照片
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setOnClickListener(this);
            }

            rl_user.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(photo, iv_head);
            tv_name.setText(name);
            tv_title.setText(name);
        } else {
            // 是标签

            keyword = getIntent().getStringExtra("keyword");
            ll_tag.setVisibility(View.VISIBLE);
            tv_title.setText("标签—" + keyword);
            tv_tag.setText(keyword);

        }
        btn_left.setOnClickListener(this);

        btn_refresh.setOnClickListener(this);

        // BOTH enables both pull directions: pulling down reloads from the first page and pulling
        // up loads the next page.
        gv_photos.setMode(PullToRefreshBase.Mode.BOTH);
        photosTags = new ArrayList<MJJPhotosTag>();
        mAdapter = new MJJFiltratePhotosAdapter(this);
        gv_photos.setAdapter(mAdapter);
        gv_photos.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void
            onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting to 0 makes the success callback clear the list before adding the new
                // items.
                page = 0;
                getData();
            }

            @Override
            public
                    void
                    onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The next page index comes from how many items are already loaded and the
                // server's page size.
                page = PageUtil.getPage(photosTags.size(), pageSize);
                // Pages are zero-based, so the last valid index is totalPage - 1. For example,
                // with totalPage 3 a computed page of 3 sends message 1, which shows a toast and
                // stops the refresh indicator instead of making a request.
                if (page > totalPage - 1) {
                    handler.sendEmptyMessage(1);
                } else {
                    getData();
                }
            }
        });

        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public
                    void
                    onItemClick(AdapterView<?> adapterView, View view,
                            int position, long arg3) {

                Intent intent = new Intent(MJJFiltratePhotosActivity.this,
                        MJJPhotosDetail.class);
                intent.putExtra("photoId",
                        photosTags.get(position).getPhotoId());
                // The detail screen is opened for a result so it can report a deletion back to
                // this screen.
                startActivityForResult(intent, UPDATE);

            }
        });

        // The dialog is shown only for the first load, and both callbacks dismiss it whichever way
        // the request ends.
        mDialog = LDialogs.alertProgress(this);
        mDialog.show();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.btn_right:
            Intent intent = new Intent(this, MJJPhotoAlbumActivity.class);
            startActivityForResult(intent, UPLOADING);
            break;
        case R.id.btn_refresh:
            // Retries with the current page value and hides the error panel while the request
            // runs.
            getData();
            rl_error.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }

    /**
     * This Handler is created on the main thread while the activity is constructed. Message 1 ends
     * a pull-up that has nothing left to load, and message 2 re-renders the list with false after
     * the delay set up in onSuccess.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                ToastUtil.show(MJJFiltratePhotosActivity.this, "没有更多数据");
                gv_photos.onRefreshComplete();
                break;
            case 2:
                mAdapter.updateToList(photosTags, false);
                break;
            }
        };
    };

    private void getData() {
        // A request that is neither failed, succeeded nor cancelled is still running. It is
        // cancelled so that its late response cannot overwrite the list with data for another
        // page.
        if (httpHandler != null
                && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
        String url = Config.URL + "PhotoShow/findShowPics";
        RequestParams params = new RequestParams();
        if (isUser) {
            params.addBodyParameter("userId", userId);
        } else {
            params.addBodyParameter("keyword", keyword);

        }
        params.addBodyParameter("suppUserId", ApplicationEx.getInstance()
                .getBossInfo().getUserId());
        params.addBodyParameter("pageNo", String.valueOf(page));
        // The request always asks for 15 items, but paging uses the pageSize value the server
        // sends back.
        params.addBodyParameter("pageSize", "15");
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                try {

                    JSONObject object = new JSONObject(responseInfo.result);
                    // Any status other than 200 shows the error panel and leaves the list as it
                    // was.
                    if (object.optInt("status") == 200) {
                        JSONObject data = object.optJSONObject("data");
                        // These fields are overwritten on every successful response, so pull-up
                        // always works from the latest totals.
                        pageSize = data.optInt("pageSize");
                        totalPage = data.optInt("totalPage");
                        totalResult = data.optString("totalResult");

                        if (isUser) {
                            tv_count2.setText(totalResult);

                        } else {
                            tv_count1.setText(totalResult);

                        }

                        String pageItems = data.optString("pageItems");
                        List<MJJPhotosTag> pts = FastJsonTools.getBeans(
                                pageItems, MJJPhotosTag.class);
                        // A null parse result is treated as an empty page, so the clear and append
                        // steps below never see null.
                        if (pts == null) {
                            pts = new ArrayList<MJJPhotosTag>();
                        }
                        // A first page replaces the list. A later page that comes back empty only
                        // shows the "no more data" toast.
                        if (page == 0) {
                            photosTags.clear();
                        } else {
                            if (pts.size() == 0) {
                                ToastUtil.show(MJJFiltratePhotosActivity.this,
                                        "没有更多数据");

                            }

                        }
                        photosTags.addAll(pts);
                        // 只有一条数据时先刷新一次，再延时刷新
                        if (pts.size() == 1) {
                            mAdapter.updateToList(photosTags, true);

                            handler.sendEmptyMessageDelayed(2, 300);// 延时刷新
                        } else {
                            mAdapter.updateToList(photosTags, false);
                        }

                        // Runs only after a successful parse, so the empty-state text reflects the
                        // list that was just rendered.
                        noDate();

                    } else {
                        rl_error.setVisibility(View.VISIBLE);

                    }
                    // The refresh indicator is stopped on every path; otherwise it would keep
                    // spinning after the request has finished.
                    gv_photos.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    gv_photos.onRefreshComplete();
                    rl_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                gv_photos.onRefreshComplete();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                rl_error.setVisibility(View.VISIBLE);
            }
        };
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
                params, callBack);
    }

    /**
     * Shows the empty-state text when no photos are loaded at all, and hides it as soon as there
     * is at least one.
     */
    private void noDate() {
        if (photosTags.size() < 1) {
            tv_error.setVisibility(View.VISIBLE);
        } else {
            tv_error.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a running request keeps its callback from touching the views after the
        // activity is destroyed.
        if (httpHandler != null
                && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
    }

    @Override
    protected
            void
            onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of either screen changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UPLOADING) {// 从相册发照片返回
                Toast.makeText(getApplicationContext(), "======刷新啦啦啦啦=====",
                        Toast.LENGTH_SHORT).show();

                // After an upload from the album, the grid is set refreshing so the new photo is
                // fetched.
                gv_photos.setRefreshing();

            } else if (requestCode == UPDATE) {// 从照片详情返回

                // The detail screen sets "isDel" to report that it deleted the photo. Only then is
                // the grid refreshed.
                boolean isDel = data.getBooleanExtra("isDel", false);
                if (isDel) {

                    gv_photos.setRefreshing();
                }
            }
        }
    }
}
