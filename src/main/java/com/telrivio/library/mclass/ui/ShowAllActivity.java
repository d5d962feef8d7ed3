/*
 * Shows a grid of the videos in one sort, fetched from a remote endpoint by the sort id passed in
 * the launching intent. onCreate reads the title and sort id, initUI finds the views and wires the
 * retry listener, and bindEvent attaches the click listeners and then starts the first fetch.
 * getDataFromNet sends the request, and procressData parses the reply into allVideolist and
 * installs a fresh adapter. A failure, an empty result or no network swaps the grid for the
 * NetMessageView instead. allVideolist is shared by the parser, the adapter and the item click
 * handler, so all three index the same list by position.
 */
package com.telrivio.library.mclass.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mclass.bean.AllVideoItem;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.view.NetMessageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * showAll详情页面
 */
public class ShowAllActivity extends BaseActivity implements View.OnClickListener {


    private GridView gv_showall;
    private ImageButton ib_showall_back;

    private TextView tv_showall_load;
    private TextView tv_showall_buy;
    /**
     * Read from the extras in onCreate before initUI runs, because initUI puts it into the title
     * view.
     */
    private String title;
    private String sortId;
    /**
     * Replaced as a whole on each successful parse; both the adapter and the item click handler
     * read it by grid position.
     */
    private List<AllVideoItem> allVideolist;
    private NetMessageView view_video_showall_netmessage;
    private View progress;
    private ImageView progress_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mclass_showall_ui);

        // getExtras returns null when the intent carries no extras, so the caller has to supply
        // both keys.
        Bundle extra = this.getIntent().getExtras();
        title = extra.getString("showall_title");
        sortId = extra.getString("showall_sortId");
        // initUI has to run first, because bindEvent attaches listeners to the views it finds and
        // then starts the first fetch.
        initUI();
        bindEvent();
    }

    private void getDataFromNet() {
        // With no network no request is sent, so the else branch hides the loader itself and shows
        // the plain network error.
        if (NetUtils.hasNetwork(ShowAllActivity.this)) {
            String url = "http://api.service.example/evnenor/MovieSource/findByOneSort";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("sortId", sortId);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(result);
                    // The raw response string goes to procressData, which decides between the
                    // grid, the empty state and the error state.
                    procressData(result);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // A transport or HTTP failure hides the grid and shows the data_error text;
                    // the message view's refresh listener in initUI can retry.
                    gv_showall.setVisibility(View.GONE);
                    view_video_showall_netmessage.setVisibility(View.VISIBLE);
                    view_video_showall_netmessage.showNetError(getResources().getString(R.string.data_error));
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // onFinished follows success, error and cancel alike, so the loading indicator
                    // is hidden whatever the outcome.
                    hideLoading(progress, progress_image);
                }
            });
        } else {
            // No callback will run on this path, so the loader must be hidden here.
            hideLoading(progress, progress_image);
            view_video_showall_netmessage.setVisibility(View.VISIBLE);
            view_video_showall_netmessage.showNetError();
            gv_showall.setVisibility(View.GONE);
        }


    }

    protected void procressData(String result) {
        try {
            JSONObject jeaa = new JSONObject(result);
            // optInt yields 0 when "status" is missing, so a missing or non-200 status leaves the
            // views as they were and only the loader goes away.
            int status = jeaa.optInt("status");
            if (status == 200) {
                JSONObject data = jeaa.optJSONObject("data");
                // pageItems is taken as a raw JSON string and mapped by FastJsonTools into
                // AllVideoItem beans.
                String pageItems = data.optString("pageItems");
                allVideolist = FastJsonTools.getBeans(pageItems, AllVideoItem.class);
                // An empty list shows the empty state in place of the grid.
                if (allVideolist.size() <= 0) {
                    gv_showall.setVisibility(View.GONE);
                    view_video_showall_netmessage.setVisibility(View.VISIBLE);
                    view_video_showall_netmessage.showEmpty();
                } else {
                    gv_showall.setVisibility(View.VISIBLE);
                    view_video_showall_netmessage.setVisibility(View.GONE);
                    // A new adapter reads allVideolist directly, so it reflects the list that was
                    // just parsed.
                    MyShowAllAdapter myShowAllAdapter = new MyShowAllAdapter();
                    gv_showall.setAdapter(myShowAllAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON gets the same error view as a network failure.
            gv_showall.setVisibility(View.GONE);
            view_video_showall_netmessage.setVisibility(View.VISIBLE);
            view_video_showall_netmessage.showNetError(getResources().getString(R.string.data_error));
        }
    }

    @Override
    protected void initUI() {
        ib_showall_back = (ImageButton) findViewById(R.id.ib_showall_back);
        TextView tv_showall_title = (TextView) findViewById(R.id.tv_showall_title);
        tv_showall_title.setText(title);

        gv_showall = (GridView) findViewById(R.id.gv_showall);

        tv_showall_load = (TextView) findViewById(R.id.tv_showall_load);
        tv_showall_buy = (TextView) findViewById(R.id.tv_showall_buy);

        view_video_showall_netmessage = (NetMessageView) findViewById(R.id.view_video_showall_netmessage);

        progress = findViewById(R.id.showall_progress);
        progress_image = (ImageView) findViewById(R.id.progress_image);

        // 设置刷新监听
        view_video_showall_netmessage.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {

            @Override
            public void onRefreshDeal() {
                // A retry shows the loader, hides the message view and fetches again; procressData
                // makes the grid visible again only for a non-empty result.
                showLoading(progress, progress_image);
                view_video_showall_netmessage.setVisibility(View.GONE);
                getDataFromNet();
            }
        });
    }

    @Override
    protected void bindEvent() {
        ib_showall_back.setOnClickListener(this);
        tv_showall_buy.setOnClickListener(this);
        tv_showall_load.setOnClickListener(this);
        gv_showall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShowAllActivity.this, VideoDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Only opens the details screen when both name and contentID are non-empty;
                // otherwise the tap does nothing. The position lines up with allVideolist because
                // the adapter's count is its size.
                if (!TextUtils.isEmpty(allVideolist.get(position).name) && !TextUtils.isEmpty(allVideolist.get(position).contentID)) {
                    bundle.putString("title", allVideolist.get(position).name);
                    bundle.putString("contentID", allVideolist.get(position).contentID);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });


        // The first load starts here, after every listener is in place.
        showLoading(progress, progress_image);
        getDataFromNet();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_showall_back) {
            finish();
        } else if (view.getId() == R.id.tv_showall_buy) {
            startActivity(new Intent(this, NewBuyedActivity.class));
        } else if (view.getId() == R.id.tv_showall_load) {
            startActivity(new Intent(this, NewloadActivity.class));
        }
    }


    public class MyShowAllAdapter extends BaseAdapter {
        /**
         * Placeholder images cover loading, empty-URI and failure. RGB_565 stores 2 bytes per
         * pixel instead of the 4 of ARGB_8888, without alpha, and IN_SAMPLE_INT decodes at a
         * reduced size by an integer factor.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_moren_picture_small)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.img_moren_picture_small) // 设置图片加载/解码过程中的图片
                .showImageOnFail(R.drawable.img_moren_picture_small_shibai) // 设置图片加载/解码失败时的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();// 构建完成

        @Override
        public int getCount() {
            return allVideolist.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null, and getItemId always 0; the click handler reads allVideolist by
            // position, so neither is used there.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyClassContentHolder holder = null;
            // A new row inflates the layout once and caches its two views in a holder on the tag;
            // a recycled row takes them back from the tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.mclass_item_myclass_content, null);
                holder = new MyClassContentHolder();
                holder.iv_myclass_content = (ImageView) convertView.findViewById(R.id.iv_myclass_content);
                holder.tv_myclass_content = (TextView) convertView.findViewById(R.id.tv_myclass_content);
                convertView.setTag(holder);
            } else {
                holder = (MyClassContentHolder) convertView.getTag();
            }
            // An empty picFile sets the default image directly, which also replaces any picture
            // left over from a recycled row.
            if (!TextUtils.isEmpty(allVideolist.get(position).picFile)) {
                ImageLoader.getInstance().displayImage(allVideolist.get(position).picFile, holder.iv_myclass_content, mOptions);
            } else {
                holder.iv_myclass_content.setImageResource(R.drawable.img_moren_picture_small);
            }
            holder.tv_myclass_content.setText(allVideolist.get(position).name);
            return convertView;
        }
    }

    class MyClassContentHolder {
        ImageView iv_myclass_content;
        TextView tv_myclass_content;
    }



}
