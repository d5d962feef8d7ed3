/*
 * Shows the details of one store order and lets the user act on it. bindEvent reads the order id,
 * list position, known status and review flag from the launching intent, and starts getData.
 * getData fetches the order JSON, parses its "data" into a BillDetailsBean and passes it to
 * procressData, which fills the header, product list and footer and picks the action buttons for
 * the status code. Cancel (Docandel) and confirm receipt (doShouHuo) post a status change and
 * re-render from the bean the server returns. Payment and review run as child screens whose
 * results arrive in onActivityResult. backstatus holds the latest status so that Back can report a
 * change to the opener.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.adapter.BillDetailsAdapter;
import com.telrivio.library.mstore.adapter.BossSelfGoodsAdapter;
import com.telrivio.library.mstore.bean.BillDetailsBean;
import com.telrivio.library.mstore.bean.BossSelfBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.MyListView;
import com.telrivio.library.view.NetMessageView;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 账单详情
 */
public class MStoreBillDetailsUI extends BaseActivity implements View.OnClickListener{
    private View base_top, base_progress;
    private ImageButton btn_back;
    private TextView tv_title;
    private ImageView progress_image, iv_billdetails_bill_pay, iv_billdetails_bill_recommend,
            iv_billdetails_bill_cancel, iv_billdetails_bill_qrsh;
    private NetMessageView view_base_netmessage;
    private PullToRefreshListView ptrg_base;
    /**
     * Set only by getData, and it can be set to null if parsing fails. The pay button needs it
     * non-null, and confirm receipt reads its orderId. The cancel and receipt handlers render the
     * bean they get back without storing it here.
     */
    private BillDetailsBean bean;
    /**
     * position is the opener's list row, sent back on return. status is the status the opener
     * knew, -1 when the extra is absent. isRemark 0 means the order has no review yet, which
     * enables the review button for status 6.
     */
    private int position, status, isRemark;
    private TextView tv_billdetails_state, tv_billdetails_ask, tv_billdetails_phone,
            tv_billdetails_cancelreason, tv_billdetails_get_code, tv_billdetails_tosay,
            tv_billdetails_get_mendian, tv_billdetails_get_address,
            tv_billdetails_pay, tv_billdetails_fapiao, tv_billdetails_total_price,
            tv_billdetails_sale_price, tv_billdetails_fact_price, tv_billdetails_fact_dingdanhao,
            tv_billdetails_fact_dingdantime, tv_billdetails_fact_phone;
    private String orderId;
    /**
     * Stays -1 until the first render. procressData sets it to the server status and a payment
     * result sets it to 1. The back handler compares it with status.
     */
    private int backstatus = -1;
    private RelativeLayout rl_billdetails_deal;
    private View view_billdetails_cancelreason;
    private LinearLayout ll_billdetails_cancelreason;
    /**
     * productList of the last rendered bean. It feeds the list adapter, the payment bundle through
     * getList, and the review screen.
     */
    private List<ShopCarBean> list;
    private MyListView mlv_boss_details;
    /**
     * selfProductList of the last rendered bean. It is shown in the footer list and passed to the
     * review screen only when it is non-empty.
     */
    private List<BossSelfBean> selfl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before bindEvent, because bindEvent attaches listeners to the views that
        // initUI looks up and then starts the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mstore_billdetailsui);
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        // Builds a single scrolling ListView: the status header is added above the product rows
        // and the order summary footer below them. Every other text field is looked up inside
        // those two inflated views.
        base_top = findViewById(R.id.base_top);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        base_top.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.dsjt_dingdanxq));
        ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
        // Pull-to-refresh is off, so a reload happens only through the retry action of the network
        // error view.
        ptrg_base.setMode(PullToRefreshBase.Mode.DISABLED);
        base_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);
        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
        rl_billdetails_deal = (RelativeLayout) findViewById(R.id.rl_billdetails_deal);
        iv_billdetails_bill_pay = (ImageView) findViewById(R.id.iv_billdetails_bill_pay);
        iv_billdetails_bill_recommend = (ImageView) findViewById(R.id.iv_billdetails_bill_recommend);
        iv_billdetails_bill_cancel = (ImageView) findViewById(R.id.iv_billdetails_bill_cancel);
        iv_billdetails_bill_qrsh = (ImageView) findViewById(R.id.iv_billdetails_bill_qrsh);
        View headView = View.inflate(getApplicationContext(), R.layout.mstore_billdetails_headview, null);
        View footView = View.inflate(getApplicationContext(), R.layout.mstore_billdetails_footview, null);
        tv_billdetails_state = (TextView) headView.findViewById(R.id.tv_billdetails_state);
        tv_billdetails_get_code = (TextView) headView.findViewById(R.id.tv_billdetails_get_code);

        tv_billdetails_tosay = (TextView) footView.findViewById(R.id.tv_billdetails_tosay);
        tv_billdetails_get_mendian = (TextView) footView.findViewById(R.id.tv_billdetails_get_mendian);
        tv_billdetails_get_address = (TextView) footView.findViewById(R.id.tv_billdetails_get_address);
        tv_billdetails_phone = (TextView) footView.findViewById(R.id.tv_billdetails_phone);
        tv_billdetails_cancelreason = (TextView) footView.findViewById(R.id.tv_billdetails_cancelreason);
        tv_billdetails_ask = (TextView) footView.findViewById(R.id.tv_billdetails_ask);
        mlv_boss_details = (MyListView) footView.findViewById(R.id.mlv_boss_details);
        tv_billdetails_pay = (TextView) footView.findViewById(R.id.tv_billdetails_pay);
        tv_billdetails_fapiao = (TextView) footView.findViewById(R.id.tv_billdetails_fapiao);
        tv_billdetails_total_price = (TextView) footView.findViewById(R.id.tv_billdetails_total_price);
        tv_billdetails_sale_price = (TextView) footView.findViewById(R.id.tv_billdetails_sale_price);
        tv_billdetails_fact_price = (TextView) footView.findViewById(R.id.tv_billdetails_fact_price);
        tv_billdetails_fact_dingdanhao = (TextView) footView.findViewById(R.id.tv_billdetails_fact_dingdanhao);
        tv_billdetails_fact_dingdantime = (TextView) footView.findViewById(R.id.tv_billdetails_fact_dingdantime);
        tv_billdetails_fact_phone = (TextView) footView.findViewById(R.id.tv_billdetails_fact_phone);
        ll_billdetails_cancelreason = (LinearLayout) footView.findViewById(R.id.ll_billdetails_cancelreason);
        // Hidden until procressData meets status 3 (cancelled). After that it stays visible for
        // later renders on this screen.
        ll_billdetails_cancelreason.setVisibility(View.GONE);
        view_billdetails_cancelreason = footView.findViewById(R.id.view_billdetails_cancelreason);

        // Header and footer are attached here, before procressData sets the product adapter.
        ptrg_base.getRefreshableView().addHeaderView(headView);
        ptrg_base.getRefreshableView().addFooterView(footView);
        //设置无网监听
        view_base_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // Retry hides the error view and shows the spinner before fetching again. The
                // onFinished of getData hides the spinner.
                view_base_netmessage.setVisibility(View.GONE);
                showLoading(base_progress, progress_image);
                getData();
            }
        });
        ptrg_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void bindEvent() {
        // Defaults when an extra is missing: position 0, status -1, isRemark 0. With status -1 and
        // a load that never renders, backstatus also stays -1, so Back finishes without a result.
        orderId = getIntent().getStringExtra("orderId");
        position = getIntent().getIntExtra("position", 0);
        status = getIntent().getIntExtra("status", -1);
        isRemark = getIntent().getIntExtra("isRemark", 0);
        btn_back.setOnClickListener(this);
        tv_billdetails_ask.setOnClickListener(this);
        tv_billdetails_phone.setOnClickListener(this);
        iv_billdetails_bill_cancel.setOnClickListener(this);
        iv_billdetails_bill_pay.setOnClickListener(this);
        iv_billdetails_bill_recommend.setOnClickListener(this);
        iv_billdetails_bill_qrsh.setOnClickListener(this);
        // The spinner is shown before the load. getData hides it in its no-network branch or in
        // the request's onFinished.
        showLoading(base_progress, progress_image);
        getData();
    }

    /**
     * 获取数据
     */
    private void getData (){
        // Without a network no request is sent: the spinner is hidden and the list is replaced by
        // the no-network message.
        if (NetUtils.hasNetwork(this)){
            String url = "http://api.store.example/evnenor//mall/getOrderDetailForUser";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("orderId", orderId);
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    // A transport failure hides the list and shows the data-error message with its
                    // retry action.
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
                }

                @Override
                public void onFinished() {
                    // xUtils calls onFinished after success, error or cancel, so the spinner is
                    // cleared on every request outcome.
                    hideLoading(base_progress, progress_image);
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    // Only status 200 renders. A 200 whose "data" fails to parse leaves the screen
                    // unchanged with the spinner gone. Any other status shows the same error view
                    // as a transport failure.
                    if (obt.optInt("status")==200){
                        String data = obt.optString("data");
                        bean = FastJsonTools.getBean(data, BillDetailsBean.class);
                        if (bean != null){
                            procressData(bean);
                        }
                    }else {
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
                    }
                }
            });
        }else {
            hideLoading(base_progress, progress_image);
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showNetError();
        }
    }

    /**
     * 处理数据
     */
    protected void procressData(BillDetailsBean bean) {
        // Maps the order status to a label and the visibility of the bottom action bar
        // (rl_billdetails_deal) and its four buttons. The rest of the method fills every other
        // field whatever the status. An unknown status leaves the label and bar as they were.
        int status = bean.status;
        int payMethod = bean.payMethod;
        // Recorded so that Back can tell the opener the status changed. For example, opened with
        // status 0 and rendered with 1, Back returns RESULT_OK.
        backstatus = status;
        switch (status){
            case 0://待付款
                tv_billdetails_state.setText(getResources().getString(R.string.msc_daifukuan));
                rl_billdetails_deal.setVisibility(View.VISIBLE);
                iv_billdetails_bill_cancel.setVisibility(View.VISIBLE);
                iv_billdetails_bill_pay.setVisibility(View.VISIBLE);
                iv_billdetails_bill_recommend.setVisibility(View.GONE);
                iv_billdetails_bill_qrsh.setVisibility(View.GONE);
                break;
            case 1://待发货/已发货
                // Status 1 splits three ways. Delivery 1 with receiving 0 shows "to receive" and
                // only the confirm-receipt button. Delivery 1 with any other receiving value shows
                // "received" and hides the bar. A delivery value other than 1 shows "paid" and
                // hides the bar.
                int userReceivingState = bean.userReceivingState;
                int firstApplyBranchIdDeliveryStatus = bean.firstApplyBranchIdDeliveryStatus;
                if (firstApplyBranchIdDeliveryStatus==1){//已发货
                    if (userReceivingState==0){//待收货
                        tv_billdetails_state.setText(getResources().getString(R.string.msc_daishouhuo));
                        rl_billdetails_deal.setVisibility(View.VISIBLE);
                        iv_billdetails_bill_cancel.setVisibility(View.GONE);
                        iv_billdetails_bill_pay.setVisibility(View.GONE);
                        iv_billdetails_bill_recommend.setVisibility(View.GONE);
                        iv_billdetails_bill_qrsh.setVisibility(View.VISIBLE);
                    }else {//已收货
                        tv_billdetails_state.setText(getResources().getString(R.string.msc_yishouhuo));
                        rl_billdetails_deal.setVisibility(View.GONE);
                    }
                }else {//待发货
                    tv_billdetails_state.setText(getResources().getString(R.string.msc_yifukuan));
                    rl_billdetails_deal.setVisibility(View.GONE);
                }
                break;
            case 2://待处理
                tv_billdetails_state.setText(getResources().getString(R.string.msc_daichuli));
                rl_billdetails_deal.setVisibility(View.VISIBLE);
                iv_billdetails_bill_cancel.setVisibility(View.VISIBLE);
                // Pay stays available only for payMethod 0 or 1. Other methods, such as
                // pay-in-store, get cancel but no pay.
                if (payMethod==0 || payMethod==1){//微信或者支付宝
                    iv_billdetails_bill_pay.setVisibility(View.VISIBLE);
                }else{
                    iv_billdetails_bill_pay.setVisibility(View.GONE);
                }
                iv_billdetails_bill_recommend.setVisibility(View.GONE);
                iv_billdetails_bill_qrsh.setVisibility(View.GONE);
                break;
            case 3://已取消
                tv_billdetails_state.setText(getResources().getString(R.string.msc_yiquxiao));
                rl_billdetails_deal.setVisibility(View.GONE);
                // The cancel reason row and its divider appear only for cancelled orders. Their
                // text is filled later from bean.cancelReason.
                ll_billdetails_cancelreason.setVisibility(View.VISIBLE);
                view_billdetails_cancelreason.setVisibility(View.VISIBLE);
                break;
            case 4://退款中
                tv_billdetails_state.setText(getResources().getString(R.string.msc_tuikuanzhong));
                rl_billdetails_deal.setVisibility(View.GONE);
                break;
            case 5://已退款
                tv_billdetails_state.setText(getResources().getString(R.string.msc_yituikuan));
                rl_billdetails_deal.setVisibility(View.GONE);
                break;
            case 6://已完成
                tv_billdetails_state.setText(getResources().getString(R.string.msc_yiwancheng));
                // A completed order offers only the review button, and only while isRemark is 0.
                // Once reviewed, the whole bar is hidden.
                if (isRemark==0){
                    rl_billdetails_deal.setVisibility(View.VISIBLE);
                    iv_billdetails_bill_recommend.setVisibility(View.VISIBLE);
                }else {
                    rl_billdetails_deal.setVisibility(View.GONE);
                    iv_billdetails_bill_recommend.setVisibility(View.GONE);
                }
                iv_billdetails_bill_pay.setVisibility(View.GONE);
                iv_billdetails_bill_cancel.setVisibility(View.GONE);
                iv_billdetails_bill_qrsh.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Each render builds a new adapter, so a re-render after cancel or receipt replaces the
        // product rows with the returned list.
        tv_billdetails_get_code.setText(bean.pickupCode);
        list = bean.productList;
        BillDetailsAdapter adapter = new BillDetailsAdapter(this, list);
        ptrg_base.setAdapter(adapter);
        selfl = bean.selfProductList;
        // The footer's self-product list is shown only when selfProductList is non-null and
        // non-empty. Otherwise it is hidden.
        if (selfl != null && selfl.size()>0){
            mlv_boss_details.setVisibility(View.VISIBLE);
            mlv_boss_details.setAdapter(new BossSelfGoodsAdapter(getApplicationContext(), selfl));
        }else {
            mlv_boss_details.setVisibility(View.GONE);
        }
        tv_billdetails_tosay.setText(bean.message);
        tv_billdetails_get_mendian.setText(bean.branchName);
        tv_billdetails_get_address.setText(bean.address);
        tv_billdetails_phone.setText(bean.telephone);
        tv_billdetails_cancelreason.setText(bean.cancelReason);
        // payMethod 0 to 6 each map to a label string. Any other value leaves the previous label
        // text.
        switch (payMethod){
            case 0:
                tv_billdetails_pay.setText(getResources().getString(R.string.dsjt_wxzf));
                break;
            case 1:
                tv_billdetails_pay.setText(getResources().getString(R.string.dsjt_zfbzf));
                break;
            case 2:
                tv_billdetails_pay.setText(getResources().getString(R.string.msc_daodianfk));
                break;
            case 3:
                tv_billdetails_pay.setText(getResources().getString(R.string.msc_shuakazhifu));
                break;
            case 4:
                tv_billdetails_pay.setText(getResources().getString(R.string.msc_chuzhika));
                break;
            case 5:
                tv_billdetails_pay.setText(getResources().getString(R.string.dsjt_yuezf));
                break;
            case 6://信安金支付
                tv_billdetails_pay.setText(getResources().getString(R.string.msc_xinajinzhifu));
                break;
            default:
                break;
        }
        int invoice = bean.invoice;//是否开具发票标志
        // With invoice 1 the line reads title and content joined by a dash, for example
        // "Title-Content". Any other value shows the no-invoice string.
        if (invoice==1){
            tv_billdetails_fapiao.setText(bean.invoiceTitle+"-"+bean.invoiceContent);
        }else {
            tv_billdetails_fapiao.setText(getResources().getString(R.string.msc_bukaijufp));
        }
        tv_billdetails_total_price.setText("￥"+bean.productCost);
        // With a non-empty banknote discount, the sale line shows the discount and the paid line
        // shows productCost minus the discount. For example, 100.5 and "20" show ￥20 and ￥80.5.
        // With no discount, the sale line is ￥0.0 and the paid line is productCost.
        if (!TextUtils.isEmpty(bean.banknote)){
            tv_billdetails_sale_price.setText("￥"+bean.banknote);
            tv_billdetails_fact_price.setText("￥"+getFactPrice(bean));
        }else {
            tv_billdetails_sale_price.setText("￥0.0");
            tv_billdetails_fact_price.setText("￥"+bean.productCost);
        }
        tv_billdetails_fact_dingdanhao.setText(bean.orderId);
        tv_billdetails_fact_dingdantime.setText(bean.orderDate);
        tv_billdetails_fact_phone.setText(bean.userTel+"");
    }

    /**
     * Subtracts through BigDecimal built from the decimal strings rather than with float
     * arithmetic, so 100.5 minus 20 gives exactly "80.5". banknote goes through
     * Arith.stringToFloat first and is then turned back into a string. toPlainString keeps the
     * result free of exponent notation.
     */
    private String getFactPrice(BillDetailsBean bean) {
        return new BigDecimal(String.valueOf(bean.productCost))
                .subtract(new BigDecimal(String.valueOf(Arith.stringToFloat(bean.banknote)))).toPlainString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            // If the status is unchanged, the screen just closes. Otherwise it returns RESULT_OK
            // with the new status, its own position and IsRefresh=true, so the opener can update
            // that row.
            if (status==backstatus){
                finish();
            }else {
                Intent intent = new Intent();
                intent.putExtra("status", backstatus);
                intent.putExtra("position", position);
                intent.putExtra("IsRefresh", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.getId() == R.id.tv_billdetails_ask){
            // The spinner is shown here. AskFrounter hides it in its no-network branch or in the
            // request's onFinished.
            showLoading(base_progress, progress_image);
            AskFrounter();
        } else if (v.getId() == R.id.tv_billdetails_phone) {
            // The number comes from the displayed text, which procressData fills from
            // bean.telephone. An empty value gives a toast instead of the dialog.
            final String phone = tv_billdetails_phone.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                BaseDialogs.showTwoBtnDialog(this, getResources().getString(R.string.dsjt_tishi),
                        (getResources().getString(R.string.msc_querenhujiao) + phone + "?"),
                        new BaseDialogs.DialogClickListener() {
                    @Override
                    public void confirm() {
                        // ACTION_CALL places the call directly instead of opening the dialer, so
                        // it depends on the call-phone permission being granted.
                        Intent intent = new Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            } else {
                ToastUtils.showShort(this, getResources().getString(R.string.msc_nolianxiren));
            }
        } else if (v.getId() == R.id.iv_billdetails_bill_cancel){
            // The dialog returns a reason flag and optional free text, and Docandel turns them
            // into the cancelReason parameter.
            TipsDialog.getInstance().showCancelDialog(this, new TipsDialog.TipsDialogClickListener() {
                @Override
                public void confirm(int flag, String errorMsg) {
                    Docandel(flag, errorMsg);
                }

                @Override
                public void cancel() {

                }
            }, false);
        } else if (v.getId() == R.id.iv_billdetails_bill_pay){
            // Before the first successful load the bean is null, so the payment screen cannot be
            // built and a toast is shown instead.
            if (bean != null) {
                Intent intent = new Intent(this, MStorePayStyleUI.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 0);//标志从哪个界面跳来
                bundle.putBoolean("isShow", false);
                bundle.putBoolean("isFromList", true);
                bundle.putInt("position", position);//详情中修改数据刷新用
                bundle.putString("productCost",bean.productCost+"");
                bundle.putString("allPrice", bean.productCost + "");
                if (!TextUtils.isEmpty(bean.banknote)){
                    // Uses the same rule as the paid-amount line: productCost minus banknote when
                    // a discount exists, otherwise productCost.
                    bundle.putString("totalClearingPrrice", getFactPrice(bean));
                }else {
                    bundle.putString("totalClearingPrrice", bean.productCost + "");
                }
                bundle.putString("orderId", bean.orderId);
                bundle.putInt("type", 0);
                // getList returns null when the product list is null. Otherwise it returns an
                // ArrayList, which can be put as Serializable.
                bundle.putSerializable("conList", (Serializable) getList(list));

                bundle.putString("message", bean.message);
                bundle.putString("pickupBranchId", bean.pickupBranchId);
                bundle.putString("userAddress", bean.userAddress);
                bundle.putString("userTel", bean.userTel);
                bundle.putString("invoice", String.valueOf(bean.invoice));
                // Invoice title and content are sent only when invoice is 1, the same test
                // procressData uses for the invoice line.
                if (bean.invoice == 1) {
                    bundle.putString("invoiceTitle", String.valueOf(bean.invoiceTitle));
                    bundle.putString("invoiceContent", String.valueOf(bean.invoiceContent));
                }

                // 先看是否有可用卡券id,如果有的话直接把id传过去
                if (!TextUtils.isEmpty(bean.couponId)) {
                    bundle.putString("isCoupon", "1");
                    bundle.putString("couponId", bean.couponId);
                } else {
                    bundle.putString("isCoupon", "0");
                }
                intent.putExtras(bundle);
                // Request code 2 is the payment result that onActivityResult handles.
                startActivityForResult(intent, 2);
            } else {
                ToastUtils.showShort(this, getResources().getString(R.string.dsjt_dingdanshujusb));
            }
        } else if (v.getId() == R.id.iv_billdetails_bill_recommend){
            // Opens the review screen with request code 1. It passes the intent's orderId, and
            // selfl only when non-empty.
            Intent intent = new Intent(this, MStoreBillPJUI.class);
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 1);
            bundle.putString("orderId", orderId);
            if (selfl!=null && selfl.size()>0){
                bundle.putSerializable("selfl", (Serializable)selfl);
            }
            bundle.putSerializable("List", (Serializable)list);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);

        } else if (v.getId() == R.id.iv_billdetails_bill_qrsh){
            BaseDialogs.showTwoBtnDialog(this, getResources().getString(R.string.dsjt_tishi),
                    getResources().getString(R.string.msc_quedingsh) + "？",
                    new BaseDialogs.DialogClickListener() {

                        @Override
                        public void confirm() {
                            // 执行收货
                            doShouHuo(bean.orderId);
                        }

                        @Override
                        public void cancel() {

                        }
                    });

        }
    }

    /**
     * 收货
     */
    private void doShouHuo(String orderId) {
        // Posts targetStatus "6", the code procressData shows as completed. The user id comes from
        // the shared-preferences key "userUsreid". A 200 reply re-renders the screen from the
        // returned bean, and anything else shows the receipt-failed toast.
        final Dialog dialog = BaseDialogs.alertProgress(this);
        dialog.show();
        String url = "http://api.store.example/evnenor//mall/changeOrderInfoStatus";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
        params.addBodyParameter("orderId", orderId);
        // 确认收货
        params.addBodyParameter("targetStatus", "6");
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(MStoreBillDetailsUI.this, getResources().getString(R.string.msc_shouhuoshibai));
            }

            @Override
            public void onFinished() {
                // The progress dialog is dismissed after every outcome, because onFinished follows
                // success, error and cancel.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onSuccess(JSONObject obt) {
                int status = obt.optInt("status");
                if (status == 200) {
                    String data = obt.optString("data");
                    BillDetailsBean bean = FastJsonTools.getBean(data, BillDetailsBean.class);
                    if (bean != null) {
                        procressData(bean);
                    }
                } else {
                    ToastUtils.showShort(MStoreBillDetailsUI.this, getResources().getString(R.string.msc_shouhuoshibai));
                }
            }
        });
    }

    /**
     * 咨询店长获取数据
     */
    private void AskFrounter (){
        // Looks up the manager of the user's branch, using the branch id from the
        // shared-preferences key "userBranchid". A non-200 reply or transport failure shows a
        // toast with the store phone shown on screen.
        if (NetUtils.hasNetwork(this)){
            String url= "http://api.store.example/evnenor//UserDetailInfo/getManager";
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("branchId", SPUtils.getSharePreStr(this, "userBranchid"));
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    ToastUtils.showShort(MStoreBillDetailsUI.this, "客服不在线，请拨打电话"
                            +tv_billdetails_phone.getText().toString().trim()+"咨询");
                }

                @Override
                public void onFinished() {
                    hideLoading(base_progress, progress_image);
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    int status = obt.optInt("status");
                    if (status==200){
                        JSONObject object = obt.optJSONObject("data");
                        String name = object.optString("name");
                        String userid = object.optString("userId");
                        String photo = object.optString("photo");
                        // A chat opens only when the reply has a non-empty userId and the RongIM
                        // instance is available. Otherwise nothing is shown beyond the spinner
                        // being hidden.
                        if (!TextUtils.isEmpty(userid) && RongIM.getInstance() != null) {
                            // The manager's name and photo are saved to the local friends table,
                            // with the current user's role, before the private chat starts.
                            new FriendsDao(MStoreBillDetailsUI.this).insertData(userid, name,
                                    "", photo, "",
                                    SPUtils.getSharePreStr(MStoreBillDetailsUI.this, "userRole"), 0);
                            RongIM.getInstance().startPrivateChat(MStoreBillDetailsUI.this, userid, name);
                        }
                    }else {
                        ToastUtils.showShort(MStoreBillDetailsUI.this, "客服不在线，请拨打电话"
                                +tv_billdetails_phone.getText().toString().trim()+"咨询");
                    }
                }
            });
        }else {
            hideLoading(base_progress, progress_image);
            ToastUtils.showShort(this, getResources().getString(R.string.net_error));
        }
    }

    /**
     * 转换数据
     */
    public List<ConfirmBean> getList(List<ShopCarBean> list) {
        // Turns each cart row into a ConfirmBean in the same order, with the attribute id and
        // price converted to strings. A null list gives null, and an empty list gives an empty
        // list.
        List<ConfirmBean> conList;
        if (list == null) {
            conList = null;
        } else {
            conList = new ArrayList<ConfirmBean>();
            for (int i = 0; i < list.size(); i++) {
                ConfirmBean bean = new ConfirmBean(list.get(i).getProductId(), list.get(i).getListPicture(),
                        list.get(i).getProductName(), list.get(i).getProductAttrName(),
                        String.valueOf(String.valueOf(list.get(i).getProductAttrId())), list.get(i).getProductPrice() + "",
                         list.get(i).getProductAmount());
                conList.add(bean);
            }
        }
        return conList;
    }

    /**
     * 取消订单
     */
    private void Docandel(int flag, String errorMsg) {
        // Posts targetStatus "3", the code procressData shows as cancelled, for the orderId from
        // the intent. A 200 reply re-renders, which shows the cancelled label and reason row.
        final Dialog dialog = BaseDialogs.alertProgress(this);
        dialog.show();
        String url = "http://api.store.example/evnenor//mall/changeOrderInfoStatus";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", SPUtils.getSharePreStr(this, "userUsreid"));
        params.addBodyParameter("orderId", orderId);
        params.addBodyParameter("targetStatus", "3");
        // Flags 0 and 1 send fixed reason strings. Flag 2 sends the typed text, or the generic
        // "other reason" string when the text is empty. Any other flag sends no cancelReason.
        if (flag == 0) {
            params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_xinxicuowu));
        } else if (flag == 1) {
            params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_shangpinwh));
        } else if (flag == 2) {
            if (TextUtils.isEmpty(errorMsg)) {
                params.addBodyParameter("cancelReason", getResources().getString(R.string.msc_qitayy));
            }else {
                params.addBodyParameter("cancelReason", errorMsg);
            }
        }
        x.http().get(params, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort(MStoreBillDetailsUI.this, getResources().getString(R.string.msc_quxiaoddsb));
            }

            @Override
            public void onFinished() {
                // The progress dialog is dismissed in onFinished, so it closes whether the request
                // succeeds or fails.
                dialog.dismiss();
            }

            @Override
            public void onSuccess(JSONObject obt) {
                int status = obt.optInt("status");
                if (status == 200) {
                    String data = obt.optString("data");
                    BillDetailsBean bean = FastJsonTools.getBean(data, BillDetailsBean.class);
                    if (bean != null) {
                        procressData(bean);
                    }
                } else {
                    JSONObject obj = obt.optJSONObject("error");
                    // A missing "error" object is treated like an empty message, which falls back
                    // to the generic cancel-failed toast.
                    String errorMsg = obj != null ? obj.optString("errorMsg") : "";
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(MStoreBillDetailsUI.this, errorMsg);
                    }else {
                        ToastUtils.showShort(MStoreBillDetailsUI.this, getResources().getString(R.string.msc_quxiaoddsb));
                    }
                }
            }
        });

    }

    /**
     * 重写按返回键的处理方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware Back key through the title-bar back button, so both return the same
        // result. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btn_back.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results with data are handled. Any other result leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && data != null){
                // A successful review marks the order completed and hides the action bar.
                // backstatus is not changed here.
                boolean ISOK = data.getBooleanExtra("ISOK", false);
                if (ISOK){
                    tv_billdetails_state.setText(getResources().getString(R.string.msc_yiwancheng));
                    rl_billdetails_deal.setVisibility(View.GONE);
                }
            }
            if (requestCode == 2 && data != null){
                // After payment the label becomes paid and the bar shows only the cancel button.
                // backstatus becomes 1 and the returned position (default 0) is adopted, so a
                // later Back reports the change to the opener.
                int position = data.getIntExtra("position", 0);
                tv_billdetails_state.setText(getResources().getString(R.string.msc_yifukuan));
                rl_billdetails_deal.setVisibility(View.VISIBLE);
                iv_billdetails_bill_cancel.setVisibility(View.VISIBLE);
                iv_billdetails_bill_pay.setVisibility(View.GONE);
                iv_billdetails_bill_qrsh.setVisibility(View.GONE);
                backstatus = 1;
                this.position = position;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
