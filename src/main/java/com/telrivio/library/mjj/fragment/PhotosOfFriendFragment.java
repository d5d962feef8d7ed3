/*
 * Shows a paged list of photo entries from a remote HTTP service in two interchangeable views: a
 * pull-to-refresh grid and a pull-to-refresh pager of full-size page fragments. Both views read
 * the one shared list photosTags. getData requests the page held in the page field, and
 * procressData either replaces or extends the list, notifies both adapters and lets noData pick
 * which view is visible. Like and follow taps coming from the grid adapter pass a login check,
 * then post requests that patch the tapped entry in place. Two broadcast receivers and results
 * from the detail screen either reload from page zero or patch one entry locally.
 */
package com.telrivio.library.mjj.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.adapter.MJJPhotosAdapter;
import com.telrivio.library.mjj.adapter.MJJPhotosAdapter.MJJWorksAdapterCallBack;
import com.telrivio.library.mjj.bean.MJJPhotosTag;
import com.telrivio.library.mjj.ui.MJJPhotosDetail;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.mjj.view.DepthPageTransformer;
import com.telrivio.library.mjj.view.PullToRefreshViewPager;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Views, adapters and paging state are created in onCreateView, through initUI and then bindEvent.
 * Every later callback assumes those fields are set.
 */
public class PhotosOfFriendFragment extends BaseFragment {

    private PullToRefreshGridView gv_photos;
    private PullToRefreshViewPager lv_viewpager;
    private MJJPhotosAdapter mAdapter;
    private NetMessageView view_photos_message;
    private View photos_progress;
    private ImageView progress_image;
    private List<MJJPhotosTag> photosTags;
    private View view;
    /**
     * Request codes for startActivityForResult. UPDATE is sent when an entry is opened, and both
     * codes are checked in onActivityResult.
     */
    private final int UPLOADING = 1001, UPDATE = 1002;
    /**
     * Index of the entry last opened from the grid or selected in the pager. The value -1 makes
     * onActivityResult ignore an UPDATE result, and UpdateReceive sets it back to -1 before
     * reloading.
     */
    private int clickIndex = -1;
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Zero-based page sent with the next request. procressData treats page 0 as a fresh load that
     * replaces the list, and any other page as an append.
     */
    private int page = 0;
    /**
     * Taken from the last successful response. Pull-up loads stop once the computed page is past
     * totalPage - 1; with totalPage 3, a computed page of 3 shows the no-more toast and page 2
     * still loads.
     */
    private int totalPage = 1;
    private int pageSize = 16;
    private ViewPager refreshableView;//大图模式
    /**
     * Written both by grid scrolling (first visible item) and by pager selection, so upsatePicShow
     * can keep the user's place when switching between the two views.
     */
    private int currentPosition = 0; //当前显示的图片的位置 (图片走马灯 、GridView)
    /**
     * Static flag checked in onResume. When set, it starts one grid refresh and is then cleared,
     * so it takes effect on a single resume.
     */
    public static boolean isUpdate;
    private UpdateReceive updateReceive;

    /**
     * Registered in onResume for the Refresh action. It restarts from page 0 and shows the loading
     * indicator before requesting.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 0;
            showLoading(photos_progress, progress_image);
            getData();
        }
    };

    /**
     * 没有更多数据提示
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Sent by either pull-up listener when no page is left. No request is made in that
                // case, so onFinished never runs, and both refresh animations must be stopped
                // here.
                case 0:
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.data_nomore));
                    gv_photos.onRefreshComplete();
                    lv_viewpager.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * Action that UpdateReceive is registered for in onResume.
     */
    public static final String RECEIVE_ACTION = "com.evnenor.phone.customer.fragment.updatehome.action";
    public static final String RECEIVE_STATE = "update_state";

