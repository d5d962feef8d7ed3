/*
 * Shows the store-boss stock list as a paged, pull-to-refresh list and lets each row be booked,
 * stocked in through the order confirmation screen, or given a chosen attribute value. The flow is
 * onCreate, then initUI, then bindEvent, which builds the adapter and makes the first getData
 * call. The adapter reports row actions through callBack, which reads the same bList rows. getData
 * fills or extends bList by pageNo. bookProduct and the attribute dialog change single rows in
 * place and refresh cunAdapter.
 */
package com.telrivio.library.mstore.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mstore.adapter.BossKuCunAdapter;
import com.telrivio.library.mstore.adapter.BossKuCunAdapter.KCCallBack;
import com.telrivio.library.mstore.bean.BossKunCunBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.bean.NewMstoreAttare;
import com.telrivio.library.mstore.view.FlowLayout;
import com.telrivio.library.mstore.view.TagAdapter;
import com.telrivio.library.mstore.view.TagFlowLayout;
import com.telrivio.library.mstore.view.TagFlowLayout.OnSelectListener;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.BaseDialogs.DialogClickListener;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.NetMessageView;
import com.telrivio.library.view.NetMessageView.OnRefreshDealListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 声明：店长模式中-金货管理页面（库存）
 */
public class MStoreBossKuCunUI extends BaseActivity implements OnClickListener {
    /**
     * Built in bindEvent over bList, so every change to bList must be followed by
     * notifyDataSetChanged for the list to show it.
     */
    private BossKuCunAdapter cunAdapter;
    private PullToRefreshListView ptrg_base; // 上下拉刷新ListView
    /**
     * The one row list shared by the adapter, the paging logic, the booking request and the
     * attribute dialog; rows are addressed by the position the adapter reports.
     */
    private List<BossKunCunBean> bList;
    private View base_progress;// 进度条布局
    private TextView tv_title;
    private ImageButton btn_back, btn_right2;
    /**
     * Zero-based page index sent to the server: pull-down and retry reset it to 0, and onSuccess
     * treats 0 as "replace the list" rather than "append".
     */
    private int pageNo = 0;
    private int pageSize = 12;
    /**
     * Taken from each successful response; starts at 1 so a pull-up before any data arrives is
     * compared against last page index 0.
     */
    private int totalPage = 1;
    /**
     * Rebuilt on every stock-in tap, so it carries exactly one entry to the confirmation screen.
     */
    private List<ConfirmBean> ConList = new ArrayList<ConfirmBean>();
    /**
     * Cached in memory and on disk, decoded as RGB_565; loading, empty and failed URIs fall back
     * to the placeholder drawables.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.img_moren_picture_big).showImageOnLoading(R.drawable.img_moren_picture_big)
            .showImageOnFail(R.drawable.img_moren_picture_big_shibai).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 初始化图片
    /**
     * Progress dialog shown before a booking request and dismissed in that request's onFinished.
     */
    private Dialog mDialog;
    /**
     * Index into the attribute list of the open dialog; -1 means nothing chosen, and the confirm
     * button then does nothing.
     */
    private int selectedNum = -1; // 选中的模块
    private ImageView progress_image;
    private NetMessageView view_base_netmessage; // 网络不佳,异常情况的视图
    private View base_top; // title
    /**
     * Overwritten by getConfirmBean from the row's chosen attribute before a ConfirmBean is built.
     */
    private String select_color; // 选中的属性值
    private String select_color_id; // 选中的属性值ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_listview);
        // initUI must run first: bindEvent attaches listeners to buttons and the list that initUI
        // looks up.
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        mDialog = BaseDialogs.alertProgress(MStoreBossKuCunUI.this);
        base_top = findViewById(R.id.base_top);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
        base_top.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        btn_right2.setVisibility(View.VISIBLE);
        btn_right2.setImageResource(R.drawable.icon_kcdd);
        tv_title.setText(getResources().getString(R.string.msc_jinhuogl));
        ptrg_base = (PullToRefreshListView) findViewById(R.id.ptrg_base);
        // BOTH enables pull-down (reload page 0) and pull-up (next page).
        ptrg_base.setMode(Mode.BOTH);

