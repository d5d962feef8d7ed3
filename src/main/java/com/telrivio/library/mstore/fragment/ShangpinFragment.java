/*
 * Shows one product's detail page inside the host goods-detail activity and wires its bottom buy
 * bar. On view creation it shows a progress dialog and requests the product by productId. A
 * successful reply is parsed into a GoodsDetailsBean, stored on the host, and two child fragments
 * are added into the drag layout's two containers. A failure, a non-200 status or no network hides
 * the drag layout and buy bar and shows a message view whose refresh runs the request again.
 * Dragging between the two pages calls the host's settext, and the buy-bar buttons either open the
 * brand screen or call into the upper child fragment.
 */
package com.telrivio.library.mstore.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrivio.library.R;
import com.telrivio.library.fragment.BaseFragment;
import com.telrivio.library.mstore.bean.GoodsDetailsBean;
import com.telrivio.library.mstore.ui.MStoreBranchUI;
import com.telrivio.library.mstore.ui.MStoreGoodDetailsUI;
import com.telrivio.library.mstore.view.DragLayout;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.NetMessageView;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShangpinFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach by casting the attaching activity, so this fragment can only be attached to
     * an MStoreGoodDetailsUI; any other activity type throws ClassCastException there.
     */
    private MStoreGoodDetailsUI mActivity;
    private View mView;
    //上半个fragment
    private ShangpinContainFragment spcFragment;
    //剩下部分fragment
    private DetailsContainFragment dlcFragmnet;
    //左下角、购买方式
    private LinearLayout ll_shangpin_buy;
    private ImageView iv_sp_pinpai;
    private ImageView iv_sp_buynow;
    private ImageView iv_sp_joinshopcar;
    //拖拽布局
    private DragLayout dragLayout;
    private NetMessageView view_sp_fragment;


    private Dialog mDialog;
    private String productId;
    private int isTop;
    /**
     * When true, pressing the brand button first finishes each activity in the static
     * MStoreBranchUI.activitys list before starting a new MStoreBranchUI.
     */
    private boolean flag = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MStoreGoodDetailsUI) activity;
    }

    public ShangpinFragment() {
    }

    public ShangpinFragment(String productId, int isTop, boolean flag) {
        this.productId = productId;
        this.isTop = isTop;
        this.flag = flag;
    }

    /**
     * 实现滑动监听的接口
     */
    DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {

        // Reaching the lower page calls settext(false) on the host; psotIntf below is its
        // counterpart and passes true when dragging back up.
        @Override
        public void onDragNext() {
            {
                mActivity.settext(false);

            }

        }
    };
    DragLayout.ShowPostPageNotifier psotIntf = new DragLayout.ShowPostPageNotifier() {
        @Override
        public void onDragPost() {
            mActivity.settext(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initUI must run before bindEvent, because bindEvent uses the dialog and the image views
        // that initUI looks up.
        mView = inflater.inflate(R.layout.mstore_shangpin_fragment, null);
        initUI();
        bindEvent();
        return mView;
    }

    @Override
    protected void initUI() {
        // The dialog is dismissed by the request's onFinished, or directly in the offline branch
        // of getData, where no request is made.
        mDialog = BaseDialogs.alertProgress(mActivity);
        dragLayout = (DragLayout) mView.findViewById(R.id.draglayout);
        dragLayout.setNextPageListener(nextIntf);
        dragLayout.setPostPageListener(psotIntf);
        ll_shangpin_buy = (LinearLayout) mView.findViewById(R.id.ll_shangpin_buy);
        iv_sp_pinpai = (ImageView) mView.findViewById(R.id.iv_sp_pinpai);
        iv_sp_buynow = (ImageView) mView.findViewById(R.id.iv_sp_buynow);
        iv_sp_joinshopcar = (ImageView) mView.findViewById(R.id.iv_sp_joinshopcar);

        view_sp_fragment = (NetMessageView) mView.findViewById(R.id.view_sp_fragment);
        // Retry path: hide the message view, show the dialog again and repeat the same request.
        view_sp_fragment.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                view_sp_fragment.setVisibility(View.GONE);
                mDialog.show();
                getData();
            }
        });

    }


    @Override
    protected void bindEvent() {
        iv_sp_pinpai.setOnClickListener(this);
        iv_sp_buynow.setOnClickListener(this);
        iv_sp_joinshopcar.setOnClickListener(this);

        // The first load starts as soon as the view is built, with no user action.
        mDialog.show();
        getData();
    }

    private void getData() {
        // Without a network no request is sent, so onFinished never runs; this branch therefore
        // dismisses the dialog itself before showing the error view.
        if (NetUtils.hasNetwork(mActivity)) {
            String url = "http://api.shop.example/evnenor//mall/getProductInfoDetailForMobile";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("productId", productId);
            x.http().get(params, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // If isRequestBackOnFragmentClose returns true, the callback returns without
                    // touching views; the same check guards onSuccess.
                    if (isRequestBackOnFragmentClose(ShangpinFragment.this)) {
                        return;
                    }
                    dragLayout.setVisibility(View.GONE);
                    ll_shangpin_buy.setVisibility(View.GONE);
                    view_sp_fragment.setVisibility(View.VISIBLE);
                    view_sp_fragment.showNetError(getResources().getString(R.string.data_error));
                }

                @Override
                public void onFinished() {
                    // Runs after both success and error, so the dialog closes on every completed
                    // request.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    if (isRequestBackOnFragmentClose(ShangpinFragment.this)) {
                        return;
                    }
                    // Only status 200 counts as success. Any other status shows the same error
                    // view that onError shows.
                    if (obt.optInt("status") == 200) {
                        String data = obt.optString("data");

                        //返回的商品数据
                        GoodsDetailsBean bean = FastJsonTools.getBean(data, GoodsDetailsBean.class);
                        // The bean is stored on the host before the child fragments are created,
                        // and onClick later reads groupBCode from it.
                        mActivity.setGDBean(bean);
                        initData();
                        dragLayout.setVisibility(View.VISIBLE);
                        ll_shangpin_buy.setVisibility(View.VISIBLE);
                    } else {
                        dragLayout.setVisibility(View.GONE);
                        ll_shangpin_buy.setVisibility(View.GONE);
                        view_sp_fragment.setVisibility(View.VISIBLE);
                        view_sp_fragment.showNetError(getResources().getString(R.string.data_error));
                    }

                }
            });
        } else {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            dragLayout.setVisibility(View.GONE);
            ll_shangpin_buy.setVisibility(View.GONE);
            view_sp_fragment.setVisibility(View.VISIBLE);
            view_sp_fragment.showNetError();
        }

    }

    /**
     * Each call creates two new child fragments and adds them, with the upper part going into
     * R.id.first and the details part into R.id.second.
     */
    protected void initData() {
        //创建两个fragment
        spcFragment = new ShangpinContainFragment();
        dlcFragmnet = new DetailsContainFragment();
        //把这两个fragment添加进FrameLayout中
        getChildFragmentManager().beginTransaction().add(R.id.first, spcFragment).add(R.id.second, dlcFragmnet).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_sp_pinpai) {
            if (mActivity != null) {
                if (flag) {
                    // Finishes each activity in the shared list, then starts a new brand screen
                    // keyed by the product's groupBCode.
                    for (int i = 0; i < MStoreBranchUI.activitys.size(); i++) {
                        MStoreBranchUI.activitys.get(i).finish();
                    }
                }
                Intent intent = new Intent(mActivity, MStoreBranchUI.class);
                intent.putExtra("brand", mActivity.getGDBean().groupBCode);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.iv_sp_buynow) {
            // spcFragment stays null until a successful load has run initData, so before that the
            // buy-now and add-to-cart buttons do nothing.
            if (spcFragment != null) {
                spcFragment.Buynow();
            }
        } else if (v.getId() == R.id.iv_sp_joinshopcar) {
            if (spcFragment != null) {
                spcFragment.Join2Car();
            }
        }

    }
}
