/*
 * Shows a paged list of the logged-in designer's models, loaded by POST, and lets the user fetch a
 * serial number for a model through the adapter callback. initView must run before fillData,
 * because fillData uses the views it looks up. Every load goes through getDataFromNet, which hands
 * the body to procressData. That method replaces or extends the list and then toggles the list,
 * empty and error views. PageNo, totalPage and DesignerDynamicLists are shared by the refresh
 * listeners, the response handler, the adapter callback and onActivityResult.
 */
package com.evnenor.phone.boss.woxingall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.FastJsonTools;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.util.PageUtil;
import com.evnenor.phone.boss.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我绑定的款，功能：点击款，请求数据获取序列码
 */
public class StyleingFragment extends Fragment {
    /**
     * Set in onAttach by a cast, so hosting this fragment in any other activity type throws
     * ClassCastException on attach.
     */
    private DynamicActivity activity;
    private PullToRefreshListView ptrg_istyle;
    private TextView tv_no_istyle;
    private View error_istyle;
    /**
     * Zero-based page index sent as pageNo; a value of 0 tells procressData to replace the list
     * instead of appending to it.
     */
    private int PageNo = 0;
    private int pageSize = 12;
    /**
     * Refreshed from each successful response. Pull-up loading stops once PageNo passes totalPage
     * - 1.
     */
    private int totalPage = 1;
    private IstyleAdapter istyleAdapter;
    /**
     * The same list instance is handed to the adapter, so adapter positions and item-click
     * positions index into it directly.
     */
    private List<DynamicPageItems> DesignerDynamicLists;
    private Button btn_refresh;
    private View loaing_istyle;
    /**
     * Request code compared in onActivityResult to recognise the details screen's result.
     */
    private static int DYNAMIC_REQUEST = 0;
    /**
     * Set by saveUrlToLocal to the full path of the downloaded image.
     */
    private String pathFile;

