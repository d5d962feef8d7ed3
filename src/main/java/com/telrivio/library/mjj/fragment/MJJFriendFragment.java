/*
 * Shows the signed-in user's follow list or fans list, fetched from a remote API, in a
 * pull-to-refresh list. Rows tapped by the user are collected by the adapter, and the commit
 * button hands that selection to the host activity. Each row also offers a follow or unfollow
 * toggle. Lifecycle order matters: onAttach keeps the activity, onCreateView builds views and
 * listeners, and onActivityCreated creates the backing list and adapter before the first load.
 * getData, the paging fields page, pageSize and totalPage, and the handler are shared by the two
 * loaders, the refresh listener and the retry view.
 */
package com.telrivio.library.mjj.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.adapter.MJJFocusOrFansAdapter;
import com.telrivio.library.mjj.adapter.MJJFriendAdapter;
import com.telrivio.library.mjj.bean.MJJFocusOrFansInfo;
import com.telrivio.library.mjj.ui.MJJPhotosUploading;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Also acts as the adapter's callback, so a row's follow button routes back here through
 * clickFocus.
 */
public class MJJFriendFragment extends BaseFragment implements View.OnClickListener, MJJFocusOrFansAdapter.MJJSupportAdapterCallBack {
    private MJJFriendAdapter adapter;
    private FragmentActivity activity;
    private View mjj_sup_back;
    private TextView mode_title;
    private PullToRefreshListView listview;
    private ArrayList<MJJFocusOrFansInfo> photosTags;
    private static final String TYPE = "type";
    private static final String SELECTLIST = "selectlist";
    private View mjj_upload_commit_button;
    private View mView;
    private View sup_progress;
    private ImageView progress_image;
    private String type;
    private NetMessageView view_sup_netmessage;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the network checks, preferences, toasts and fragment transactions below; the
        // cast requires the host to be a FragmentActivity.
        this.activity = (FragmentActivity) activity;
    }

    /**
     * param1 becomes the list type read in onCreate, and result is stored under SELECTLIST; result
     * must be an ArrayList at runtime or the cast throws.
     */
    public static MJJFriendFragment newInstance(String param1, List<MJJFocusOrFansInfo> result) {
        MJJFriendFragment fragment = new MJJFriendFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, param1);
        args.putParcelableArrayList(SELECTLIST, ( ArrayList<? extends Parcelable>)result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A null or missing type is left as null, which getData treats the same as any value
            // other than "0", so it loads fans.
            type = getArguments().getString(TYPE);//0关注，1粉丝
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so layout params from a container are not applied to the
        // root.
        mView = inflater.inflate(R.layout.newfragment_mjj_sup, null);
        // initUI must run before bindEvent, because bindEvent attaches listeners to the views that
        // initUI looks up.
        initUI();
        bindEvent();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list and adapter are created here rather than in onCreateView, and must exist before
        // getData, because every success callback appends to photosTags and pushes it to the
        // adapter.
        photosTags = new ArrayList<>();
        adapter = new MJJFriendAdapter(activity);
        listview.setAdapter(adapter);
        getData();
    }

    /**
     * Removes this fragment from the host's fragment manager, using the same close animation for
     * all four transition slots.
     */
    public void finishFragmet() {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.mjj_activity_close, R.anim.mjj_activity_close, R.anim.mjj_activity_close, R.anim.mjj_activity_close)
                .remove(this)
                .commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mjj_sup_back) {
            finishFragmet();
        }else if(v.getId() == R.id.mjj_upload_commit_button){
            List<MJJFocusOrFansInfo> selectList = adapter.getSelectList();
            // Requires the host to be MJJPhotosUploading; any other host activity makes this cast
            // throw.
            MJJPhotosUploading activity = (MJJPhotosUploading) getActivity();
            activity.setSelectList(selectList);
            finishFragmet();
        }
    }

    @Override
    public void clickFocus(MJJFocusOrFansInfo position, ImageView v) {
        // The spinner is shown before the request; addFocus's callbacks hide it again on success,
        // error or cancel.
        showLoading(sup_progress,progress_image);
        addFocus(position,v);
    }

    /**
     * Chooses the endpoint and title by type: exactly "0" gives the follow list, anything else
     * gives fans. This replaces the placeholder title set in initUI.
     */
    private void getData() {
        if("0".equals(type)){
            mode_title.setText("关注");
            sup_progress.setVisibility(View.VISIBLE);
            getDataForFocus();
        }else {
            mode_title.setText("粉丝");
            sup_progress.setVisibility(View.VISIBLE);
            getDataForFans();
        }
    }
    /**
     * page is the page number sent to the server. pageSize and totalPage are overwritten from each
     * successful response. totalPage starts at 1, so paging logic works before the first reply.
     */
    private int page = 0;
    private int pageSize = 0;
    private int totalPage = 1;
    private void getDataForFocus() {
        if (NetUtils.hasNetwork(activity)) {
            String url = "http://api.service.example/evnenor//ConcernedInfo/findConcernedInfos/";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));
            params.addBodyParameter("pageNo", String.valueOf(page));
            // The request always asks for 100 items, but the stored pageSize is whatever the
            // server reports back.
            params.addBodyParameter("pageSize", String.valueOf(100));
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException cancelledException) {
                }
                @Override
                public void onError(Throwable throwable, boolean b) {
                    view_sup_netmessage.setVisibility(View.VISIBLE);
                    view_sup_netmessage.showNetError("获取数据失败");
                    listview.onRefreshComplete();
                    listview.setVisibility(View.GONE);
                }
                @Override
                public void onFinished() {
                    hideLoading(sup_progress,progress_image);
                }
                @Override
                public void onSuccess(String s) {
                    listview.onRefreshComplete();
                    JSONObject object = null;
                    try {
                        object = new JSONObject(s);
                        if(object.optInt("status")== 200){
                            JSONObject data = object.optJSONObject("data");
                            // A missing data object makes data null here; the guard only checks
                            // status.
                            pageSize = data.optInt("pageSize");
                            totalPage = data.optInt("totalPage");
                            String pageItems = data.optString("pageItems");
                            List<MJJFocusOrFansInfo> pts = FastJsonTools.getBeans(pageItems,MJJFocusOrFansInfo.class);
                            // An empty page only counts as the end of data on later pages; an
                            // empty first page is handled by nodata, which shows the empty view
                            // instead.
                            if(page!=0){
                                if (pts.size()==0) {
                                    handler.sendEmptyMessage(5);
                                }
                            }
                            // Results are appended, never replaced, so photosTags grows by one
                            // page per successful load.
                            photosTags.addAll(pts);
                            adapter.updateToList(photosTags);
                            // Run after the adapter update, so the empty or list view reflects the
                            // combined size of all loaded pages.
                            nodata();
                        }else{
                            view_sup_netmessage.setVisibility(View.VISIBLE);
                            view_sup_netmessage.showNetError("获取数据失败");
                            listview.onRefreshComplete();
                            listview.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view_sup_netmessage.setVisibility(View.VISIBLE);
                        view_sup_netmessage.showNetError("获取数据失败");
                        listview.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            // Without a network no request is made, so onFinished never runs; the spinner is
            // hidden here instead.
            hideLoading(sup_progress,progress_image);
            view_sup_netmessage.setVisibility(View.VISIBLE);
            view_sup_netmessage.showNetError();
            listview.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread. It always ends the refresh animation, and only what == 5 adds the
     * 'no more data' toast. Message 1 from onPullUpToRefresh therefore just stops the refresh
     * indicator.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler(){

        public void handleMessage(Message msg) {
            listview.onRefreshComplete();
            switch (msg.what) {
                case 5:
                    ToastUtils.showShort(activity, "暂无更多数据");
                    break;
            }

        };
    };

    /**
     * Switches between the list and the message view based only on whether any items are loaded:
     * zero shows the empty state, one or more shows the list.
     */
    protected void nodata() {
        if (photosTags.size()<1) {
            listview.setVisibility(View.GONE);
            view_sup_netmessage.setVisibility(View.VISIBLE);
            view_sup_netmessage.showEmpty();
        } else {
            listview.setVisibility(View.VISIBLE);
            view_sup_netmessage.setVisibility(View.GONE);
        }
    }


    /**
     * Same flow as getDataForFocus, using the fans endpoint. It sends no pageSize parameter, so
     * the page size comes from the server's default and is then read back from the response.
     */
    private void getDataForFans() {
        if (NetUtils.hasNetwork(activity)) {
            String url = "http://api.service.example/evnenor//ConcernedInfo/findFansConcernedInfos/";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId", SPUtils.getSharePreStr(activity, "userUsreid"));
            params.addBodyParameter("pageNo", String.valueOf(page));
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException cancelledException) {
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    listview.onRefreshComplete();
                    view_sup_netmessage.setVisibility(View.VISIBLE);
                    view_sup_netmessage.showNetError("获取数据失败");
                    listview.setVisibility(View.GONE);
                }

                @Override
                public void onFinished() {
                    hideLoading(sup_progress, progress_image);
                }

                @Override
                public void onSuccess(String s) {
                    listview.onRefreshComplete();
                    JSONObject object = null;
                    try {
                        object = new JSONObject(s);
                        if (object.optInt("status") == 200) {
                            JSONObject data = object.optJSONObject("data");
                            pageSize = data.optInt("pageSize");
                            totalPage = data.optInt("totalPage");
                            String pageItems = data.optString("pageItems");
                            List<MJJFocusOrFansInfo> pts = FastJsonTools.getBeans(pageItems, MJJFocusOrFansInfo.class);
                            // As in the follow loader, an empty result past the first page
                            // triggers the 'no more data' toast.
                            if (page != 0) {
                                if (pts.size() == 0) {
                                    handler.sendEmptyMessage(5);
                                }
                            }
                            photosTags.addAll(pts);
                            adapter.updateToList(photosTags);
                            nodata();
                        } else {
                            view_sup_netmessage.setVisibility(View.VISIBLE);
                            view_sup_netmessage.showNetError("获取数据失败");
                            listview.onRefreshComplete();
                            listview.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view_sup_netmessage.setVisibility(View.VISIBLE);
                        view_sup_netmessage.showNetError("获取数据失败");
                        listview.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            hideLoading(sup_progress, progress_image);
            listview.setVisibility(View.GONE);
            view_sup_netmessage.setVisibility(View.VISIBLE);
            view_sup_netmessage.showNetError();
        }
    }


    //关注
    private void addFocus(final MJJFocusOrFansInfo position, final ImageView v) {
        // Only "1" or "2" count as already following. Null, empty or any other value sends an add
        // request, and those two values send a cancel request.
        String followStatus= position.concernedState;//1、2 已关注 0 未关注
        boolean isFocus = false;
        String url = "";
        if (TextUtils.isEmpty(followStatus) || (!"2".equals(followStatus) && !"1".equals(followStatus))) {
            url = "http://api.service.example/evnenor//ConcernedInfo/addConcernedInfo/";
            isFocus = false;
        } else {
            isFocus = true;
            url = "http://api.service.example/evnenor//ConcernedInfo/cancellationConcernedInfo/";
        }
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("fansId", SPUtils.getSharePreStr(activity,"userUsreid"));
        // The id of the other user comes from a different field per list: beConcernedId in the
        // follow list, fansId in the fans list.
        if("0".equals(type)){
            requestParams.addBodyParameter("beConcernedId", position.beConcernedId);
        }else{
            requestParams.addBodyParameter("beConcernedId", position.fansId);
        }
        requestParams.setMultipart(true);
        //执行网络请求，使用xUtils框架
        boolean finalIsFocus = isFocus;
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
                sup_progress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                sup_progress.setVisibility(View.GONE);
                ToastUtils.showShort(activity, "关注失败");
            }

            @Override
            public void onFinished() {
                sup_progress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String arg0) {
                sup_progress.setVisibility(View.GONE);
                JSONObject object = null;
                try {
                    object = new JSONObject(arg0);
                    // On success the row's state is set locally, to "0" after cancel and "1" after
                    // follow, and the adapter redraws. The list is not reloaded, so the next tap
                    // sends the opposite request.
                    if(object.optInt("status")== 200){
                        if(finalIsFocus){
                            ToastUtils.showShort(activity, "已取消");
                            position.concernedState ="0";
                        }else{
                            position.concernedState = "1";
                            ToastUtils.showShort(activity, "关注成功");
                        }
                        adapter.notifyDataSetChanged();
                    }else if(object.has("error")){
                        JSONObject error = object.optJSONObject("error");
                        if(error!=null){
                            //errorMsg	错误描述
                            if(error.has("errorMsg")){
                                String errorMsg = error.optString("errorMsg");
                                if(errorMsg!=null){
                                    ToastUtils.showShort(activity, errorMsg);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the row state stays
                    // unchanged.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void bindEvent() {
        mjj_sup_back.setOnClickListener(this);
        mjj_upload_commit_button.setOnClickListener(this);
        // This overrides the BOTH mode set in initUI, because bindEvent runs after it. Only
        // pulling from the list end is enabled, which drives onPullUpToRefresh.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page; the loaders still append to photosTags.
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page number is derived from how many items are loaded and the
                // server-reported page size. For example, with totalPage 3, any result of 3 or
                // more is past the last page (3 > 2). No request is made then, and message 1 just
                // ends the refresh.
                page = PageUtil.getPage(photosTags.size(),pageSize);
                if (page>totalPage-1) {
                    handler.sendEmptyMessage(1);
                } else {
                    getData();
                }
            }

        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list adds a header row at position 0 of the inner ListView,
                // so data rows are offset by one.
                adapter.add(photosTags.get(position-1));
            }
        });

    }

    @Override
    protected void initUI() {
        mjj_sup_back = mView.findViewById(R.id.mjj_sup_back);
        mode_title = (TextView) mView.findViewById(R.id.mode_title);
        // Placeholder title only; getData replaces it with the follow or fans title before any
        // data arrives.
        mode_title.setText("朋友");
        listview = (PullToRefreshListView) mView.findViewById(R.id.listview);
        // Replaced by PULL_FROM_END in bindEvent.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        mjj_upload_commit_button = mView.findViewById(R.id.mjj_upload_commit_button);
        mjj_upload_commit_button.setVisibility(View.VISIBLE);
        sup_progress = mView.findViewById(R.id.sup_progress);
        progress_image = (ImageView) mView.findViewById(R.id.progress_image);
        view_sup_netmessage = (NetMessageView) mView.findViewById(R.id.view_sup_netmessage);
        view_sup_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {

            @Override
            public void onRefreshDeal() {
                // Retry hides the message view first; if the reload fails again, the error
                // callbacks make it visible once more.
                view_sup_netmessage.setVisibility(View.GONE);
                getData();
            }
        });
    }
}
