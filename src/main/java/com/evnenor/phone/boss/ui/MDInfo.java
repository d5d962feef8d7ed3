/*
 * Shows the detail page of the boss's own branch. It posts the group code and branch id to the
 * branch-detail endpoint, reads the JSON status, and turns the data into a BranchInfo that
 * updateUI puts into a header view above a photo grid. A failed request or a non-200 status shows
 * the error layout, and its refresh button sends the request again. Tapping a photo opens the
 * image pager with a URL array and an index, and the edit button opens the edit screen for a
 * result. A result of OK reloads the data.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.adapter.ImageAdapter;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.BranchInfo;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.evnenor.phone.boss.view.HeaderGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MDInfo extends BaseActivity implements View.OnClickListener {
    private Button btn_left, btn_right;
    private Button btn_refresh;
    private TextView tv_title, tv_type, tv_name, tv_phone, tv_address;
    private ImageView iv_main_photo;
    private HeaderGridView gv_image;
    private Dialog mDialog;
    private HttpHandler<String> httpHandler = null;
    private BranchInfo branchInfo;
    private RelativeLayout rl_error;
    /**
     * Set by updateUI from the comma-separated photo list and read by the grid click handler, so
     * it holds the URLs of the last successful load.
     */
    private String[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: bindEvent uses the views found by initUI, and getData shows the
        // dialog that bindEvent creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdinfo);
        initUI();
        bindEvent();
        getData();
    }

    @Override
    protected void initUI() {
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right = (Button) findViewById(R.id.btn_right);
        iv_main_photo = (ImageView) findViewById(R.id.iv_main_photo);
        gv_image = (HeaderGridView) findViewById(R.id.gv_image);
        rl_error = (RelativeLayout) findViewById(R.id.error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        // The header is inflated without a parent and joins the screen only through addHeaderView
        // below.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_mdinfo_head, null, true);
        // This replaces the image view found in the activity layout, so the click listener and
        // displayImage both act on the header's copy.
        iv_main_photo = (ImageView) headView.findViewById(R.id.iv_main_photo);
        tv_type = (TextView) headView.findViewById(R.id.tv_type);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_phone = (TextView) headView.findViewById(R.id.tv_phone);
        tv_address = (TextView) headView.findViewById(R.id.tv_address);
        gv_image.addHeaderView(headView);
    }

    @Override
    protected void bindEvent() {
        btn_left.setVisibility(View.VISIBLE);
        tv_title.setText("门店信息");
        btn_right.setText("编辑");
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        iv_main_photo.setOnClickListener(this);
        // The progress dialog is shown in the request's onStart and dismissed in both onSuccess
        // and onFailure.
        mDialog = LDialogs.alertProgress(this);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the first row holds the header view
                if (i >= 3) {
                    Intent intent = new Intent(MDInfo.this, MDEvaluateImagePager.class);
                    intent.putExtra("image_urls", images);
                    // Grid positions below 3 are ignored. Position 5, for example, opens the pager
                    // at photo index 2.
                    intent.putExtra("image_index", i - 3);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_photo:
                if (branchInfo == null) {
                    break;
                }
                // The pager takes an array, so the single main photo is wrapped in one element and
                // opened at index 0.
                String[] arrs = {branchInfo.getMainPhoto()};
                Intent intent = new Intent(MDInfo.this, MDEvaluateImagePager.class);
                intent.putExtra("image_urls", arrs);
                intent.putExtra("image_index", 0);
                startActivity(intent);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                if (branchInfo != null) {
                    Intent intent2 = new Intent(MDInfo.this, MDInfoEdit.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("branchInfo", branchInfo);
                    intent2.putExtras(bundle);
                    // onActivityResult does not check this request code, so any RESULT_OK coming
                    // back triggers a reload.
                    startActivityForResult(intent2, 1009);
                } else {
                    ToastUtil.show(MDInfo.this, "门店信息为空");
                }
                break;
            case R.id.btn_refresh:
                getData();
                // The error layout is hidden here, after the request starts. A new failure shows
                // it again.
                rl_error.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void getData() {
        String url = Config.URL + "PartyBranchInfo/findBranchDetail";
        RequestParams params = new RequestParams();
        // Both identifiers come from the boss info held by the application instance, which must be
        // set before this screen opens.
        params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
        params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
                mDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                mDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // A missing status reads as 0 and shows the error view. A body that is not
                    // JSON also shows the error view.
                    int state = object.optInt("status");
                    if (state == 200) {
                        // The data field is passed on as a raw JSON string, and FastJsonTools maps
                        // it onto BranchInfo.
                        String data = object.optString("data");
                        branchInfo = FastJsonTools.getBean(data, BranchInfo.class);
                        updateUI();
                    } else {
                        rl_error.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rl_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismiss();
                rl_error.setVisibility(View.VISIBLE);
            }
        };
        // The handler is kept so that onDestroy can cancel a request that has not yet finished.
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getData();
        } else {
            // On any other result, this screen passes RESULT_CANCELED back to its own caller.
            setResult(RESULT_CANCELED);
        }
    }

    private void updateUI() {
        // The edit button is shown only after the first successful load, so branchInfo is set
        // before it is pressed.
        btn_right.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(branchInfo.getMainPhoto(), iv_main_photo);
        // Types other than 1 or 2 leave tv_type with its earlier text.
        if (branchInfo.getType() == 1) {
            tv_type.setText("直营店");
        } else if (branchInfo.getType() == 2) {
            tv_type.setText("加盟店");
        }
        tv_name.setText(branchInfo.getName());
        tv_phone.setText(branchInfo.getTelephone());
        tv_address.setText(branchInfo.getAddress());
        if (!TextUtils.isEmpty(branchInfo.getPhotos())) {
            // String.split drops trailing empty strings, so "a.jpg,b.jpg" gives two images, while
            // "," gives an empty array and falls through to clearing the grid.
            images = branchInfo.getPhotos().split(",");
            if (images != null && images.length != 0) {
                gv_image.setAdapter(new ImageAdapter(MDInfo.this, images));
            } else {
                gv_image.setAdapter(null);
            }
        } else {
            gv_image.setAdapter(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is cancelled only while it is still in progress. A request that has failed,
        // succeeded or been cancelled is left alone.
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
    }
}
