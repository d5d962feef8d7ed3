/*
 * Shows a pageable product list fetched by POST from the ProductInfo/findProducts endpoint, using
 * the user id and group code from ApplicationEx's boss info, and lets the user sort it by sales or
 * by price in either direction. A first-page load (the two-argument getDataFromNet) resets paging
 * and passes the JSON to procressData. procressData replaces shopList and builds a new
 * MyHairShopAdapter over that same list. The one-argument getDataFromNet then appends later pages
 * into shopList, with PageNo and totalPage tracking progress. TYPE holds the current sort, so
 * pull-down refresh, load-more, the retry button and onResume all reuse it, and each new request
 * first cancels one still in flight.
 */
package com.evnenor.phone.boss.jf;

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
import android.widget.LinearLayout;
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
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyHairShopActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_myhairshop_xiaoliang;
    private LinearLayout ll_myhairshop_jiage;
    private PullToRefreshListView ptrg_myhairshop;
    private ImageButton ib_myhairshop_back;
    private ImageButton ib_myhairshop_search;
    private ImageButton ib_myhairshop_shopcar;
    private TextView tv_myhairshop_no;
    private TextView tv_myhairshop_xiaoliang;
    private TextView tv_myhairshop_jiage;
    private ImageView iv_myhairshop_jiage;
    private View myhairshop_error;
    private Button btn_refresh;
    private List<HairShopGoodBean.ShopItems> shopList;
    private MyHairShopAdapter hairadapter;
    private View view_xiaoliang;
    private View view_jiage;
    /**
     * Counts taps on the price tab, and its parity picks the price direction in onClick. It is
     * reset to 0 only in onDestroy, so switching to the sales tab does not restart the
     * alternation.
     */
    private int n = 0;// 点击计数


    // 类型 1为销量
    private int TYPE = 1;

    // 页号
    private int PageNo = 0;

    // 总页数
    private int totalPage;

    /**
     * Handle of the latest request. Each request path and onDestroy check its state and cancel it
     * when it is not yet FAILURE, SUCCESS or CANCELLED, so a stale response cannot land after a
     * newer request starts.
     */
    private HttpHandler<String> httpHandler = null;
    /**
     * Progress dialog shown before every first-page load and dismissed in that path's callbacks
     * and no-network branch; the load-more path never shows or dismisses it.
     */
    private Dialog mdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jf_activity_myhairshop);

        mdialog = LDialogs.alertProgress(MyHairShopActivity.this);
        // initView must run before fillData, because fillData attaches listeners to the views
        // found here and starts the first request.
        initView();
        fillData();
    }

    private void initView() {
        ib_myhairshop_back = (ImageButton) findViewById(R.id.ib_myhairshop_back);
        ib_myhairshop_search = (ImageButton) findViewById(R.id.ib_myhairshop_search);
        ib_myhairshop_shopcar = (ImageButton) findViewById(R.id.ib_myhairshop_shopcar);
        ptrg_myhairshop = (PullToRefreshListView) findViewById(R.id.ptrg_myhairshop);
        tv_myhairshop_no = (TextView) findViewById(R.id.tv_myhairshop_no);
        myhairshop_error = findViewById(R.id.myhairshop_error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        view_xiaoliang = findViewById(R.id.view_xiaoliang);
        view_jiage = findViewById(R.id.view_jiage);
        iv_myhairshop_jiage = (ImageView) findViewById(R.id.iv_myhairshop_jiage);
        tv_myhairshop_xiaoliang = (TextView) findViewById(R.id.tv_myhairshop_xiaoliang);
        tv_myhairshop_jiage = (TextView) findViewById(R.id.tv_myhairshop_jiage);
        ll_myhairshop_xiaoliang = (LinearLayout) findViewById(R.id.ll_myhairshop_xiaoliang);
        ll_myhairshop_jiage = (LinearLayout) findViewById(R.id.ll_myhairshop_jiage);
    }

    private void fillData() {
        ib_myhairshop_back.setOnClickListener(this);
        ib_myhairshop_search.setOnClickListener(this);
        ib_myhairshop_shopcar.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        ll_myhairshop_xiaoliang.setOnClickListener(this);
        ll_myhairshop_jiage.setOnClickListener(this);
        mdialog.show();
        // The initial load asks for page 0 sorted by sales, matching TYPE's starting value of 1.
        getDataFromNet(1, 0);

        ptrg_myhairshop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Pull-down reloads page 0 with the current sort, which also resets PageNo to 1
            	// inside the two-argument overload.
            	getDataFromNet(TYPE,0);
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the page number held in PageNo and appends the result. It
                // relies on shopList and hairadapter having been set by an earlier successful
                // first-page load.
                getDataFromNet(TYPE);
            }

        });
        
        ptrg_myhairshop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Intent intent = new Intent(MyHairShopActivity.this, GoodsDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Subtracts one from the clicked position before indexing shopList, treating
                // position 0 as the row above the first product.
                bundle.putString("productID", shopList.get(position-1).productId);
                intent.putExtras(bundle);
                startActivity(intent);
            } 
            
        });
    }

    /**
     * 
     * 向服务器请求数据，解析数据
     * 
     */
    protected void getDataFromNet(int type) {
        if (NetUtils.hasNetwork(getApplicationContext())) {
            // Cancels a request that is still running, for example a first-page load started by a
            // sort change, before the next page is requested.
            if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
                    && httpHandler.getState() != HttpHandler.State.SUCCESS
                    && httpHandler.getState() != HttpHandler.State.CANCELLED) {
                httpHandler.cancel();
            }
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
            params.addBodyParameter("type", type + "");
            // Unlike the other overload, the page sent here comes from the PageNo field, not from
            // an argument.
            params.addBodyParameter("pageNo", PageNo + "");
            params.addBodyParameter("groupCode",ApplicationEx.getInstance().getBossInfo().getGroupCode());
            String hairshop_good_url = Config.URL + "ProductInfo/findProducts";
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url,params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            Gson gson = new Gson();
                            HairShopGoodBean bean = gson.fromJson(
                                    response.result, HairShopGoodBean.class);
                            // Example with totalPage 3: after the first page PageNo is 1. Pull-ups
                            // request pages 1 and 2, and PageNo becomes 2 and then 3; neither
                            // exceeds 3, so both are appended. The next pull-up requests page 3,
                            // PageNo becomes 4, and 3 < 4 drops the items and shows the "no more
                            // data" toast.
                            if (bean.status == 200 && bean.data != null) {
                                // 当前页数+1.当总页数小于当前页面时.让适配器刷新
                                PageNo++;
                                if (totalPage < PageNo) {
                                    hairadapter.notifyDataSetChanged();
                                    ptrg_myhairshop.onRefreshComplete();
                                    ToastUtil.show(MyHairShopActivity.this,"没有更多数据");
                                } else {
                                    // 更新数据添加数据，通知适配器更新
                                    shopList.addAll(bean.data.pageItems);
                                    hairadapter.notifyDataSetChanged();
                                    ptrg_myhairshop.onRefreshComplete();
                                }
                            } else {
                                // A non-200 status or missing data keeps the current list, ends
                                // the refresh animation and shows the "no more data" toast,
                                // without changing PageNo.
                                ptrg_myhairshop.onRefreshComplete();
                                ToastUtil.show(MyHairShopActivity.this,"没有更多数据");
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            System.out.println(msg);
                            // A failed page load leaves the loaded items visible and only stops
                            // the refresh animation and shows the no-network toast.
                            ptrg_myhairshop.onRefreshComplete();
                            ToastUtil.show(MyHairShopActivity.this,"当前无网络连接，请检查网络");

                        }
                    });
        } else {
            
            // With no network, the whole list is hidden behind the error view, even when earlier
            // pages are already loaded.
            ptrg_myhairshop.setVisibility(View.INVISIBLE);
            myhairshop_error.setVisibility(View.VISIBLE);
            tv_myhairshop_no.setVisibility(View.GONE);
            ptrg_myhairshop.onRefreshComplete();

        }
    }

    private void getDataFromNet(int type, int pageNo) {
        // PageNo is set to 1 before the request and whether or not it succeeds, so the next
        // pull-up asks for the page after page 0.
        PageNo = 1;
        if (NetUtils.hasNetwork(getApplicationContext())) {
            if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
                    && httpHandler.getState() != HttpHandler.State.SUCCESS
                    && httpHandler.getState() != HttpHandler.State.CANCELLED) {
                httpHandler.cancel();
            }
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
            params.addBodyParameter("type", type + "");
            // The page sent comes from the argument; every call shown passes 0.
            params.addBodyParameter("pageNo", pageNo + "");
            params.addBodyParameter("groupCode",ApplicationEx.getInstance().getBossInfo().getGroupCode());
            String hairshop_good_url = Config.URL + "ProductInfo/findProducts";
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, hairshop_good_url,params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            // The dialog is dismissed before parsing, so the result or error view
                            // is not covered by the progress dialog.
                            mdialog.dismiss();
                            procressData(response.result);
                            ptrg_myhairshop.onRefreshComplete();

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            mdialog.dismiss();
                            System.out.println(msg);
                            // On failure the list is hidden and the error view, which holds the
                            // retry button, is shown.
                            ptrg_myhairshop.setVisibility(View.INVISIBLE);
                            myhairshop_error.setVisibility(View.VISIBLE);
                            ptrg_myhairshop.onRefreshComplete();
                        }
                    });
        } else {
        	mdialog.dismiss();
            ptrg_myhairshop.setVisibility(View.INVISIBLE);
            myhairshop_error.setVisibility(View.VISIBLE);
            tv_myhairshop_no.setVisibility(View.GONE);
        }
    }

    protected void procressData(String json) {
        Gson gson = new Gson();
        // A response counts as successful only when status is 200 and data is present; anything
        // else falls to the error view below.
        HairShopGoodBean hairShopGoodBean = gson.fromJson(json,HairShopGoodBean.class);
        // 判断服务器请求
        if (hairShopGoodBean.status == 200 && hairShopGoodBean.data != null) {
            // Replaces the previous list instead of merging, so each first-page load starts a
            // fresh list that later pages append to.
            shopList = hairShopGoodBean.data.pageItems;
            // 总页数
            totalPage = hairShopGoodBean.data.totalPage;

            // An empty first page shows the "no data" text instead of the list or the error view,
            // and no adapter is created.
            if (shopList.size() == 0) {
                ptrg_myhairshop.setVisibility(View.GONE);
                myhairshop_error.setVisibility(View.GONE);
                tv_myhairshop_no.setVisibility(View.VISIBLE);
            } else {
                // A new adapter is set on every non-empty first page, so the list view always
                // wraps the current shopList object.
                hairadapter = new MyHairShopAdapter(shopList);
                ptrg_myhairshop.setAdapter(hairadapter);


                ptrg_myhairshop.setVisibility(View.VISIBLE);
                myhairshop_error.setVisibility(View.GONE);
                tv_myhairshop_no.setVisibility(View.GONE);
            }
        } else {
            // A bad status or missing data shows the error view, leaving shopList and the adapter
            // from any earlier load in place.
            ptrg_myhairshop.setVisibility(View.GONE);
            myhairshop_error.setVisibility(View.VISIBLE);
            tv_myhairshop_no.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        // Retry hides the error view and reloads page 0 with the sort that was active when loading
        // failed.
        case R.id.btn_refresh:
            mdialog.show();
            myhairshop_error.setVisibility(View.GONE);
            // 刷新
            getDataFromNet(TYPE, 0);
            break;
        case R.id.ib_myhairshop_back:
            finish();
            break;
        case R.id.ib_myhairshop_search:
            intent = new Intent(this, SearchHairActivity.class);
            startActivity(intent);
            break;
        case R.id.ib_myhairshop_shopcar:
            intent = new Intent(this, ShopCarActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_myhairshop_xiaoliang:

            // The sales tab is highlighted with the accent colour, and the price tab goes back to
            // the neutral colours and the default arrow image.
            TYPE = 1;
            tv_myhairshop_xiaoliang.setTextColor(Color.parseColor("#f36293"));
            view_xiaoliang.setBackgroundColor(Color.parseColor("#f36293"));
            tv_myhairshop_jiage.setTextColor(Color.parseColor("#504f49"));
            view_jiage.setBackgroundColor(Color.parseColor("#f2f2f2"));
            iv_myhairshop_jiage
                    .setImageResource(R.drawable.btn_shop_jiege_moren);
            mdialog.show();
            getDataFromNet(1, 0);
            break;
        case R.id.ll_myhairshop_jiage:

            // Example: the first tap makes n 1, so case 1 selects TYPE 3 (descending) with the
            // down arrow. The second tap makes n 2, so case 0 selects TYPE 2 (ascending) with the
            // up arrow, and later taps keep alternating.
            n++;
            switch (n % 2) {
            // 按价格
            case 0:
                TYPE = 2;
                tv_myhairshop_xiaoliang.setTextColor(Color
                        .parseColor("#504f49"));
                view_xiaoliang.setBackgroundColor(Color.parseColor("#f2f2f2"));
                tv_myhairshop_jiage
                        .setTextColor(Color.parseColor("#f36293"));
                view_jiage.setBackgroundColor(Color.parseColor("#f36293"));
                iv_myhairshop_jiage
                        .setImageResource(R.drawable.btn_shop_jiege_up_selected);
                mdialog.show();
                getDataFromNet(2, 0);
                break;
            // 按价格降序

            case 1:
                TYPE = 3;
                tv_myhairshop_xiaoliang.setTextColor(Color
                        .parseColor("#504f49"));
                view_xiaoliang.setBackgroundColor(Color.parseColor("#f2f2f2"));
                tv_myhairshop_jiage
                        .setTextColor(Color.parseColor("#f36293"));
                view_jiage.setBackgroundColor(Color.parseColor("#f36293"));
                iv_myhairshop_jiage
                        .setImageResource(R.drawable.btn_shop_jiege_down_selected);
                mdialog.show();
                getDataFromNet(3, 0);

                break;
            default:
                break;
            }

            break;
        default:
            break;
        }

    }

    public class MyHairShopAdapter extends BaseAdapter {

        private List<HairShopGoodBean.ShopItems> mshopList;
        private MyHairShopViewHolder holder;
        /**
         * Null or empty URIs and images still loading show the small default picture, and a failed
         * load shows the failure variant. Images are cached in memory and on disk and decoded as
         * RGB_565 with integer subsampling, which keeps bitmap memory down.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)
                .showStubImage(R.drawable.img_moren_picture_small)
                .showImageOnFail(R.drawable.img_moren_picture_small_shibai)
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        private MyHairShopAdapter(List<HairShopGoodBean.ShopItems> shopList) {
            super();
            // The caller's list is stored without copying, which is why appends to shopList
            // elsewhere reach this adapter.
            mshopList = shopList;
        }

        @Override
        public int getCount() {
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
            if (convertView == null) {
                // A new row is inflated only when no recycled view is passed in. Its child views
                // are looked up once and kept in a holder stored as the view's tag.
                convertView = View.inflate(getApplicationContext(),R.layout.jf_item_hairshop, null);
                holder = new MyHairShopViewHolder();
                holder.iv_hairshop_goods_photo = (ImageView)convertView.findViewById(R.id.iv_hairshop_goods_photo);
                holder.tv_hairshop_goods_name = (TextView) convertView.findViewById(R.id.tv_hairshop_goods_name);
                holder.tv_hairshop_goods_paynum = (TextView)convertView.findViewById(R.id.tv_hairshop_goods_paynum);
                holder.tv_hairshop_goods_price = (TextView)convertView.findViewById(R.id.tv_hairshop_goods_price);
                holder.tv_hairshop_goods_yunfei = (TextView)convertView.findViewById(R.id.tv_hairshop_goods_yunfei);
                holder.tv_hairshop_goods_kucun = (TextView)convertView.findViewById(R.id.tv_hairshop_goods_kucun);
                holder.iv_hairshop_nogoods = (ImageView) convertView.findViewById(R.id.iv_hairshop_nogoods);
                convertView.setTag(holder);
            } else {
                // A recycled row reuses the holder saved in its tag, so findViewById is not
                // repeated while scrolling.
                holder = (MyHairShopViewHolder) convertView.getTag();
            }
            // Only a non-null, non-empty picture URL is handed to ImageLoader. Otherwise the
            // default picture is set directly, so a recycled row does not keep another product's
            // image.
            if (mshopList.get(position).listPicture != null&& !mshopList.get(position).listPicture.equals("")) {

                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(mshopList.get(position).listPicture,
                        holder.iv_hairshop_goods_photo, mOptions);
            }else{
                holder.iv_hairshop_goods_photo.setImageResource(R.drawable.img_moren_picture_small);
            }
            holder.tv_hairshop_goods_name
                    .setText(mshopList.get(position).productName);
            holder.tv_hairshop_goods_price.setText("￥ "
                    + mshopList.get(position).productPrice);
            // A stock of 0 shows the sold-out marker and greys the price; any other value hides
            // the marker and restores the red price colour, which also resets recycled rows.
            if (shopList.get(position).productStorage ==0) {
                holder.iv_hairshop_nogoods.setVisibility(View.VISIBLE);
                holder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#504f49"));
            }else{
                holder.iv_hairshop_nogoods.setVisibility(View.GONE);
                holder.tv_hairshop_goods_price.setTextColor(Color.parseColor("#FD3057"));
            }
            
            holder.tv_hairshop_goods_paynum.setText(shopList.get(position).productTypeName);
            // Stock is shown as a count between fixed label text.
            holder.tv_hairshop_goods_kucun.setText("库存" + mshopList.get(position).productStorage + "件");

            return convertView;
        }

    }

    class MyHairShopViewHolder {
        ImageView iv_hairshop_goods_photo;
        TextView tv_hairshop_goods_name;
        TextView tv_hairshop_goods_paynum;
        TextView tv_hairshop_goods_price;
        TextView tv_hairshop_goods_yunfei;
        TextView tv_hairshop_goods_kucun;
        ImageView iv_hairshop_nogoods;
    }

    
    @Override
    protected void onDestroy() {
        // Resets the price-tap counter and cancels any request still in flight before the activity
        // is torn down, so its callbacks do not update views of a destroyed activity.
        n = 0;
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
        super.onDestroy();

    }
    
    
    @Override
    protected void onResume() {
        // When the stored "Is_refresh" flag is true, every resume reloads the first page with the
        // current TYPE. The flag is only read here, so it keeps triggering reloads while it stays true.
        boolean is_refresh = SharedPregerencesUtils.getBoolean(getApplicationContext(), "Is_refresh", false);
        if (is_refresh) {
            mdialog.show();
            getDataFromNet(TYPE, 0);
        }
        super.onResume();
    }
    
    
}