    public PhotosOfFriendFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is kept in view because initUI looks up every child through it, and
        // bindEvent needs those children to be set first.
        view = inflater.inflate(R.layout.newmjj_activity_photos, container, false);
        initUI();
        bindEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUpdate) {
            gv_photos.setRefreshing();
            lv_viewpager.onRefreshComplete();
            isUpdate = false;
        }
        // updateReceive is only assigned here, so this guard registers both receivers once per
        // fragment instance even though onResume runs many times. onDestroy unregisters them.
        if (updateReceive == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.evnenor.phone.dynamic.Refresh");
            getActivity().registerReceiver(receiver, filter);
            IntentFilter intentFilter = new IntentFilter(RECEIVE_ACTION);
            updateReceive = new UpdateReceive();
            getActivity().registerReceiver(updateReceive, intentFilter);
        }
    }

    /*
         * (non-Javadoc) 初始化事件
         */
    @Override
    protected void bindEvent() {
        // BOTH enables pull-down (reload from page 0) and pull-up (next page) on each view.
        gv_photos.setMode(Mode.BOTH);
        lv_viewpager.setMode(Mode.BOTH);
        // The list is created before either adapter and before the first getData call. The grid
        // adapter, the pager adapter and all callbacks index into this same list.
        photosTags = new ArrayList<>();
        mAdapter = new MJJPhotosAdapter(getActivity(), adapterCallBack, false);

        // The child fragment manager is used because each pager page is a fragment nested inside
        // this fragment.
        imagePagerAdapter = new ImagePagerAdapter(getChildFragmentManager());
        refreshableView = lv_viewpager.getRefreshableView();
        refreshableView.setAdapter(imagePagerAdapter);
        refreshableView.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Selecting a page records it both as the entry a detail result would patch and as
                // the position to restore in the grid.
                clickIndex = arg0;
                currentPosition = arg0;
            }
        });

        refreshableView.setPageTransformer(true, new DepthPageTransformer());
        lv_viewpager.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The next page is derived from how many entries are already held. Checking it
                // against totalPage avoids a request past the last page.
                page = PageUtil.getPage(photosTags.size(), pageSize);
                if (page > (totalPage - 1)) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    getData();
                }
            }
        });
        gv_photos.setAdapter(mAdapter);

        gv_photos.setOnRefreshListener(new OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Same paging rule as the pager's pull-up, so both views advance through one
                // shared page counter.
                page = PageUtil.getPage(photosTags.size(), pageSize);
                if (page > (totalPage - 1)) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    getData();
                }
            }
        });
        GridView gridview = gv_photos.getRefreshableView();
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the first visible grid item as the position to show when switching to
                // the pager.
                currentPosition = firstVisibleItem;
            }
        });
        gv_photos.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries still uploading cannot be opened.
                if (photosTags.get(position).isUploading()) {
                    return;
                }
                clickIndex = position;
                Intent intent = new Intent(getActivity(), MJJPhotosDetail.class);
                intent.putExtra("photoId", photosTags.get(clickIndex).getInfoId());
                // The detail screen's answer comes back in onActivityResult under UPDATE, where
                // clickIndex chooses the entry to patch.
                startActivityForResult(intent, UPDATE);
            }
        });

        // First load when the view is built, with the full-screen loading indicator.
        page = 0;
        showLoading(photos_progress, progress_image);
        getData();
    }

    /**
     * true shows the grid scrolled to currentPosition and parks the pager on the last entry. false
     * shows the pager at currentPosition and hides the grid.
     */
    public void upsatePicShow(boolean b) {
        if (b) {
            GridView refreshableView2 = gv_photos.getRefreshableView();
            refreshableView2.setSelection(currentPosition);
            gv_photos.setVisibility(View.VISIBLE);
            refreshableView.setCurrentItem(photosTags.size() - 1, false);
            lv_viewpager.setVisibility(View.GONE);
        } else {
            lv_viewpager.setVisibility(View.VISIBLE);
            refreshableView.setCurrentItem(currentPosition);
            gv_photos.setVisibility(View.GONE);
        }
    }

    /**
     * Behaves the same as the boolean-only overload; the String argument is not read.
     */
    public void upsatePicShow(String i, boolean b) {
        if (b) {
            GridView refreshableView2 = gv_photos.getRefreshableView();
            refreshableView2.setSelection(currentPosition);
            gv_photos.setVisibility(View.VISIBLE);
            refreshableView.setCurrentItem(photosTags.size() - 1, false);
            lv_viewpager.setVisibility(View.GONE);
        } else {
            lv_viewpager.setVisibility(View.VISIBLE);
            refreshableView.setCurrentItem(currentPosition);
            gv_photos.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc) 初始化布局
     */
    @Override
    protected void initUI() {
        gv_photos = (PullToRefreshGridView) view.findViewById(R.id.lv_photos);
        lv_viewpager = (PullToRefreshViewPager) view.findViewById(R.id.lv_viewpager);
        // The grid is the starting view. noData may reveal the pager later, based on the saved
        // preference.
        lv_viewpager.setVisibility(View.GONE);
        photos_progress = view.findViewById(R.id.photos_progress);
        progress_image = (ImageView) view.findViewById(R.id.progress_image);
        view_photos_message = (NetMessageView) view.findViewById(R.id.view_photos_message);
        // Retry from the error or empty view: it starts again from page 0 with the loading
        // indicator.
        view_photos_message.setOnRefreshDealListener(new OnRefreshDealListener() {

            @Override
            public void onRefreshDeal() {
                page = 0;
                view_photos_message.setVisibility(View.GONE);
                showLoading(photos_progress, progress_image);
                getData();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Without a network no request is sent. The loading indicator is hidden and the error view
        // replaces both lists.
        if (NetUtils.hasNetwork(getActivity())) {
            String url = "http://api.photos.example/app//PhotoInfo/findPhotoInfos/";
            RequestParams params = new RequestParams(url);
            // The user id is read from shared preferences under the key as written. The page and
            // page size go out as strings.
            params.addBodyParameter("userId", SPUtils.getSharePreStr(getActivity(), "userUsreid"));
            params.addBodyParameter("type", "2");
            params.addBodyParameter("pageNo", String.valueOf(page));
            params.addBodyParameter("pageSize", String.valueOf(pageSize));

            // Each callback returns early when getActivity() is null, so no views or resources are
            // touched after the fragment is detached.
            x.http().get(params, new Callback.CommonCallback<String>() {

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    if (getActivity() == null) {
                        return;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (getActivity() == null) {
                        return;
                    }
                    view_photos_message.setVisibility(View.VISIBLE);
                    view_photos_message.showNetError(getResources().getString(R.string.data_error));
                    gv_photos.setVisibility(View.GONE);
                    lv_viewpager.setVisibility(View.GONE);
                }

                @Override
                public void onFinished() {
                    if (getActivity() == null) {
                        return;
                    }
                    hideLoading(photos_progress, progress_image);
                    gv_photos.onRefreshComplete();
                    lv_viewpager.onRefreshComplete();
                }

                @Override
                public void onSuccess(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    procressData(result);
                }
            });
        } else {
            hideLoading(photos_progress, progress_image);
            view_photos_message.setVisibility(View.VISIBLE);
            view_photos_message.showNetError();
            gv_photos.setVisibility(View.GONE);
            lv_viewpager.setVisibility(View.GONE);
        }
    }

    /**
     * 解析数据
     *
     * @param result
     */
    protected void procressData(String result) {
        try {
            List<MJJPhotosTag> pts;
            JSONObject object = new JSONObject(result);
            // optInt gives 0 when status is missing, so only an explicit 200 counts as success.
            int status = object.optInt("status");
            if (status == 200) {
                JSONObject data = object.optJSONObject("data");
                // totalPage is updated on every successful page, and later pull-up checks compare
                // against it.
                totalPage = data.optInt("totalPage");
                String pageItems = data.optString("pageItems");
                pts = FastJsonTools.getBeans(pageItems, MJJPhotosTag.class);
                // Page 0 clears the list so a refresh replaces it. A later page that comes back
                // empty only shows the no-more toast, and the list is left unchanged.
                if (page == 0) {
                    photosTags.clear();
                } else if (pts.size() == 0) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.data_nomore));
                }
                photosTags.addAll(pts);
                // The pager adapter answers POSITION_NONE, so this rebuilds every page from the
                // updated list. The grid adapter gets the same list through updateToList.
                imagePagerAdapter.notifyDataSetChanged();
                mAdapter.updateToList(photosTags);
                noData();
            } else {
                // Any non-200 status hides both lists behind the error view.
                view_photos_message.setVisibility(View.VISIBLE);
                view_photos_message.showNetError(getResources().getString(R.string.data_error));
                gv_photos.setVisibility(View.GONE);
                lv_viewpager.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // Unparseable JSON is handled the same way as a non-200 status.
            e.printStackTrace();
            view_photos_message.setVisibility(View.VISIBLE);
            view_photos_message.showNetError(getResources().getString(R.string.data_error));
            gv_photos.setVisibility(View.GONE);
            lv_viewpager.setVisibility(View.GONE);
        }
    }

    /**
     * With no entries, both lists and the empty message are shown. Otherwise the isBigPicMode
     * preference picks the pager or the grid to show; this only makes views visible and never
     * hides the other one.
     */
    private void noData() {
        if (photosTags.size() < 1) {
            gv_photos.setVisibility(View.VISIBLE);
            lv_viewpager.setVisibility(View.VISIBLE);
            view_photos_message.setVisibility(View.VISIBLE);
            view_photos_message.showEmpty();
        } else {
            if (SPUtils.getSharePreBoolean(getActivity(), "isBigPicMode")) {
                lv_viewpager.setVisibility(View.VISIBLE);
            } else {
                gv_photos.setVisibility(View.VISIBLE);
            }
            view_photos_message.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞
     */
    private void addRemark(final int position, final ImageView v) {
        String url = "http://api.photos.example/app//PhotoInfo/savePhotoRemark";
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("userId", SPUtils.getSharePreStr(getActivity(), "userUsreid"));
        // position is the index the adapter reported at tap time. The success handler uses the
        // same index to patch the entry.
        params.addBodyParameter("infoId", photosTags.get(position).getInfoId());
        params.addBodyParameter("type", "1");
        // Sent as a multipart POST.
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // When isRequestBackOnFragmentClose reports true, the callback returns before
                // touching resources or the activity.
                if (isRequestBackOnFragmentClose(PhotosOfFriendFragment.this)) {
                    return;
                }
                ToastUtils.showShort(getActivity(), getResources().getString(R.string.mjj_dianzansb));
            }

            @Override
            public void onFinished() {
                // Hides the indicator that clickDz showed before calling this method.
                hideLoading(photos_progress, progress_image);
            }

            @Override
            public void onSuccess(String s) {
                try {
                    if (isRequestBackOnFragmentClose(PhotosOfFriendFragment.this)) {
                        return;
                    }
                    JSONObject object = new JSONObject(s);
                    int status = object.optInt("status");
                    if (status == 200) {
                        // Marks the entry as liked and adds one to its count: a totalLike of "12"
                        // becomes "13". A null or non-numeric count throws inside the inner try
                        // and is left unchanged, while the liked status still sticks.
                        photosTags.get(position).setSupportStatus("1");
                        String totalLike = photosTags.get(position).getTotalLike();
                        try {
                            long likeCount = Long.parseLong(totalLike);
                            long newCount = likeCount + 1;
                            photosTags.get(position).setTotalLike(String.valueOf(newCount));
                        } catch (Exception e) {
                        }

                        // Both adapters are refreshed so the grid and pager agree, and the tapped
                        // icon switches to the liked image at once.
                        mAdapter.updateToList(photosTags);
                        imagePagerAdapter.notifyDataSetChanged();
                        v.setImageResource(R.drawable.btn_mjj_icon_dz_selected);
                    } else {
                        ToastUtils.showShort(getActivity(), getResources().getString(R.string.mjj_dianzansb));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.mjj_dianzansb));
                }
            }
        });
    }

    /**
     * 关注
     *
     * @param position
     * @param v
     */
    private void addFocus(MJJPhotosTag position, final ImageView v) {
        String url = null;
        boolean isFalse = false;
        String followStatus = position.getFollowStatus();
        // A follow status of "1" or "2" means the tapped entry's author is already followed, so
        // the cancel endpoint is used. Any other value, including null or empty, uses the add
        // endpoint.
        if (!TextUtils.isEmpty(followStatus) && ("2".equals(followStatus) || "1".equals(followStatus))) {
            isFalse = true;
            url = "http://api.photos.example/app//ConcernedInfo/cancellationConcernedInfo/";
        } else {
            isFalse = false;
            url = "http://api.photos.example/app//ConcernedInfo/addConcernedInfo/";
        }
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("fansId", SPUtils.getSharePreStr(getActivity(), "userUsreid"));
        params.addBodyParameter("beConcernedId", position.getCreateOperator());
        params.setMultipart(true);
        // Final copy so the anonymous callback can see which action was sent.
        final boolean finalIsFalse = isFalse;
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                // The loading indicator from clickFocus is hidden in every callback, whatever the
                // outcome.
                hideLoading(photos_progress, progress_image);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                hideLoading(photos_progress, progress_image);
            }

            @Override
            public void onFinished() {
                hideLoading(photos_progress, progress_image);
            }

            @Override
            public void onSuccess(String arg0) {
                hideLoading(photos_progress, progress_image);
                if (isRequestBackOnFragmentClose(PhotosOfFriendFragment.this)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(arg0);
                    int status = object.optInt("status");
                    if (status == 200) {
                        // On success the status flips to "" after a cancel or "1" after an add, so
                        // the next tap on this entry sends the opposite request.
                        if (finalIsFalse) {
                            position.setFollowStatus("");
                            ToastUtils.showShort(getActivity(), getResources().getString(R.string.dsjt_quxiao));
                            v.setImageResource(R.drawable.btn_focus_selecter);
                        } else {
                            position.setFollowStatus("1");
                            ToastUtils.showShort(getActivity(), getResources().getString(R.string.mjj_gzcg));
                            v.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
                        }
                    } else {
                        // On failure the server's errorMsg is shown when the error object and
                        // message are present; otherwise nothing is shown.
                        if (object.has("error")) {
                            JSONObject error = object.optJSONObject("error");
                            if (error != null) {
                                if (error.has("errorMsg")) {
                                    String errorMsg = error.optString("errorMsg");
                                    if (errorMsg != null) {
                                        ToastUtils.showShort(getActivity(), errorMsg);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /*
     * (non-Javadoc) 内部适配器
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Feeds the pager from photosTags; each page is built by MJJPhotosBigFragment.newInstance.
         */
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so pages never
         * show stale entries after a reload or a like.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The count follows the live list size, so it changes as soon as procressData edits
            // the list.
            return photosTags == null ? 0 : photosTags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its entry, its index and the constant 2.
            return MJJPhotosBigFragment.newInstance(photosTags.get(position), position, 2);
        }
    }

    /**
     * 点赞、关注回调接口
     */
    private MJJWorksAdapterCallBack adapterCallBack = new MJJWorksAdapterCallBack() {

        @Override
        public void clickDz(int position, ImageView v) {
            String status = photosTags.get(position).getSupportStatus();
            if ("1".equals(status)) {
                // 已点赞，不再处理
            } else {
                if (JumpUtils.isLogin(getActivity())) {
                    showLoading(photos_progress, progress_image);
                    addRemark(position, v);
                } else {
                    JumpUtils.goLogin(getActivity());
                }
            }
        }

        @Override
        public void clickFocus(MJJPhotosTag position, ImageView v) {
            if (JumpUtils.isLogin(getActivity())) {
                showLoading(photos_progress, progress_image);
                addFocus(position, v);
            } else {
                JumpUtils.goLogin(getActivity());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; cancelled screens change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == UPLOADING) {
                // A finished upload triggers a full grid refresh, which reloads from page 0
                // through the pull-down listener.
                gv_photos.setRefreshing();
                lv_viewpager.onRefreshComplete();
            } else if (requestCode == UPDATE) {
                // A reload that ran after the detail screen was opened set clickIndex to -1, so
                // its result is dropped rather than applied to the wrong entry.
                if (clickIndex == -1) {
                    return;
                }
                boolean isDel = data.getBooleanExtra("isDel", false);
                // A deleted entry reloads the whole list instead of removing it locally.
                if (isDel) {
                    gv_photos.setRefreshing();
                } else {
                    boolean isbig = data.getBooleanExtra("isbig", false);
                    String infoId = data.getStringExtra("infoId");
                    int resultPosition = data.getIntExtra("position", -1);
                    // 返回的图片与列表中的数据一致时才更新
                    if (resultPosition == -1
                            || !TextUtils.isEmpty(infoId) && infoId.equals(photosTags.get(resultPosition).getInfoId())) {
                        // The returned like status is applied to the clickIndex entry only when it
                        // is "1", and the returned count is stored as given. Other fields are not
                        // copied back.
                        String num1 = data.getStringExtra("supportNum");
                        String status1 = data.getStringExtra("supportStatus");
                        if ("1".equals(status1)) {
                            photosTags.get(clickIndex).setSupportStatus("1");
                            photosTags.get(clickIndex).setTotalLike(num1);
                        }
                        mAdapter.updateToList(photosTags);
                    }
                }
            }
        }
    }

    /**
     * Applies a like made outside this fragment's own request, using the same increment as
     * addRemark. Only the grid adapter is refreshed here.
     */
    public void updateSupByBig(int position) {
        photosTags.get(position).setSupportStatus("1");
        String totalLike = photosTags.get(position).getTotalLike();
        try {
            long likeCount = Long.parseLong(totalLike);
            long newCount = likeCount + 1;
            photosTags.get(position).setTotalLike(String.valueOf(newCount));
        } catch (Exception e) {
        }
        mAdapter.updateToList(photosTags);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering needs the host activity, so nothing is done once the fragment has no
        // activity.
        if (getActivity() != null) {
            if (updateReceive != null) {
                getActivity().unregisterReceiver(updateReceive);
            }
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        }
    }

    /**
     * Reloads from page 0 without the loading indicator. Resetting clickIndex first makes any
     * pending detail result be ignored.
     */
    public class UpdateReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            clickIndex = -1;
            page = 0;
            getData();
        }
    }
}
