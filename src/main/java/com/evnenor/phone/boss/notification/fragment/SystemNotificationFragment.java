package com.evnenor.phone.boss.notification.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.notification.adapter.ModleAdapter;
import com.evnenor.phone.boss.notification.bean.SysNotificationModle;
import com.evnenor.phone.boss.notification.db.NotificationModleDao;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.notification.utils.Constants;
import com.evnenor.phone.boss.notification.utils.XUtilsManager;
import com.evnenor.phone.boss.ui.SearchBillStatistics;
import com.evnenor.phone.boss.util.Dialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNotificationFragment extends Fragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    private TextView emptyTv;
    private PullToRefreshListView listView;
    private Activity mActivity;
    private ArrayList<SysNotificationModle> mDatas;
    private ArrayList<SysNotificationModle> mList;
    private ModleAdapter adapter;
    private View view;
    private MySubBroadCastReceiver myReceiver;
    private NotificationModleDao nmd;
    private int tempCount;

    private int frontCount = 0;
    private final int pageNum = 8;
    private boolean isPull = false;

    private final int MSG_LOAD_DB = 0x01;
    private final int MSG_LOAD_DB2 = 0x02;
    private boolean isLoading = false;
    private boolean isFirst = true;

    private FrameLayout pb;

    public static final String ADD_DATA_SYS_NOTIFICATION = "boss_add_data_sys_notification";

    /**
     * Runs on the main thread, so list, adapter and views are touched only here. MSG_LOAD_DB2
     * replaces the shown rows and MSG_LOAD_DB appends to them. In both cases mList holds the page
     * just read from the database.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DB2:
                    mDatas.clear();
                    break;
            }

            mDatas.addAll(mList);
            if (mDatas.size() == 0) {
                emptyTv.setText("您还没有通知消息");
            }
            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            // Size of the last page read. A value below pageNum (8) means the database had no more
            // rows.
            tempCount = mList.size();
            isLoading = false;
            isPull = false;

            // isFirst is cleared only when a network fetch succeeds. Until then, every database
            // load starts another pull-down refresh. The spinner shows only while nothing cached
            // is on screen.
            if (isFirst) {
                if (mDatas.size() == 0) {
                    pb.setVisibility(View.VISIBLE);
                }
                pulldownRefresh();
            }

        }

    };

    /**
     * onAttach runs before onCreate, so mActivity is already set for the adapter and the DAO.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatas = new ArrayList<SysNotificationModle>();
        adapter = new ModleAdapter(mActivity, mDatas);
        nmd = new NotificationModleDao(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.chat_fragment_system_notification,
                container, false);
        initView();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    private void initView() {
        pb = (FrameLayout) view.findViewById(R.id.pb);
        emptyTv = (TextView) view.findViewById(R.id.sn_empty_tv);
        listView = (PullToRefreshListView) view.findViewById(R.id.sn_listview);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyTv);
        emptyTv.setOnClickListener(this);
        // BOTH enables pull-down to refetch from the server and pull-up to page through the local
        // database.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pulldownRefresh();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The offset is the number of rows already shown, so the next 8 are appended.
                loadData(mDatas.size());

                if (!isLoading) {
                    if (tempCount < pageNum) {
                        Toast.makeText(mActivity, "数据加载完毕", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

    }

    /**
     * isPull makes the network result go through insertListDataForUpData. It also makes the
     * following database load replace the list instead of appending to it.
     */
    private void pulldownRefresh() {
        isPull = true;
        loadDataFromNet();
    }

    /**
     * Reads the database synchronously on the calling thread. The list itself is changed only
     * later, in the handler.
     */
    private void loadData(int frontCount) {
        mList = nmd.getItemsBaseFrontCount(frontCount, pageNum);
        if (isPull) {
            handler.sendEmptyMessage(MSG_LOAD_DB2);
        } else {
            handler.sendEmptyMessage(MSG_LOAD_DB);
        }
    }

    private void updateData(final int pageNum) {
        isLoading = true;

        new Thread(new Runnable() {

            @Override
            public void run() {
                mList = nmd.getItemsBaseFrontCount(frontCount, pageNum);
                handler.sendEmptyMessage(MSG_LOAD_DB);
            }

        }).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        registerBroadCastReceiver();
        initData();
    }

    private void initData() {
        mDatas.clear();
        loadData(frontCount);
    }

    private void registerBroadCastReceiver() {
        // 创建BroadcastReceiver对象
        myReceiver = new MySubBroadCastReceiver();

        // 为BroadcastReceiver指定action，即要监听的消息名字。
        String actionThreads = "boss_add_data_sys_notification";

        // 注册BroadcastReceiver
        mActivity
                .registerReceiver(myReceiver, new IntentFilter(actionThreads));

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tells other screens the current unread count after the database changes. The DAO is
     * recreated if it is missing.
     */
    private void sendBroadcastReceiver() {
        Intent intent = new Intent("boss_action_message_count_change");
        if (nmd == null) {
            nmd = new NotificationModleDao(mActivity);
        }
        intent.putExtra("unReadCount", nmd.getUnReadCount());
        mActivity.sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(myReceiver);
    }

    class MySubBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果收到信息
            if (ADD_DATA_SYS_NOTIFICATION.equals(intent.getAction())) {
                if (adapter != null) {
                    String messageId = intent.getStringExtra("messageId");
                    // A broadcast without a message id is ignored.
                    if (messageId == null || "".equals(messageId)) {
                        return;
                    }
                    SysNotificationModle tempChat = nmd
                            .queryBaseMsgId(messageId);
                    adapter.addmData(tempChat);
                }
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The pull-to-refresh list puts one header row before the data. Adapter positions are
        // therefore one higher than indices into mDatas.
        position = position - 1;
        SysNotificationModle modle = mDatas.get(position);
        // Opening an item marks it as read (status 1) both in the database and in the adapter.
        nmd.changeBrowseStatus(modle.getMessageId(), 1);
        adapter.updateData(position);

        Intent intent = new Intent(mActivity, SearchBillStatistics.class);
        intent.putExtra("flag", 2);

        // The first 10 characters of addTime are taken as the date. The query then runs from
        // midnight of that day up to addTime itself. An addTime shorter than 10 characters throws
        // here.
        String startTime = modle.getAddTime().substring(0, 10) + " 00:00:00";
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", modle.getAddTime());

        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Same header offset as in onItemClick.
        showDialogForDelete(position - 1);
        return true;
    }

    private void showDialogForDelete(final int position) {
        Dialogs.showTwoBtnDialog(mActivity, "温馨提示", "确认删除该通知",
                new Dialogs.DialogClickListener() {

                    @Override
                    public void confirm() {
                        doDeleteSysNotification(position);
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * 删除
     */
    protected void doDeleteSysNotification(final int position) {
        // The id is captured now because the row's position may change before the request returns.
        final String messageID = mDatas.get(position).getMessageId();
        HttpUtils hUtils = XUtilsManager.getHttpUtilsInstance();
        RequestCallBack<String> callBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject object = new JSONObject(arg0.result);
                    int status = object.getInt("status");
                    // Only a status of 200 removes the row locally and refreshes the unread count.
                    // Any other status leaves the database and list unchanged.
                    if (status == 200) {
                        ToastUtil.show(mActivity, "删除成功");
                        nmd.delete(messageID);
                        adapter.deleteData(messageID);
                        sendBroadcastReceiver();
                    } else {
                        Toast.makeText(mActivity, "记录删除失败，请检查网络设置", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(mActivity, "记录删除失败，请检查网络设置", Toast.LENGTH_SHORT)
                        .show();

            }
        };
        hUtils.send(HttpRequest.HttpMethod.GET,
                String.format(Constants.deleteUrl, messageID), callBack);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty view doubles as a retry button after a failed fetch.
            case R.id.sn_empty_tv:
                loadDataFromNet();
                break;
        }

    }

    private void loadDataFromNet() {
        HttpUtils huUtils = XUtilsManager.getHttpUtilsInstance();
        // A one-millisecond cache expiry keeps the shared client from answering this GET from its
        // cache.
        huUtils.configDefaultHttpCacheExpiry(1);
        huUtils.send(
                HttpRequest.HttpMethod.GET,
                String.format(Constants.listUrl, ChatInit.id, 0),
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        emptyTv.setText("请检查网络后重试");
                        pb.setVisibility(View.GONE);
                        Toast.makeText(mActivity, "网络已断开", Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        pb.setVisibility(View.GONE);
                        isFirst = false;
                        System.out.println(arg0.result);
                        if (isPull) {
                            // The parsed list is empty when the server status is not 200 or the
                            // JSON fails to parse.
                            nmd.insertListDataForUpData(getmDatas(arg0));
                        } else {
                            nmd.insertListData(getmDatas(arg0));
                        }
                        sendBroadcastReceiver();
                        // After storing, the first page (offset 0) is reloaded from the database.
                        loadData(0);
                    }

                });
    }

    /**
     * Reads data.messageInfos.pageItems when status is 200. Otherwise it shows the error code and
     * returns an empty list, never null.
     */
    private ArrayList<SysNotificationModle> getmDatas(
            ResponseInfo<String> arg0) {
        ArrayList<SysNotificationModle> data = new ArrayList<SysNotificationModle>();
        String json = arg0.result;
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            int status = obj.getInt("status");
            if (status == 200) {
                JSONObject json_data = obj.getJSONObject("data")
                        .getJSONObject("messageInfos");
                JSONArray pageItems = json_data.getJSONArray("pageItems");
                data = (ArrayList<SysNotificationModle>) JSON.parseArray(
                        pageItems.toString(), SysNotificationModle.class);
            } else {
                Toast.makeText(mActivity, "errorCode=" + status,
                        Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
