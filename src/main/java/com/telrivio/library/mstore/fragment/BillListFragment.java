/*
 * Shows one tab of the user's mall orders as a pull-to-refresh list, filtered by a type string
 * passed through newInstance. onCreateView runs initUI to find views and wire listeners, then
 * bindEvent to attach the adapter over the shared bList and fetch page 0. Pulling down reloads
 * from page 0, and pulling up fetches the next page until totalPage is reached. Row actions arrive
 * through the adapter's callback: some open other screens for a result, and others post a status
 * change to the server and then patch the matching bList item in place. onActivityResult then
 * reloads or patches the list, depending on which request code returned.
 */
package com.telrivio.library.mstore.fragment;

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
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.adapter.BillListAdapter;
import com.telrivio.library.mstore.bean.BillItemBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.mstore.ui.MStoreBillDetailsUI;
import com.telrivio.library.mstore.ui.MStoreBillPJUI;
import com.telrivio.library.mstore.ui.MStoreBillUI;
import com.telrivio.library.mstore.ui.MStorePayStyleUI;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 账单列表的Fragment
 * */
public class BillListFragment extends BaseFragment {

    private View mView;
    /**
     * pageNo is the zero-based page index sent with each request, and pageNo 0 means a fresh load
     * that replaces bList. totalPage starts at 1 and is overwritten by each successful response,
     * so before the first reply only page 0 counts as available.
     */
    private int pageNo = 0, pageSize = 12, totalPage = 1;
    /**
     * Filter sent as the type parameter. It is empty for the unfiltered list, which also changes
     * how onActivityResult handles a return from the details screen.
     */
    private String type="";
    private PullToRefreshListView ptrg_base;
    private View base_progress;
    private ImageView progress_image;
    private NetMessageView view_base_netmessage;
    private BillListAdapter adapter;
    /**
     * Backing list shared by the adapter, the click handlers and all callbacks. It is created once
     * in bindEvent and mutated in place, so adapter.updateList is called after each change.
     */
    private List<BillItemBean> bList;
    private MStoreBillUI mActivity;
    // 没有更多数据时提示并结束刷新
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is sent only from the pull-up listener. Routing it through the handler
            // runs the toast and onRefreshComplete after that listener has returned.
            if (msg.what == 0) {
                ToastUtils.showShort(mActivity, getResources().getString(R.string.data_nomore));
                ptrg_base.onRefreshComplete();
            }
        }
    };
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an MStoreBillUI, since any other activity type fails this cast with a
        // ClassCastException.
        mActivity=(MStoreBillUI) activity;
    }
    /**
     * Stores the filter in the arguments bundle, where initUI reads it back. A fragment created
     * without arguments falls back to an empty type.
     */
    public static BillListFragment newInstance(String type){
        BillListFragment f=new BillListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        f.setArguments(bundle);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.base_listview, container, false);
        // initUI must run before bindEvent, because bindEvent sets the adapter on ptrg_base, which
        // initUI looks up.
        initUI();
        bindEvent();
        return mView;
    }

    @Override
    protected void initUI() {
        type=getArguments()!=null?getArguments().getString("type"):"";
        ptrg_base = (PullToRefreshListView) mView.findViewById(R.id.ptrg_base);
        // BOTH enables the pull-down gesture (reload) and the pull-up gesture (next page).
        ptrg_base.setMode(PullToRefreshBase.Mode.BOTH);
        base_progress = mView.findViewById(R.id.base_progress);
        progress_image = (ImageView) mView.findViewById(R.id.progress_image);
        view_base_netmessage = (NetMessageView) mView.findViewById(R.id.view_base_netmessage);

        ptrg_base.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PageUtil derives the next page index from the number of loaded items. If that
                // index passes the last page (totalPage - 1), no request is made. For example,
                // with totalPage 2, an index of 2 triggers the no-more message, while an index of
                // 1 fetches.
                pageNo = PageUtil.getPage(bList.size(), pageSize);
                if(pageNo>totalPage-1){
                    mHandler.sendEmptyMessage(0);
                }else{
                    getData();
                }
            }
        });
        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // A retry from the error or empty view restarts at page 0 and shows the spinner,
                // because the list itself is hidden at that point.
                pageNo = 0;
                view_base_netmessage.setVisibility(View.GONE);
                showLoading(base_progress, progress_image);
                getData();
            }
        });
        ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are offset by one from bList indexes here, so position 3 reads
                // bList.get(2). The unshifted position travels with the intent and comes back for
                // request code 0, where the same minus one is applied.
                String orderId = bList.get(position - 1).getOrderId();
                Intent intent = new Intent(mActivity, MStoreBillDetailsUI.class);
                intent.putExtra("status", bList.get(position - 1).getStatus());
                intent.putExtra("isRemark", bList.get(position - 1).getIsRemark());
                intent.putExtra("orderId", orderId);
                intent.putExtra("position",position);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Fetches page pageNo for the current type and merges it into bList. Without a network
     * connection it skips the request, hides the spinner and shows the network error view in place
     * of the list.
     */
    protected void getData() {
        if (NetUtils.hasNetwork(mActivity)) {
            String url = "http://api.shop.example/evnenor//mall/getMyOrderListForUser";
            RequestParams params = new RequestParams(url);
            // The user id and group code are read from shared preferences under these keys and
            // sent as they are.
            params.addBodyParameter("userId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
            params.addBodyParameter("groupBCode", SPUtils.getSharePreStr(mActivity, "userGroupCode"));
            params.addBodyParameter("pageSize", String.valueOf(pageSize));
            params.addBodyParameter("pageNo", String.valueOf(pageNo));
            //刚进入这个ActivityType为空为了获取所有订单
            params.addBodyParameter("type",type);
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request replaces the list with the error view. onFinished still
                    // runs afterwards to stop the spinner and the refresh indicator.
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
                }

                @Override
                public void onFinished() {
                    // This runs after both success and error, so the loading view and the pull
                    // indicator are reset on both paths.
                    hideLoading(base_progress, progress_image);
                    ptrg_base.onRefreshComplete();
                }

                @Override
                public void onSuccess(JSONObject obt) {

                    if (obt.optInt("status") == 200) {
                        JSONObject object = obt.optJSONObject("data");
                        // The totalPage value from the reply bounds later pull-up requests.
                        totalPage = object.optInt("totalPage");
                        String pageItems = object.optString("pageItems");
                        List<BillItemBean> bl = FastJsonTools.getBeans(pageItems, BillItemBean.class);
                        // Page 0 replaces the list, and any later page is appended. An empty later
                        // page only shows the no-more toast, and the addAll call then adds
                        // nothing.
                        if (pageNo == 0) {
                            bList.clear();
                        }
                        else if(bl.size()<1){
                            ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.data_nomore));
                        }
                        bList.addAll(bl);
                        adapter.updateList(bList);

                        // Visibility is re-evaluated after every successful load, so an empty
                        // first page swaps the list for the empty view.
                        nodata();
                    } else {
                        // A reply whose status is not 200 is shown with the same error view as a
                        // failed request.
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError(mActivity.getResources().getString(R.string.data_error));
                    }
                }

            });
        } else {
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }

    /**
     * Chooses between the list and the empty view from bList's size alone. Zero items shows the
     * empty message, while one or more items shows the list and hides the message view.
     */
    protected void nodata() {
        if (bList.size() < 1) {
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showEmpty(mActivity.getResources().getString(R.string.data_no));
        } else {
            ptrg_base.setVisibility(View.VISIBLE);
            view_base_netmessage.setVisibility(View.GONE);
        }

    }
    @Override
    protected void bindEvent() {
            // Each view creation restarts at page 0. bList is kept if it already exists, but a new
            // adapter is built over it.
            pageNo = 0;
        if (bList == null) {
            bList = new ArrayList<BillItemBean>();
        }
        adapter = new BillListAdapter(mActivity, bList, callBack, true,1);
        ptrg_base.setAdapter(adapter);

        showLoading(base_progress, progress_image);
        getData();
    }

    /**
     * Row actions from the adapter. Unlike item clicks, these positions index bList directly, with
     * no offset.
     */
    BillListAdapter.BillCallBack callBack = new BillListAdapter.BillCallBack() {
        @Override
        public void zfCallBack(final int position) {
            // Opens the payment screen with request code 2. It passes the order's id, costs and
            // pickup branch, plus its product lines converted by getList, and fills the remaining
            // fields with fixed values.
            Intent intent = new Intent(mActivity, MStorePayStyleUI.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderId", bList.get(position).getOrderId());
            bundle.putInt("flag", 0);
            bundle.putBoolean("isShow", false);
            bundle.putBoolean("isFromList", true);
            bundle.putInt("position", position);
            bundle.putString("productCost", bList.get(position).getProductCost() + "");
            bundle.putString("totalClearingPrrice", bList.get(position).getTotalClearingPrrice());
            bundle.putInt("type", 0);
            bundle.putSerializable("conList", (Serializable)getList(bList.get(position).getProductList()));
            bundle.putString("message", "");
            bundle.putString("pickupBranchId", bList.get(position).getPickupBranchId());
            bundle.putString("userAddress", bList.get(position).getPickupBranchName());
            bundle.putString("userTel","");
            bundle.putString("invoice","0");
            bundle.putString("isCoupon", "0");
            bundle.putString("allPrice",bList.get(position).getProductCost()+"");
            bundle.putString("totalClearingPrrice",bList.get(position).getTotalClearingPrrice());
            intent.putExtras(bundle);
            startActivityForResult(intent, 2);
        }

        // Copies each ShopCarBean into a ConfirmBean, turning the attribute id and the price into
        // strings. A null list yields null, and an empty list yields an empty list.
        public List<ConfirmBean> getList(List<ShopCarBean> list) {
            List<ConfirmBean> conList;
            if (list == null) {
                conList = null;
            } else {
                conList = new ArrayList<ConfirmBean>();
                for (int i = 0; i < list.size(); i++) {
                    ConfirmBean bean = new ConfirmBean(list.get(i).getProductId(), list.get(i).getListPicture(),
                            list.get(i).getProductName(), list.get(i).getProductAttrName(), String.valueOf(list.get(i).getProductAttrId()),
                            list.get(i).getProductPrice()+"", list.get(i).getProductAmount());
                    conList.add(bean);
                }

            }
            return conList;
        }

        @Override
        public void qxCallBack(final int position) {
            // Shows the cancel dialog, where only confirm acts. It passes the chosen reason flag
            // and any typed text to DoCancel.
            TipsDialog.getInstance().showCancelDialog(mActivity, new TipsDialog.TipsDialogClickListener() {

                @Override
                public void confirm(int flag, String errorMsg) {
                    DoCancel(position,bList.get(position).getOrderId(),flag,errorMsg);
                }

                @Override
                public void cancel() {

                }
            }, false);
        }


        @Override
        public void pjCallBack(int position) {
            // Opens MStoreBillPJUI with request code 1 for this order. The order's product list is
            // cast to Serializable before it goes into the bundle, so that cast fails if the list
            // object is not serializable.
            Intent intent = new Intent(mActivity, MStoreBillPJUI.class);
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 0);
            bundle.putString("orderId", bList.get(position).getOrderId());
            bundle.putSerializable("List", (Serializable) bList.get(position).getProductList());
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }

        @Override
        public void shCallBack(final int position){
            // Asks for confirmation first, and doShouHuo runs only from the dialog's confirm.
            BaseDialogs.showTwoBtnDialog(mActivity, getResources().getString(R.string.dsjt_tishi), getResources().getString(R.string.msc_quedingsh), new BaseDialogs.DialogClickListener() {

                @Override
                public void confirm() {
                    doShouHuo(position,bList.get(position).getOrderId());
                }

                @Override
                public void cancel() {

                }
            });
        }
    };

    /**
     * Posts targetStatus 6 for the order while a progress dialog is shown. On status 200 it
     * patches the item at position locally instead of reloading: receiving state, status and
     * delivery status become 1, and isRemark becomes 0.
     */
    private void doShouHuo(final int position,String orderId) {
        final Dialog dialog = BaseDialogs.alertProgress(mActivity);
        dialog.show();
        String url = "http://api.shop.example/evnenor//mall/changeOrderInfoStatus";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("targetStatus", "6");
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_shouhuosb));
            }

            @Override
            public void onFinished() {
                // The progress dialog is dismissed on every outcome, because onFinished follows
                // both success and error.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject obt) {
                if (obt.optInt("status") == 200) {
                    if (bList != null) {
                        bList.get(position).setUserReceivingState(1);
                        bList.get(position).setStatus(1);
                        bList.get(position).setFirstApplyBranchIdDeliveryStatus(1);
                        bList.get(position).setIsRemark(0);
                        adapter.updateList(bList);
                    }
                } else {
                    ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_shouhuosb));
                }
            }

        });

    }

    /**
     * Posts targetStatus 3 with a cancel reason chosen by flag. Flags 0 and 1 use fixed strings,
     * and flag 2 uses the typed text, or a default when that text is empty. Any other flag sends
     * no cancelReason.
     */
    protected void DoCancel(final int position,String orderId,int flag,String errorMsg) {
        final Dialog dialog = BaseDialogs.alertProgress(mActivity);
        dialog.show();
        String url = "http://api.shop.example/evnenor//mall/changeOrderInfoStatus";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", SPUtils.getSharePreStr(mActivity, "userUsreid"));
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("targetStatus", "3");
        if (flag == 0) {
            params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_xinxicuowu));
        } else if (flag == 1) {
            params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_shangpinwh));
        } else if (flag == 2) {
            if (TextUtils.isEmpty(errorMsg))
                params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_qitayy));
            else
                params.addBodyParameter("cancelReason", errorMsg);

        }
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_quxiaoddsb));
            }

            @Override
            public void onFinished() {
                // The progress dialog opened at the start is dismissed here whether the request
                // succeeded or failed.
                dialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject obt) {
                if (obt.optInt("status") == 200) {
                    ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_quxiaoddcg));
                    // Only the local status changes to 3, and the list is not fetched again.
                    bList.get(position).setStatus(3);
                    adapter.updateList(bList);
                } else {
                    // Prefers the server's error.errorMsg. A missing error object or an empty
                    // message falls back to the generic failure text.
                    JSONObject error = obt.optJSONObject("error");
                    String errorMsg = error != null ? error.optString("errorMsg") : "";
                    if (!TextUtils.isEmpty(errorMsg))
                        ToastUtils.showShort(mActivity, errorMsg);
                    else
                        ToastUtils.showShort(mActivity, mActivity.getResources().getString(R.string.msc_quxiaoddsb));
                }
            }
        });
    }
    /**
     * Acts only when the launched screen returned RESULT_OK with IsRefresh true. Request codes 0,
     * 1 and 2 match the details, PJ and payment screens launched above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if(data!=null) {
                    boolean IsRefresh = data.getBooleanExtra("IsRefresh", false);
                    int backstatus = data.getIntExtra("status", -1);
                    int position = data.getIntExtra("position",0);
                    if (IsRefresh) {
                        // A filtered list is reloaded from page 0. The unfiltered list instead
                        // patches one item's status from the returned extras, using position minus
                        // one as in the item click: a returned position of 4 updates bList.get(3).
                        // A backstatus of -1 means no status came back, so nothing changes.
                        if(!TextUtils.isEmpty(type)) {
                            pageNo = 0;
                            showLoading(base_progress, progress_image);
                            getData();
                        }else {
                            //改变刚进入所在的bList状态
                            if(bList!=null&&adapter!=null&&backstatus!=-1) {
                                bList.get(position-1).setStatus(backstatus);
                                adapter.updateList(bList);
                            }
                        }
                    }
                }
            }

            if (requestCode == 1) {
                if(data!=null) {
                    boolean IsRefresh = data.getBooleanExtra("IsRefresh", false);
                    if (IsRefresh) {
                        showLoading(base_progress, progress_image);
                        // Reloads after a 3000 ms delay, with the spinner shown in the meantime.
                        // pageNo is reset inside the runnable, so the reset takes effect when the
                        // delayed request is made.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                pageNo = 0;
                                getData();
                            }
                        }, 3000);
                    }
                }
            }
            if(requestCode==2){
                if(data!=null){
                    boolean IsRefresh = data.getBooleanExtra("IsRefresh", false);
                    data.getIntExtra("position",0);
                    // A refresh signal from the payment screen reloads the list from page 0 with
                    // the spinner shown.
                    if(IsRefresh){
                        pageNo=0;
                        showLoading(base_progress, progress_image);
                        getData();
                    }
                }
            }
        }
        // The superclass call comes last, after this fragment has handled its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
