/*
 * Shows the boss's purchase bills in a pull-to-refresh list and lets the user act on each bill.
 * onCreateView inflates the layout, initUI wires the list and retry view, and bindEvent creates
 * the adapter over BBBList and starts the first load. getData fetches every bill in one request,
 * filtered by the type argument, and replaces BBBList in place. Adapter callbacks either open
 * detail or evaluation screens or send confirm-receipt and cancel requests, and a successful
 * request updates that one row locally. While the fragment is resumed, a one-second handler loop
 * passes the adapter the seconds elapsed since the last successful load.
 */
package com.telrivio.library.mstore.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.adapter.BossBuyListAdapter;
import com.telrivio.library.mstore.adapter.BossBuyListAdapter.BillCallBack;
import com.telrivio.library.mstore.bean.BillItemBean;
import com.telrivio.library.mstore.bean.NewMstoreAttare;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.mstore.ui.MStoreBillPJUI;
import com.telrivio.library.mstore.ui.MStoreBossBuyUI;
import com.telrivio.library.mstore.ui.MStoreBuyBillDetailsUI;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.BaseDialogs.DialogClickListener;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BossBuyFragment extends BaseFragment {
    /**
     * Set in onAttach by casting the host, so attaching this fragment to any other activity class
     * throws ClassCastException.
     */
    private MStoreBossBuyUI mActivity;
    private View mView;
    private PullToRefreshListView ptrg_base;
    private NetMessageView view_base_netmessage;
    private View base_progress;
    private ImageView progress_image;
    /**
     * The single list instance shared with the adapter. It is created once in bindEvent and later
     * cleared and refilled, never replaced. Callback positions index directly into it.
     */
    private List<BillItemBean> BBBList;
    private int pageNo = 0;
    private int pageSize = 12;
    private int totalPage = 1; // 总页数

    private BossBuyListAdapter adapter;
    /**
     * The filter key from the fragment arguments. getData recognises "0" to "3". It is empty when
     * there are no arguments.
     */
    private String type;
    /**
     * Set when a successful list response arrives. mRefreshHandler measures the elapsed seconds
     * from this moment.
     */
    private long startTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MStoreBossBuyUI) activity;
    }

    /**
     * The type stored here is read back in initUI through getArguments.
     */
    public static BossBuyFragment newInstance(String type){
        BossBuyFragment f = new BossBuyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        // BBBList is created in bindEvent during onCreateView, which runs before onResume. The
        // ticker restarts only when there are rows to show.
        if (BBBList.size() > 0) {
            mRefreshHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending tick so the loop stops while paused. onResume restarts it.
        mRefreshHandler.removeMessages(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.base_listview, container, false);
        // initUI must run before bindEvent, because bindEvent sets the adapter on ptrg_base, which
        // initUI looks up.
        initUI();
        bindEvent();
        return mView;
    }

    @SuppressLint("HandlerLeak")
    private Handler mRefreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int timeCha = (int) ((System.currentTimeMillis() - startTime)/1000);
                adapter.setTimeCha(timeCha);
                // Removing before re-posting keeps at most one tick pending. Without it, each
                // sendEmptyMessage from nodata or onResume would start another parallel loop.
                mRefreshHandler.removeMessages(1);
                mRefreshHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * Message 0 shows the no-more-data toast and ends the pull-to-refresh animation.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 没有更多数据
                ToastUtils.showShort(mActivity, getResources().getString(R.string.data_nomore));
                ptrg_base.onRefreshComplete();
            }
        }
    };

    @Override
    protected void initUI() {
        // A missing argument bundle gives an empty type, which getData treats as no filter.
        type = getArguments()!=null?getArguments().getString("type"):"";
        ptrg_base = (PullToRefreshListView) mView.findViewById(R.id.ptrg_base);
        ptrg_base.setMode(PullToRefreshBase.Mode.BOTH);
        base_progress = mView.findViewById(R.id.base_progress);
        // This overrides the BOTH mode set above, so only pulling down from the top triggers
        // onRefresh.
        ptrg_base.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        progress_image = (ImageView) mView.findViewById(R.id.progress_image);

        view_base_netmessage = (NetMessageView) mView
                .findViewById(R.id.view_base_netmessage);
        // A pull-down reloads the whole list from scratch.
        ptrg_base.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pageNo = 0;
                getData();
            }
        });
        // The retry action on the error or empty view hides that view, shows the spinner and
        // reloads.
        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {

            @Override
            public void onRefreshDeal() {
                pageNo = 0;
                view_base_netmessage.setVisibility(View.GONE);
                showLoading(base_progress, progress_image);
                getData();
            }
        });

        ptrg_base.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The pull-to-refresh list places a header row above the items, so item i arrives
                // here as position i+1. Request code 0 lets onActivityResult reload when the
                // details screen reports a change.
                String orderId = BBBList.get(position-1).getOrderId();
                Intent intent = new Intent(mActivity, MStoreBuyBillDetailsUI.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Loads all bills for the stored user id. Without a network, no request is sent and the error
     * view is shown instead.
     */
    protected void getData() {
        if (NetUtils.hasNetwork(mActivity)) {
            String url = "http://api.example/evnenor//mall/getPurchaseOrderInfoListForBoss";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userId",
                    SPUtils.getSharePreStr(mActivity, "userUsreid"));
            // Maps type to filters. "0" sends both status fields empty, "1" sends
            // branchOrderStatus 0, "2" sends branchOrderStatus 1, and "3" sends
            // branchSettlementStatus 0. Any other or empty type sends neither field.
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("0")) {
                    params.addBodyParameter("branchOrderStatus","");
                    params.addBodyParameter("branchSettlementStatus","");
                }else if (type.equals("1")) {
                    params.addBodyParameter("branchOrderStatus","0");
                }else if (type.equals("2")) {
                    params.addBodyParameter("branchOrderStatus","1");
                }else if (type.equals("3")) {
                    params.addBodyParameter("branchSettlementStatus","0");
                }
            }
            // Asks for every bill in one page, so each load replaces the whole list instead of
            // appending.
            params.addBodyParameter("pageSize", "99999");
            x.http().get(params, new CommonCallback<JSONObject>() {

                @Override
                public void onCancelled(CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // A transport failure hides the list and shows the error view, whose retry
                    // calls getData again.
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
                }

                @Override
                public void onFinished() {
                    // onFinished runs after both success and error, so the spinner and refresh
                    // indicator stop in either case.
                    hideLoading(base_progress, progress_image);
                    ptrg_base.onRefreshComplete();
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    if (obt.optInt("status") == 200) {
                        // Restarting the clock here makes the adapter's elapsed time count from
                        // the latest successful load.
                        startTime = System.currentTimeMillis();
                        JSONObject object = obt.optJSONObject("data");
                        totalPage = object.optInt("totalPage");
                        String pageItems = object.optString("pageItems");
                        // pageItems holds the item array as a JSON string and is parsed into
                        // beans. A null or empty result leaves the list empty.
                        List<BillItemBean> bl = FastJsonTools.getBeans(pageItems, BillItemBean.class);
                        // Clearing and refilling keeps the same list object the adapter was built
                        // with.
                        BBBList.clear();
                        if (bl != null && bl.size() > 0) {
                            BBBList.addAll(bl);
                        }
                        adapter.updateList(BBBList);
                        // nodata chooses between the empty view and the list, and starts the
                        // ticker when there are rows.
                        nodata();
                } else {
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage
                            .setVisibility(View.VISIBLE);
                    // Uses error.errorMsg from the response when present, otherwise a generic
                    // data-error string.
                    String errorMsg = obt.optJSONObject("error") == null ? "" : obt
                            .optJSONObject("error").optString("errorMsg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        view_base_netmessage.showNetError(errorMsg);
                    }else{
                        view_base_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
                    }
                }
                }
            });
        } else {
            // No callback runs in this branch, so the spinner is hidden here instead of in
            // onFinished.
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }

    /**
     * Shows the empty-state view when BBBList has no rows. Otherwise it shows the list and
     * restarts the ticker, which keeps only one pending tick.
     */
    protected void nodata() {
        if (BBBList.size() < 1) {
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showEmpty();
        } else {
            ptrg_base.setVisibility(View.VISIBLE);
            view_base_netmessage.setVisibility(View.GONE);
            mRefreshHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void bindEvent() {
        // Runs on each view creation. The null check keeps the existing list when the view is
        // rebuilt on the same fragment instance.
        pageNo = 0;
        if (BBBList == null) {
            BBBList = new ArrayList<BillItemBean>();
        }
        // callBack is a field initialised when the fragment is constructed, so it is already set
        // here. The adapter receives the shared BBBList.
        adapter = new BossBuyListAdapter(mActivity, BBBList, callBack, true);
        ptrg_base.setAdapter(adapter);
        showLoading(base_progress, progress_image);
        getData();
    }

    /**
     * Row actions from the adapter. Here position is a direct BBBList index with no header offset,
     * unlike the item-click handler.
     */
    BossBuyListAdapter.BillCallBack callBack = new BillCallBack() {
        @Override
        public void zfCallBack(int position) {
            // Pay opens the same details screen as tapping the row, with the same request code 0.
            String orderId = BBBList.get(position).getOrderId();
            Intent intent = new Intent(mActivity, MStoreBuyBillDetailsUI.class);
            intent.putExtra("orderId", orderId);
            startActivityForResult(intent, 0);
        }

        @Override
        public void qxCallBack(final int position) {
            // Cancel asks for a reason first. On confirm, the row's branchSettlementStatus selects
            // the targetStatus sent by DoCancel, and flag and errorMsg select the reason.
            TipsDialog.getInstance().showCancelDialog(mActivity, new TipsDialog.TipsDialogClickListener() {
                @Override
                public void confirm(int flag, String errorMsg) {
                    int branchSettlementStatus = BBBList.get(position).branchSettlementStatus;
                    DoCancel(branchSettlementStatus,position, BBBList.get(position).getOrderId(),flag,errorMsg);
                }

                @Override
                public void cancel() {

                }
            }, true);
        }

        @Override
        public void pjCallBack(int position) {
            // Opens the evaluation screen with flag 0, the order id and the order's product list.
            // Request code 1 lets onActivityResult reload when it reports a change.
            Intent intent = new Intent(mActivity, MStoreBillPJUI.class);
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 0);
            bundle.putString("orderId", BBBList.get(position).getOrderId());
            // The cast assumes the product list object implements Serializable, which Bundle needs
            // to store it.
            bundle.putSerializable("List", (Serializable) BBBList.get(position).getProductList());
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }

        @Override
        public void shCallBack(final int position) {
            // Receipt confirmation goes through a two-button dialog. Only confirm calls doShouHuo
            // with the captured position and order id.
            final String orderId = BBBList.get(position).getOrderId();
            BaseDialogs.showTwoBtnDialog(mActivity, getResources().getString(R.string.dsjt_tishi), getResources().getString(R.string.msc_quedingsh), new DialogClickListener() {
                @Override
                public void confirm() {
                    // 确认收货
                    doShouHuo(position, orderId);
                }

                @Override
                public void cancel() {

                }
            });
        }
    };

    /**
     * 采购单确认收货
     */
    private void doShouHuo(final int position, String orderId) {
        // Modal progress dialog shown for the whole request. It is dismissed in onFinished whether
        // the request succeeds or fails.
        final Dialog dialog = BaseDialogs.alertProgress(mActivity);
        dialog.show();
        String url = "http://api.example/evnenor//mall/changePurchaseOrderInfoStatusForBoss";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId",
                SPUtils.getSharePreStr(mActivity, "userUsreid"));
        params.addBodyParameter("orderId", orderId);
        // Requests status 2 for this order. On success, the same value is written to the row so
        // the list updates without a reload.
        params.addBodyParameter("targetStatus", 2 + "");
        x.http().get(params, new CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // A transport failure shows the receipt-failed toast, and the row stays unchanged.
                ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_shouhuosb));
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject obt) {
                if (obt.optInt("status") == 200) {
                    // Updates only the tapped row in BBBList and redraws, instead of fetching the
                    // list again.
                    BBBList.get(position).branchOrderStatus = 2;
                    adapter.updateList(BBBList);
                } else {
                    // The server message is preferred, with the generic receipt-failed text as
                    // fallback.
                    String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(mActivity, errorMsg);
                    }else{
                        ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_shouhuosb));
                    }
                }
            }
        });
    }

    /**
     * Sums over all items. Index 0 adds each productPrice, and index 1 adds totalPrice minus
     * realIncome parsed as doubles. Items ("10","9.5") and ("5","4") give "1.5". An empty list or
     * any other index returns "0.0".
     */
    private String getParmam(int index, List<ShopCarBean> list) {
        double message = 0;
        for (int i = 0; i < list.size(); i++) {
            switch (index) {
                case 0:// 总额
                    message += (double) (list.get(i).getProductPrice());
                    break;
                case 1:// 商情服务费
                    message += Arith.stringToDouble(list.get(i).totalPrice)
                            - Arith.stringToDouble(list.get(i).realIncome);
                    break;
            }
        }
        return message + "";
    }

    /**
     * A null input returns null, and an empty list returns an empty list. Otherwise each cart item
     * becomes one NewMstoreAttare in the same order, carrying its attributeValueId, its price as
     * text and its amount.
     */
    public List<NewMstoreAttare> getAttributeList(List<ShopCarBean> list) {
        List<NewMstoreAttare> conList = null;
        if (list == null) {
            return conList;
        } else {
            conList = new ArrayList<NewMstoreAttare>();
            for (int i = 0; i < list.size(); i++) {
                NewMstoreAttare attare = new NewMstoreAttare(list.get(i).attributeValueId, list.get(i).getProductPrice() + "", list.get(i).getProductAmount());
                conList.add(attare);
            }
        }

        return conList;

    }

    /**
     * 订单取消
     * @param flag  0：信息有误 1：商品问题 2：其他"+错误信息
     */
    protected void DoCancel(int branchSettlementStatus, final int position, String orderId, int flag, String errorMsg) {
        // Blocks the screen with a progress dialog until the cancel request ends. onFinished
        // dismisses it on both outcomes.
        final Dialog dialog = BaseDialogs.alertProgress(mActivity);
        dialog.show();
        String url = "http://api.example/evnenor//mall/changePurchaseOrderInfoStatusForBoss";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId",
                SPUtils.getSharePreStr(mActivity, "userUsreid"));
        params.addBodyParameter("orderId", orderId);
        // A settlement status other than 0 or 1 sends no targetStatus at all.
        if (branchSettlementStatus == 0) {
            // 店主未付款--cancel
            params.addBodyParameter("targetStatus", 3 + "");
        }else if (branchSettlementStatus == 1) {
            // 店主部分付款 --unpay
            params.addBodyParameter("targetStatus", 4 + "");
        }
        // Flags 0 and 1 send fixed reason strings. Flag 2 sends the user's text, or a default when
        // it is empty. Any other flag sends no cancelReason.
        if (flag == 0) {
            params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_xinxicuowu));
        }else if (flag == 1) {
            params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_shangpinwh));
        }else if (flag == 2) {
            if (TextUtils.isEmpty(errorMsg)) {
                params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_qitayy));
            }else{
                params.addBodyParameter("cancelReason", errorMsg);
            }
        }
        x.http().get(params, new CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_quxiaoddsb));
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject obt) {
                if (obt.optInt("status") == 200) {
                    // On success the row is marked 3 locally, whichever targetStatus was sent, and
                    // the list is redrawn without reloading.
                    BBBList.get(position).branchOrderStatus = 3;
                    adapter.updateList(BBBList);
                } else {
                    // The server's errorMsg is preferred, with the generic cancel-failed text as
                    // fallback.
                    String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(mActivity, errorMsg);
                    }else{
                        ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_quxiaoddsb));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act. Cancelled child screens leave the list as it is.
        if (resultCode == mActivity.RESULT_OK) {
            // Request codes 0 (details) and 1 (evaluation) both reload the full list when the
            // child returns IsRefresh true.
            if (requestCode == 0) {
                if (data != null) {
                    boolean IsRefresh = data.getBooleanExtra("IsRefresh",
                            false);
                    if (IsRefresh) {
                        pageNo = 0;
                        showLoading(base_progress, progress_image);
                        getData();
                    }
                }
            }
            if (requestCode == 1) {
                if (data != null) {
                    boolean IsRefresh = data.getBooleanExtra("IsRefresh",
                            false);
                    if (IsRefresh) {
                        pageNo = 0;
                        showLoading(base_progress, progress_image);
                        getData();
                    }
                }
            }
            // For request code 2 with a type filter, the list reloads. Without a filter, only the
            // row at the returned position (default 0) gets status 1 and is redrawn.
            if (requestCode == 2) {
                if (data != null) {
                    boolean IsRefresh = data.getBooleanExtra("IsRefresh", false);
                    int position = data.getIntExtra("position", 0);
                    if (IsRefresh) {
                        if (!TextUtils.isEmpty(type)) {
                            pageNo = 0;
                            showLoading(base_progress, progress_image);
                            getData();
                        }else{
                            if (BBBList != null && adapter != null) {
                                BBBList.get(position).setStatus(1);
                                adapter.updateList(BBBList);
                            }
                        }
                    }
                }
            }
        }
        // The superclass is called after local handling, for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
