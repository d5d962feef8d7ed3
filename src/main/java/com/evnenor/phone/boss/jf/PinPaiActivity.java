/*
 * Shows a brand's product list with pull-to-refresh paging, using the group code and title passed
 * in the launching intent. onCreate calls initView to bind views and read extras, then fillData to
 * attach listeners and send the first-page request. Pull-down and the error view's refresh button
 * reload through getDataFromNet(int), which hands the JSON to procressData; procressData resets
 * the list and the paging, and sets which of the list, error view and empty text is visible.
 * Pull-up runs getDataFromNet() with the pageNo field and appends the results to shopList. Both
 * loaders share httpHandler, so starting one cancels any request still pending, and the adapter
 * holds the same list object as shopList.
 */
package com.evnenor.phone.boss.jf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.jf.bean.HairShopGoodBean;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.NetUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PinPaiActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Page number the next pull-up request sends. procressData resets it to 1 after each
     * first-page load, and each successful pull-up increments it, even when that page is then
     * dropped as past totalPage.
     */
    private int pageNo =1; // 当前页码

    /**
     * Page count from the last successful first-page response; only the pull-up loader reads it,
     * to decide whether to append.
     */
    private int totalPage; // 总页数

    /**
     * Replaced wholesale by procressData and appended to by pull-up. The adapter keeps this same
     * list object, so addAll shows up in it without building a new adapter.
     */
    private List<HairShopGoodBean.ShopItems> shopList;

    private ImageButton ib_pinpai_back; // 返回

    private ImageButton ib_pinpai_search; // 搜索

    private PullToRefreshListView ptrg_pinpai; // 商品列表

    /**
     * Handle of the latest request from either loader; checked before each send and in onDestroy,
     * so a request still in progress is cancelled.
     */
    private HttpHandler<String> httpHandler = null; // 商品列表请求

    private MyHairShopAdapter hairadapter; // 品牌商品页面适配器

    private TextView tv_pinpai_no; // 没有数据提示语

    private Dialog mdialog; // 加载对话框

    private View pinpai_error; // 网络错误

    private Button btn_refresh; // 刷新按钮

    /**
     * Each initView replaces this shared list with a new one holding only the newest instance, and
     * onDestroy removes that instance again.
     */
    public static List<Activity> activitys; // Activity列表

    /**
     * Read from the BranchGroupcode extra and sent as a body parameter only when non-null and
     * non-empty; otherwise requests go without it.
     */
    private String groupCode; // 该品牌的groupCode

    private TextView tv_pinpai_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jf_activity_pinpai);
        // Created before initView and fillData because fillData shows it at once, and every
        // first-page outcome dismisses it.
        mdialog = LDialogs.alertProgress(PinPaiActivity.this);
        initView();
        fillData();
    }
    /**
     * 设置基本的属性和监听
     */
    private void fillData(){
        ib_pinpai_back.setOnClickListener(this);
        ib_pinpai_search.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);

        // 抓取数据
        mdialog.show();
        // Argument 0 is sent as the pageNo parameter of the first request. The pageNo field is
        // left alone here and is set to 1 by procressData on success.
        getDataFromNet(0);
        ptrg_pinpai.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from the start, so procressData rebuilds shopList and the
                // adapter and resets paging.
                getDataFromNet(0);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 首先判断网络状态
                getDataFromNet();

            }
        });

        ptrg_pinpai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PinPaiActivity.this, GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Subtracts one so that list position 1 maps to shopList index 0, since the
                // pull-to-refresh list reports positions offset by its header row.
                bundle.putString("productID", shopList.get(position - 1).productId);
                bundle.putBoolean("flag", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * 根据网络状态判断，上拉加载更多
     */
    protected void getDataFromNet() {
        // Without a network the list is hidden and the error view is shown, the same state the
        // first-page loader uses for failures.
        if (NetUtils.hasNetwork(getApplicationContext())) {
            // 有网络
            if (httpHandler != null
                    && httpHandler.getState() != HttpHandler.State.FAILURE
                    && httpHandler.getState() != HttpHandler.State.SUCCESS
                    && httpHandler.getState() != HttpHandler.State.CANCELLED) {
                // Cancels only a request that has not yet ended in failure, success or
                // cancellation, so at most one load is in flight and a pull-up and a pull-down
                // never both deliver results.
                httpHandler.cancel();
            }

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            if(groupCode!=null&&!groupCode.equals("")){
                params.addBodyParameter("groupCode",groupCode);
            }
            params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
            params.addBodyParameter("pageNo", pageNo + "");

            String hairshop_good_url = Config.URL + "ProductInfo/findProducts";

            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFailure(HttpException exception, String message) {
                            System.out.println(message);
                            // Only stops the pull indicator and shows a toast; shopList and pageNo
                            // stay as they were, so the next pull-up asks for the same page again.
                            ptrg_pinpai.onRefreshComplete(); // 跟网络交互，通知更新ui
                            ToastUtil.show(PinPaiActivity.this, "当前无网络连接，请检查网络");

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Gson gson = new Gson();
                            HairShopGoodBean bean = gson.fromJson(responseInfo.result, HairShopGoodBean.class);
                            if(bean.status == 200&&bean.data!=null){
                                // pageNo is raised before the range check. Worked example with
                                // totalPage 3: after the first load pageNo is 1. Pull-ups send 1,
                                // 2 and 3, leaving pageNo at 2, 3 and 4. The first two append
                                // their pageItems, while the third finds 3 < 4 and only shows the
                                // no-more toast without appending.
                                pageNo++;
                                if(totalPage<pageNo){
                                    hairadapter.notifyDataSetChanged();
                                    ptrg_pinpai.onRefreshComplete();
                                    ToastUtil.show(PinPaiActivity.this, "没有更多数据");
                                }else{
                                    // Appends to the list the adapter already holds, then notifies
                                    // the adapter so the new rows are drawn.
                                    shopList.addAll(bean.data.pageItems);
                                    hairadapter.notifyDataSetChanged();
                                    ptrg_pinpai.onRefreshComplete();
                                }
                            }else {
                                // A non-200 status or missing data leaves pageNo and shopList
                                // unchanged.
                                ptrg_pinpai.onRefreshComplete();
                                ToastUtil.show(PinPaiActivity.this, "获取更多数据失败");// 获取更多数据失败
                            }
                        }
                    });
        } else {
            // Uses INVISIBLE here, unlike GONE in the first-page loader, so the list keeps its
            // layout space while hidden.
            ptrg_pinpai.setVisibility(View.INVISIBLE);
            pinpai_error.setVisibility(View.VISIBLE);
            ptrg_pinpai.onRefreshComplete();
            ToastUtil.show(PinPaiActivity.this, "当前无网络连接，请检查网络");
        }
    }
    /**
     * 根据网络状态用来判断第一次加载数据
     *
     * @param pageNo 请求的页码
     */
    private void getDataFromNet(final int pageNo) {
        if (NetUtils.hasNetwork(getApplicationContext())) {
            // 有网络
            if (httpHandler != null
                    && httpHandler.getState() != HttpHandler.State.FAILURE
                    && httpHandler.getState() != HttpHandler.State.SUCCESS
                    && httpHandler.getState() != HttpHandler.State.CANCELLED) {
                // Same cancel rule as the pull-up loader, so a pull-down or a refresh click drops
                // a pending pull-up.
                httpHandler.cancel();
            }

            HttpUtils httpUtils = new HttpUtils();

            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
            // Uses the pageNo argument, which shadows the field; every caller in this class passes
            // 0.
            params.addBodyParameter("pageNo", pageNo + "");
            if(groupCode!=null&&!groupCode.equals("")){
                params.addBodyParameter("groupCode",groupCode);
            }
            String hairshop_good_url = Config.URL + "ProductInfo/findProducts";

            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFailure(HttpException exception, String message) {
                            // Every outcome of this loader dismisses the loading dialog, which
                            // fillData and the refresh button show before calling here.
                            mdialog.dismiss();
                            ptrg_pinpai.onRefreshComplete(); // 跟网络交互，通知更新ui
                            System.out.println(message);
                            // A failed first load hides both the list and the empty text, leaving
                            // only the error view with its refresh button.
                            ptrg_pinpai.setVisibility(View.GONE);
                            pinpai_error.setVisibility(View.VISIBLE);
                            tv_pinpai_no.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mdialog.dismiss();
                            // All state resetting, including pageNo, totalPage and the adapter,
                            // happens inside procressData.
                            procressData(responseInfo.result);
                            ptrg_pinpai.onRefreshComplete();
                        }
                    });
        } else {
            // Without a network the dialog is dismissed and the error view is shown; its refresh
            // button calls this method again.
            mdialog.dismiss();
            ptrg_pinpai.setVisibility(View.GONE);
            pinpai_error.setVisibility(View.VISIBLE);
            tv_pinpai_no.setVisibility(View.GONE);
        }

    }
    /**
     * 处理品牌商品页面中的数据
     *
     * @param result 服务器返回的JSON
     */
    protected void procressData(String result) {
        Gson gson = new Gson();
        HairShopGoodBean hairShopGoodBean = gson.fromJson(result,
                HairShopGoodBean.class);
        // Status 200 together with a data object counts as success; anything else shows the error
        // view.
        if (hairShopGoodBean.status == 200 && hairShopGoodBean.data != null) {
            // 根据状态码判断，是否成功，根据返回值是否为空，来判断是否有数据
            shopList = hairShopGoodBean.data.pageItems;
            totalPage = hairShopGoodBean.data.totalPage;
            // Resets the field so the next pull-up sends 1, whatever page had been reached before.
            pageNo = 1;
            // An empty first page shows only the no-data text. No adapter is created then, so the
            // list keeps any earlier adapter.
            if (shopList.size() == 0) {
                ptrg_pinpai.setVisibility(View.GONE);
                pinpai_error.setVisibility(View.GONE);
                tv_pinpai_no.setVisibility(View.VISIBLE);
            } else {
                // A new adapter is built on every non-empty first load, keeping the adapter and
                // shopList pointed at the same list.
                hairadapter = new MyHairShopAdapter(shopList);
                ptrg_pinpai.setAdapter(hairadapter);
                ptrg_pinpai.setVisibility(View.VISIBLE);
                pinpai_error.setVisibility(View.GONE);
                tv_pinpai_no.setVisibility(View.GONE);
            }
        } else { // 不成功和null情况
            ptrg_pinpai.setVisibility(View.GONE);
            pinpai_error.setVisibility(View.VISIBLE);
            tv_pinpai_no.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化控件
     */
    private void initView(){
        activitys = new ArrayList<>();
        activitys.add(this);
        ib_pinpai_back = (ImageButton) findViewById(R.id.ib_pinpai_back);
        ib_pinpai_search = (ImageButton) findViewById(R.id.ib_pinpai_search);
        ptrg_pinpai = (PullToRefreshListView) findViewById(R.id.ptrg_pinpai);
        tv_pinpai_no = (TextView) findViewById(R.id.tv_pinpai_no);
        pinpai_error = findViewById(R.id.pinpai_error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        tv_pinpai_title = (TextView) findViewById(R.id.tv_pinpai_title);
        Intent intent = getIntent();
        String name = intent.getStringExtra("BranchName");
        groupCode = intent.getStringExtra("BranchGroupcode");
        // The title falls back to the fixed brand-products text when the BranchName extra is
        // missing or empty.
        if(name!=null&&!name.equals("")){
            tv_pinpai_title.setText(name);
        }else{
            tv_pinpai_title.setText("品牌商品");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pinpai_back:
                finish();
                break;
            case R.id.ib_pinpai_search:
                Intent intent = new Intent(PinPaiActivity.this, SearchHairActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_refresh:
                // Shows the dialog and hides the error view before reloading the first page; the
                // loader's callbacks then dismiss the dialog and set visibility again.
                mdialog.show();
                pinpai_error.setVisibility(View.GONE);
                getDataFromNet(0); // 抓取第一页面数据

                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Applies the same pending-state test as the loaders before cancelling, then drops this
        // instance from the static list.
        if (httpHandler != null
                && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
        if (activitys != null) {
            activitys.remove(this);
        }
        super.onDestroy();
    }
    /**
     * Caches a row's child views so that a recycled row skips findViewById; getView stores it as
     * the row's tag.
     */
    class MyHairShopViewHolder {

        ImageView iv_hairshop_goods_photo;

        TextView tv_hairshop_goods_name;

        TextView tv_hairshop_goods_price;

        TextView tv_hairshop_goods_paynum;

        TextView tv_hairshop_goods_yunfei;

        TextView tv_hairshop_goods_kucun;

        ImageView iv_hairshop_nogoods; // 没有商品
    }
    /**
     * Binds shop items to rows of jf_item_hairshop, reusing recycled rows through the holder tag.
     */
    public class MyHairShopAdapter extends BaseAdapter {

        private List<HairShopGoodBean.ShopItems> mshopList;

        /**
         * Reassigned on every getView call, so it refers only to the row currently being bound.
         */
        private MyHairShopViewHolder holder;

        private MyHairShopAdapter(List<HairShopGoodBean.ShopItems> shopList) {
            // Keeps the caller's list reference rather than a copy, which is why appends to
            // shopList reach this adapter.
            this.mshopList = shopList;
        }

        /**
         * Shows the small default picture for an empty URI and while loading, and a separate
         * picture when loading fails. Images are cached in memory and on disk and decoded as
         * RGB_565 with integer subsampling to save memory.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .showStubImage(R.drawable.img_moren_picture_small)
                .showImageOnFail(R.drawable.img_moren_picture_small_shibai)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        @Override
        public int getCount() {
            // Row count follows the shared list, so it grows after pull-up appends once
            // notifyDataSetChanged runs.
            return mshopList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated and its views looked up only when there is no recycled view to
            // reuse.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.jf_item_hairshop,
                        null);
                holder = new MyHairShopViewHolder();
                holder.iv_hairshop_goods_photo = (ImageView) convertView
                        .findViewById(R.id.iv_hairshop_goods_photo);
                holder.tv_hairshop_goods_name = (TextView) convertView
                        .findViewById(R.id.tv_hairshop_goods_name);
                holder.tv_hairshop_goods_paynum = (TextView) convertView
                        .findViewById(R.id.tv_hairshop_goods_paynum);
                holder.tv_hairshop_goods_price = (TextView) convertView
                        .findViewById(R.id.tv_hairshop_goods_price);
                holder.tv_hairshop_goods_yunfei = (TextView) convertView
                        .findViewById(R.id.tv_hairshop_goods_yunfei);
                holder.tv_hairshop_goods_kucun = (TextView) convertView
                        .findViewById(R.id.tv_hairshop_goods_kucun);
                holder.iv_hairshop_nogoods = (ImageView) convertView
                        .findViewById(R.id.iv_hairshop_nogoods);
                convertView.setTag(holder);
            } else {
                holder = (MyHairShopViewHolder) convertView.getTag();
            }
            // 设置图片
            if (shopList.get(position).listPicture != null && !shopList.get(position).listPicture.equals("")) {
                // Reads shopList while other fields read mshopList; both are the same list object
                // as long as procressData built this adapter from shopList.
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(shopList.get(position).listPicture, holder.iv_hairshop_goods_photo, mOptions);
            } else {
                // An explicit default picture is needed when there is no URL; otherwise a recycled
                // row would keep the previous item's image.
                holder.iv_hairshop_goods_photo.setImageResource(R.drawable.img_moren_picture_small);
            }

            // 设置名称
            holder.tv_hairshop_goods_name.setText(mshopList.get(position).productName);

            // 设置价格
            holder.tv_hairshop_goods_price.setText("￥ " + mshopList.get(position).productPrice);

            // 设置商品类型
            holder.tv_hairshop_goods_paynum.setText(shopList.get(position).productTypeName);

            // A stock of 0 shows the out-of-stock image and one price colour, and any other stock
            // hides the image and uses another colour. Both branches set both, so recycled rows
            // never keep the previous item's state.
            if (shopList.get(position).productStorage == 0) {
                holder.iv_hairshop_nogoods.setVisibility(View.VISIBLE);
                holder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#504f49"));
            } else {
                holder.iv_hairshop_nogoods.setVisibility(View.GONE);
                holder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#FD3057"));

            }
            // 设置库存
            holder.tv_hairshop_goods_kucun.setText("库存" + mshopList.get(position).productStorage + "件");

            return convertView;
        }

    }
}