    @Override
    public void onAttach(Activity activity) {
        this.activity = (DynamicActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from a container are not applied to the
        // root.
        View view = inflater.inflate(R.layout.item_style_frament, null);
        initView(view);
        fillData();
        return view;
    }

    private void fillData() {
        // Each new view starts again from the first page.
        PageNo = 0;
        btn_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry button on the error view reloads from page 0 and swaps the error view
                // for the loading view.
                PageNo = 0;
                loaing_istyle.setVisibility(View.VISIBLE);
                error_istyle.setVisibility(View.GONE);
                getDataFromNet();
            }
        });
        // Created only once, so a recreated view with the same fragment instance reuses the list
        // already held.
        if (DesignerDynamicLists == null) {
            DesignerDynamicLists = new ArrayList<DynamicPageItems>();
        }
        // The adapter shares this list, and callBack handles its per-row serial-number clicks.
        istyleAdapter = new IstyleAdapter(activity, DesignerDynamicLists,
                callBack);
        ptrg_istyle.setAdapter(istyleAdapter);
        loaing_istyle.setVisibility(View.VISIBLE);
        getDataFromNet();
    }

    private void initView(View view) {
        ptrg_istyle = (PullToRefreshListView) view
                .findViewById(R.id.ptrg_istyle);
        tv_no_istyle = (TextView) view.findViewById(R.id.tv_no_istyle);
        error_istyle = view.findViewById(R.id.error_istyle);
        btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
        loaing_istyle = view.findViewById(R.id.loaing_istyle);
        ptrg_istyle
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down reloads from page 0; procressData then clears the list before
                        // adding the first page.
                        PageNo = 0;
                        getDataFromNet();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Next page index is derived from how many items are loaded and the page
                        // size. With totalPage 3 the valid indices are 0 to 2, so an index of 3
                        // sends handler message 0 instead of a request.
                        PageNo = PageUtil.getPage(
                                DesignerDynamicLists.size(), pageSize);
                        if (PageNo > totalPage - 1) {
                            mHandler.sendEmptyMessage(0);
                        } else {
                            getDataFromNet();
                        }
                    }
                });
        ptrg_istyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    final int position, long id) {
                // the list has a header view, so the data index is position - 1
                String modelId = String.valueOf(DesignerDynamicLists
                        .get(position - 1).getModelId());
                if (!TextUtils.isEmpty(modelId)) {
                    Intent intent = new Intent(activity,
                            DynamicDetailsActivity.class);
                    // The details screen receives the model id as a string extra under the key
                    // "modelId".
                    intent.putExtra("modelId", modelId);
                    startActivity(intent);
                } else {
                    ToastUtil.show(activity, "造型师详情id为空，请稍后再试");
                }
            }
        });
    }

    /**
     * 通过网络获取信息
     */
    private void getDataFromNet() {
        // A new HttpUtils is created per load, and its callbacks update the views directly.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Identifies the designer by the logged-in user's id; type is always sent as 1.
        params.addBodyParameter("designerUserId", ApplicationEx
                .getInstance().getBossInfo().getUserId());
        params.addBodyParameter("type", String.valueOf(1));
        params.addBodyParameter("pageNo", String.valueOf(PageNo));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        String istyle_url = Config.URL + "/MyModel/getMyModelingList4Designer";
        httpUtils.send(HttpRequest.HttpMethod.POST, istyle_url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception,
                                          String msg) {
                        // On network failure the list is hidden and the error view with its retry
                        // button is shown. onRefreshComplete stops any pull indicator still
                        // running.
                        loaing_istyle.setVisibility(View.GONE);
                        ptrg_istyle.setVisibility(View.GONE);
                        error_istyle.setVisibility(View.VISIBLE);
                        ptrg_istyle.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        // Hides the loading view and ends the pull indicator before parsing, so
                        // both happen even if the body turns out to be an error.
                        loaing_istyle.setVisibility(View.GONE);
                        ptrg_istyle.onRefreshComplete();
                        procressData(info.result);
                    }
                });
    }

    /**
     * 保存网络的图片到本地
     *
     * @param string
     * @throws IOException
     */
    private void saveUrlToLocal(String string) throws IOException {
        // Builds the path <external storage>/<package name>/dynamic/temp.jpg, creating the folders
        // when they are missing.
        File sdcardPath = Environment.getExternalStorageDirectory();
        String path = sdcardPath.getAbsolutePath() + File.separator
                + activity.getPackageName() + File.separator + "dynamic";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        pathFile = path + File.separator + "temp.jpg";
        File fileis = new File(pathFile);
        // Deletes any earlier temp.jpg, so each download overwrites the one file.
        if (fileis.exists()) {
            fileis.delete();
        }
        try {
            fileis.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            URL url = new URL(string);
            URLConnection con = url.openConnection();
            InputStream is = con.getInputStream();
            // Copies the response in 1024-byte chunks until read returns -1 at end of stream.
            byte[] bs = new byte[1024];
            int len;
            OutputStream os = new FileOutputStream(pathFile);
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
            os.close();
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // 请求网络获取序列码
    protected void getCodeFromNet(int modelId) {
        // Posts the user id and model id to the HOST base, not the URL base used for the list.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", ApplicationEx.getInstance()
                .getBossInfo().getUserId());
        params.addBodyParameter("modelId", String.valueOf(modelId));
        String url = Config.HOST + "/serialNumberInfo/addNewSerialNumber";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the shared loading view while the request runs, and both outcomes
                        // hide it again.
                        loaing_istyle.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(HttpException exception,
                                          String msg) {
                        loaing_istyle.setVisibility(View.GONE);
                        ToastUtils.showShort(activity, "获取串码失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        loaing_istyle.setVisibility(View.GONE);
                        try {
                            JSONObject obt = new JSONObject(info.result);
                            // A status of 200 with a non-empty serialNumber opens a one-button
                            // dialog showing it. Both listener methods are empty, so the dialog
                            // only displays the value. Status 200 with an empty serial shows
                            // nothing, while any other status shows the failure toast.
                            if (obt.optInt("status") == 200) {
                                String serialNumber = obt.optJSONObject(
                                        "data").optString("serialNumber");
                                if (!TextUtils.isEmpty(serialNumber)) {
                                    BaseDialogs
                                            .showSingleBtnDialog(
                                                    activity,
                                                    "获取串码成功",
                                                    serialNumber,
                                                    new BaseDialogs.DialogClickListener() {

                                                        @Override
                                                        public void confirm() {
                                                        }

                                                        @Override
                                                        public void cancel() {
                                                        }
                                                    });
                                }
                            } else {
                                ToastUtils
                                        .showShort(activity, "获取串码失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Receives a position straight into DesignerDynamicLists, without the header offset the
     * item-click handler subtracts.
     */
    private IstyleAdapter.IstyleAdapterCallBack callBack = new IstyleAdapter.IstyleAdapterCallBack() {

        @Override
        public void styleClick(int position) {
            if (DesignerDynamicLists.get(position).getStatus() == 1) {//如果未删除，允许点击
                // A submitStatus of 1 makes the click do nothing, with no message.
                if (DesignerDynamicLists.get(position).getSubmitStatus() != 1) {//获取成功的不允许重复获取
                    getCodeFromNet(DesignerDynamicLists.get(position)
                            .getModelId());
                }
            } else {//如果已删除提示：不能点
                // Any status other than 1 shows this toast instead of requesting a code.
                ToastUtil.show(activity, "笨蛋，不能点");
            }
        }
    };

    /**
     * 处理网络返回的数据
     *
     * @param iresult
     */
    protected void procressData(String iresult) {
        try {
            JSONObject obt = new JSONObject(iresult);
            if (obt.optInt("status") == 200) {
                JSONObject object = obt.optJSONObject("data");
                // Stored so the pull-up handler can tell when no further pages remain.
                totalPage = object.optInt("totalPage");
                String pageItems = object.optString("pageItems");
                List<DynamicPageItems> Dlist = FastJsonTools.getBeans(
                        pageItems, DynamicPageItems.class);
                // Page 0 replaces the whole list. A later page is appended, and if it is empty a
                // "no more data" toast appears. For example, PageNo 2 with an empty pageItems
                // shows the toast and adds nothing.
                if (PageNo == 0) {
                    DesignerDynamicLists.clear();
                } else if (Dlist.size() == 0) {
                    ToastUtil.show(activity, "暂无更多数据");
                }
                DesignerDynamicLists.addAll(Dlist);
                // Refreshes the adapter with the shared list, then noData picks which view to show
                // from the resulting size.
                istyleAdapter.updateDate(DesignerDynamicLists);
                noData();
            } else {
                // A non-200 status is handled like a parse failure: the list and the empty text
                // are hidden and the error view is shown.
                tv_no_istyle.setVisibility(View.GONE);
                ptrg_istyle.setVisibility(View.GONE);
                error_istyle.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tv_no_istyle.setVisibility(View.GONE);
            ptrg_istyle.setVisibility(View.GONE);
            error_istyle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 有没有数据情况
     */
    private void noData() {
        // An empty list shows only the empty-text view, and a non-empty list shows only the list.
        if (DesignerDynamicLists.size() < 1) {
            ptrg_istyle.setVisibility(View.GONE);
            error_istyle.setVisibility(View.GONE);
            tv_no_istyle.setVisibility(View.VISIBLE);
        } else {
            ptrg_istyle.setVisibility(View.VISIBLE);
            error_istyle.setVisibility(View.GONE);
            tv_no_istyle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DYNAMIC_REQUEST
                && resultCode == DynamicDetailsActivity.RESULT_OK
                && data != null) {
            // -1 marks a missing position extra. Other values carry the header offset, so position
            // 1 removes list item 0.
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                DesignerDynamicLists.remove(position - 1);
                // When the last item is removed the empty-text view replaces the list; otherwise
                // the adapter is refreshed.
                if (DesignerDynamicLists.size() <= 0) {
                    ptrg_istyle.setVisibility(View.GONE);
                    error_istyle.setVisibility(View.GONE);
                    tv_no_istyle.setVisibility(View.VISIBLE);
                } else {
                    istyleAdapter.updateDate(DesignerDynamicLists);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles only message 0, sent by pull-up when no page remains: it shows a toast and ends the
     * pull indicator without a request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtil.show(activity, "暂无更多数据");
                ptrg_istyle.onRefreshComplete();
            }
        }
    };

    @Override
    public void onResume() {
        // Does nothing beyond the superclass, so returning to the fragment does not reload the
        // list.
        super.onResume();
    }
}