        base_progress = findViewById(R.id.base_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);

        view_base_netmessage = (NetMessageView) findViewById(R.id.view_base_netmessage);
        // 刷新监听
        ptrg_base.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 0;
                getData();
            }

            // 上啦刷新
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If the computed page is past the last index, the request is skipped; e.g.
                // totalPage 3 allows pages 0 to 2, so pageNo 3 posts message 0, which shows "no
                // more data" and ends the refresh spinner the pull started.
                pageNo = PageUtil.getPage(bList.size(), pageSize);
                if (pageNo > (totalPage - 1)) {
                    mHandler.sendEmptyMessage(0);
                    return;
                } else {
                    getData();
                }
            }
        });

        // 点击网络异常视图,重新刷新页面
        view_base_netmessage.setOnRefreshDealListener(new OnRefreshDealListener() {
            @Override
            public void onRefreshDeal() {
                // Retrying from the error or empty view restarts from page 0, so the reload
                // replaces any rows kept from before.
                pageNo = 0;
                view_base_netmessage.setVisibility(View.GONE);
                showLoading(base_progress, progress_image);
                getData();
            }
        });
    }

    /**
     * 联网请求数据
     */
    protected void getData() {
        // Without a network no request is made, so no callback will hide the loader; the else
        // branch hides it and shows the network error itself.
        if (NetUtils.hasNetwork(MStoreBossKuCunUI.this)) {
            String url = "https://api.shop.example/store//mall/getPublicProductListForBoss";
            RequestParams params = new RequestParams(url);
            // The user id comes from shared preferences under the key "userUsreid", as written.
            params.addBodyParameter("userId", SPUtils.getSharePreStr(MStoreBossKuCunUI.this, "userUsreid"));
            params.addBodyParameter("pageNo", String.valueOf(pageNo));
            params.addBodyParameter("pageSize", String.valueOf(pageSize));
            x.http().get(params, new CommonCallback<JSONObject>() {

                @Override
                public void onCancelled(CancelledException cancelledException) {
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // 请求失败的时候在列表操作激活提示
                    ptrg_base.setVisibility(View.GONE);
                    view_base_netmessage.setVisibility(View.VISIBLE);
                    view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
                }

                @Override
                public void onFinished() {
                    // Runs after success or error alike, so the full-screen loader and the pull
                    // spinner always stop once a request ends.
                    hideLoading(base_progress, progress_image);
                    ptrg_base.onRefreshComplete();
                }

                @Override
                public void onSuccess(JSONObject obt) {
                    if (obt.optInt("status") == 200) {
                        JSONObject object = obt.optJSONObject("data");
                        // totalPage is updated before the rows are merged, so the next pull-up
                        // checks against the latest count.
                        totalPage = object.optInt("totalPage");
                        String pageItems = object.optString("pageItems");
                        String branchIntegralAvailable = object.optString("branchIntegralAvailable");
                        List<BossKunCunBean> bl = FastJsonTools.getBeans(pageItems, BossKunCunBean.class);

                        // Page 0 replaces the list; any later page is appended, and an empty later
                        // page only shows a "no more data" toast.
                        if (pageNo == 0) {
                            bList.clear();
                        } else {
                            if (bl.size() <= 0) {// 显示已经刷新到最后一页
                                ToastUtils.showShort(MStoreBossKuCunUI.this,
                                        getResources().getString(R.string.data_nomore));
                            }
                        }

                        bList.addAll(bl);
                        // The balance value from this response is stamped on every row, earlier
                        // pages included, so all rows show the latest value.
                        for (int i = 0; i < bList.size(); i++) {
                            bList.get(i).branchIntegralAvailable = branchIntegralAvailable;
                        }
                        cunAdapter.notifyDataSetChanged();
                        // Switches between the list and the empty view according to whether any
                        // rows are held after the merge.
                        nodata();
                    } else {
                        // 请求失败的时候在列表操作激活提示
                        ptrg_base.setVisibility(View.GONE);
                        view_base_netmessage.setVisibility(View.VISIBLE);
                        view_base_netmessage.showNetError(getResources().getString(R.string.data_error));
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

    protected void nodata() {
        // With zero rows the list is hidden and the shared message view shows its empty state;
        // otherwise the list is shown and the message view hidden.
        if (bList.size() < 1) {
            ptrg_base.setVisibility(View.GONE);
            view_base_netmessage.setVisibility(View.VISIBLE);
            view_base_netmessage.showEmpty();
        } else {
            ptrg_base.setVisibility(View.VISIBLE);
            view_base_netmessage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindEvent() {
        btn_back.setOnClickListener(this);
        btn_right2.setOnClickListener(this);
        pageNo = 0;
        // The list is created only once, so the adapter and later callbacks keep the same instance
        // that getData clears and refills.
        if (bList == null) {
            bList = new ArrayList<BossKunCunBean>();
        }
        cunAdapter = new BossKuCunAdapter(MStoreBossKuCunUI.this, bList,callBack);
        ptrg_base.setAdapter(cunAdapter);
        // The first load shows the full-screen loader; onFinished or the offline branch hides it.
        showLoading(base_progress, progress_image);
        getData();
    }

    /**
     * 款色
     */
    protected void showdialog(final List<NewMstoreAttare> cl, final int posotion) {
        // Builds a full-width bottom-style dialog with its own animation from the attribute
        // layout; updateColorView fills and wires it before it is shown.
        final Dialog dialog = new Dialog(MStoreBossKuCunUI.this, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(MStoreBossKuCunUI.this, R.layout.mstore_item_boss_kucun, null);
        dialog.setContentView(view);
        android.view.WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.windowAnimations = R.style.dialogAnimation;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        updateColorView(cl,posotion,dialog,view);
        dialog.show();
    }

    /**
     * 接口预定的请求方法
     * productId，商品Id
     * userId，用户Id 
     */
    protected void bookProduct(final int index,String productId) {
        // booked is captured before the request and marked in onSuccess, so the status change
        // reaches this row even if a reload replaces the list in the meantime.
        final BossKunCunBean booked = bList.get(index);
        String url = "https://api.shop.example/store//mall/addReservationPublicProductForBoss";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userId", SPUtils.getSharePreStr(MStoreBossKuCunUI.this, "userUsreid"));
        params.addBodyParameter("productId", productId);
        x.http().get(params, new CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ToastUtils.showShort(MStoreBossKuCunUI.this, getResources().getString(R.string.msc_yudingspsb));
            }

            @Override
            public void onFinished() {
                // Dismissed only if still showing, since onFinished follows both success and
                // error.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject obt) {
                if (obt.optInt("status") == 200) {
                    // On success only the booked row is marked locally, with bingingStatus 1.
                    // The row is taken before the request, so a reload meanwhile cannot shift it.
                    booked.bingingStatus = 1;
                    cunAdapter.notifyDataSetChanged();
                } else {
                    // The server's error.errorMsg is shown when present; a missing error object or
                    // blank message falls back to the generic booking-failed text.
                    String errorMsg = obt.optJSONObject("error") == null ? "" : obt.optJSONObject("error").optString("errorMsg");
                    if (TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.showShort(MStoreBossKuCunUI.this, getResources().getString(R.string.msc_yudingspsb));
                    } else {
                        ToastUtils.showShort(MStoreBossKuCunUI.this, errorMsg);
                    }
                }
            }
        });
    }
    
    /**
     * Shows the row's picture and name, then lists its attribute values as selectable tags; the
     * flag field of each value marks the chosen one (1) or not (0), and the confirm button stores
     * the chosen value on the row.
     */
    private void updateColorView(final List<NewMstoreAttare> cl,final int posotion,final Dialog dialog,View v){
        final LayoutInflater mInflater = LayoutInflater.from(this);
        ImageView iv_boss_kc_photo = (ImageView) v.findViewById(R.id.iv_boss_kc_photo);
        TextView iv_boss_kc_name = (TextView) v.findViewById(R.id.iv_boss_kc_name);
        final TagFlowLayout flowlayout_boss_kc = (TagFlowLayout) v.findViewById(R.id.flowlayout_boss_kc);
        ImageView iv_item_kucun_ok = (ImageView) v.findViewById(R.id.iv_item_kucun_ok);
        
        ImageLoader.getInstance().displayImage(bList.get(posotion).listPicture, iv_boss_kc_photo, mOptions);
        iv_boss_kc_name.setText(bList.get(posotion).productName);
        // With no flagged value, the first one is flagged and chosen; otherwise the last value
        // flagged 1 becomes selectedNum. The list is not empty here, since ColorCallBack opens the
        // dialog only for a non-empty list.
        if(!isSelected(cl)){
            cl.get(0).flag = 1;
            selectedNum = 0;
        } else {
            // Flags live on the row's attribute objects, so a choice made in an earlier dialog for
            // this row is shown again when it reopens.
            for (int i = 0; i < cl.size(); i++) {
                if (cl.get(i).flag == 1) {
                    selectedNum = i;
                }
            }
        }
        
        final  TagAdapter<NewMstoreAttare> adapter = new TagAdapter<NewMstoreAttare>(cl) {

            @Override
            public View getView(FlowLayout parent, int position, NewMstoreAttare t) {
                // Each tag view is styled from its flag: 1 uses the selected background and text
                // colour, 0 the normal ones.
                TextView tv = (TextView) mInflater.inflate(R.layout.mstore_sp_color_tv, flowlayout_boss_kc,
                        false);
                tv.setText(cl.get(position).attributeValue);
                int flag = cl.get(position).flag;
                if (flag == 1) {
                    tv.setBackgroundResource(R.drawable.bg_mstore_tag_selected);
                    tv.setTextColor(getResources().getColor(R.color.confirm_mormal));
                } else if (flag == 0) {
                    tv.setBackgroundResource(R.drawable.bg_mstore_tag_normal);
                    tv.setTextColor(getResources().getColor(R.color.mstore_canshu_text));
                }
                return tv;
            }
        };

        flowlayout_boss_kc.setAdapter(adapter);
        flowlayout_boss_kc.setOnSelectListener(new OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The set of selected positions is turned into text and the brackets stripped,
                // e.g. {2} gives "[2]" then "2", parsed as index 2; an empty set gives "" and the
                // previous choice is kept.
                String s = selectPosSet.toString().replace("[", "").replace("]", "");
                if (!TextUtils.isEmpty(s)) {
                    selectedNum = Integer.valueOf(s);
                    // Tapping the value already flagged leaves the flags as they are; tapping
                    // another clears every flag and flags only the new one, so at most one value
                    // stays flagged.
                    if (cl.get(selectedNum).flag == 0) {
                        for (int i = 0; i < cl.size(); i++) {
                            cl.get(i).flag = 0;
                        }
                        cl.get(selectedNum).flag = 1;
                    }
                    adapter.notifyDataChanged();
                }
            }
        });

        iv_item_kucun_ok.setOnClickListener(new OnClickListener() {

           @Override
           public void onClick(View v) {
               // The chosen value is copied to the row as nmBean, which getConfirmBean later reads
               // when the row is stocked in.
               if (selectedNum != -1) {
                   NewMstoreAttare bean = cl.get(selectedNum);
                   bList.get(posotion).nmBean = bean;
                   cunAdapter.notifyDataSetChanged();
                   dialog.dismiss();
               }
           }
        });
    }
    /**
     * Returns whether any value in the list is flagged 1; a null list counts as none flagged.
     */
    private boolean isSelected(List<NewMstoreAttare> cl) {
        boolean isSelect = false;
        if (cl != null) {
            for (int i = 0; i < cl.size(); i++) {
                if (cl.get(i).flag == 1) {
                    isSelect = true;
                }
            }
            return isSelect ? true : false;
        } else {
            return isSelect ? true : false;
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_right2) { // 库存点击右上角跳转到库存订单
            // The right title button opens the stock order screen.
            startActivity(new Intent(MStoreBossKuCunUI.this, MStoreBossBuyUI.class));
        }
    }

    /**
     * Message 0 comes from the pull-up handler when no page is left; ending the refresh here stops
     * the spinner the pull started.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.showShort(MStoreBossKuCunUI.this, getResources().getString(R.string.data_nomore));
                ptrg_base.onRefreshComplete();
            }
        }
    };

    KCCallBack callBack = new KCCallBack() {
        
        @Override
        public void YuDingCallBack(int posotion) {
           // Booking first asks for confirmation; only confirm shows the progress dialog and sends
           // the request for the row's product id.
           BaseDialogs.showTwoBtnDialog(MStoreBossKuCunUI.this, getResources().getString(R.string.msc_quedingjiaru) + "？", "",
                   new DialogClickListener() {
                       public void cancel() {
                       }

                       @Override
                       public void confirm() {
                           mDialog.show();
                           bookProduct(posotion,bList.get(posotion).productId);
                       }
                   });
        }
        
        @Override
        public void JinHuoCallBack(int posotion) {
            // The list is cleared before each stock-in, so it never holds entries from an earlier
            // tap.
            ConList.clear();
           List<NewMstoreAttare> cl =bList.get(posotion).attributeList;
           BossKunCunBean bean = bList.get(posotion);
           // Rows without attributes show a "no attributes" toast and do not open the confirmation
           // screen.
           if((cl==null)||((cl.size() < 1))){
               ToastUtils.showShort(MStoreBossKuCunUI.this, getResources().getString(R.string.msc_zanwushuxing));
           }else{
               ConList.add(getConfirmBean(posotion)); 
               Intent intent = new Intent(MStoreBossKuCunUI.this, MStoreConfirmBillUI.class); // 进货模式时跳转到确认订单界面
               Bundle bundle = new Bundle();
               // The confirmation screen receives the one-entry list, the whole row, type 0,
               // isCoupon false and isShow true.
               bundle.putSerializable("conlist", (Serializable)ConList);
               bundle.putSerializable("bean", bean);
               bundle.putInt("type", 0);
               bundle.putBoolean("isCoupon", false); 
               bundle.putBoolean("isShow", true);
               intent.putExtras(bundle);
               startActivity(intent);
           }
        }

        @Override
        public void ColorCallBack(int posotion,View v) {
            List<NewMstoreAttare> cl =bList.get(posotion).attributeList;
            if((cl==null)||((cl.size() < 1))){
                ToastUtils.showShort(MStoreBossKuCunUI.this, getResources().getString(R.string.msc_zanwushuxing));
            }else{
               showdialog(cl,posotion);
            }
        }
        
        private ConfirmBean getConfirmBean(int index) {
            // Colour name, colour id and price come from the value picked in the attribute dialog;
            // the entry is built for quantity 1.
            NewMstoreAttare  cbean = bList.get(index).nmBean;
            if(cbean != null){
                select_color = cbean.attributeValue;
                select_color_id = cbean.attributeValueId;
            }
            
            com.telrivio.library.mstore.bean.ConfirmBean bean =
                    new com.telrivio.library.mstore.bean.ConfirmBean(bList.get(index).productId, 
                            bList.get(index).listPicture, 
                            bList.get(index).productName,
                            select_color, 
                            String.valueOf(select_color_id), 
                            cbean.price, 
                            1);
            return bean;
        }
    };
}
