/*
 * Shows one designer's profile, chosen by the userId and name extras of the launching intent, with
 * three switchable tabs (data, works, evaluation) in one fragment container. bindEvent first opens
 * the starting tab through onClick and then sends a POST for the designer's details. The response
 * fills the header through updateUI. The data fragment gets the designer either when it is created
 * after the details arrive or from updateUI if it already exists. Likes go through addSupport, a
 * separate request with its own handler, and onDestroy cancels both requests. onActivityResult
 * updates the cached work after the image pager returns and replaces the designer on a 1098
 * result.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.telrivio.library.store.ui.StorePriceListActivity;
import com.telrivio.library.utils.Arith;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.DesignerInfo;
import com.evnenor.phone.boss.entity.Work;
import com.evnenor.phone.boss.fragment.FragmentDesignerData;
import com.evnenor.phone.boss.fragment.FragmentDesignerEvaluation;
import com.evnenor.phone.boss.fragment.FragmentWorks;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.notification.utils.ChatInit;
import com.evnenor.phone.boss.util.ButtonDrawable;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 设计师详情页
 * </p>
 */
public class DesignerDetail extends BaseActivity implements View.OnClickListener {
    private Button btn_left, btn_right, btn_refresh;
    private TextView tv_title, tv_name, tv_grade, tv_supportNum, tv_countCollects, tv_data, tv_works, tv_evaluation;
    /**
     * Null until the detail request succeeds or a 1098 result arrives; the click and result
     * handlers check it before use.
     */
    private DesignerInfo designer;
    private RelativeLayout rl_data, rl_works, rl_evaluation, rl_price, rl_error;
    private ImageView iv_head, iv_supportNum;
    private View v_data, v_works, v_evaluation;
    /**
     * Label and underline of the currently highlighted tab, kept so btnClick can reset them when
     * another tab is picked; both are null until the first tab click.
     */
    private TextView tempTextView;
    private View tempView;
    private final static String STATE_POSITION = "STATE_POSITION";
    /**
     * 0 means no tab chosen yet; 1, 2 and 3 are the data, works and evaluation tabs as set in
     * onClick, and this is the value onSaveInstanceState stores.
     */
    private int index = 0;// 选中的位置
    private FragmentDesignerData fragmentDesignerData;
    private FragmentWorks fragmentWorks;
    private FragmentDesignerEvaluation fragmentDesignerEvaluation;
    private String userId, name;
    /**
     * Every tab fragment is added under this same tag, because each replace swaps out whatever is
     * in fl_content.
     */
    protected final static String TAG = "ManagementDetail";
    private Dialog mDialog;
    private RatingBar ratingbar;
    /**
     * Handlers of the last detail and like requests; null until sent.
     */
    private HttpHandler<String> httpHandler = null;
    private HttpHandler<String> supportHandler = null;

    /**
     * 创建视图
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the tab shown before the activity was recreated; bindEvent turns it into a
            // tab click.
            index = savedInstanceState.getInt(STATE_POSITION);
        }
        setContentView(R.layout.activity_designer_datail);
        initUI();
        bindEvent();
    }

    /**
     * 实例化控件
     */
    @Override
    protected void initUI() {
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right = (Button) findViewById(R.id.btn_right);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_supportNum = (TextView) findViewById(R.id.tv_supportNum);
        iv_supportNum = (ImageView) findViewById(R.id.iv_supportNum);
        tv_countCollects = (TextView) findViewById(R.id.tv_countCollects);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        rl_data = (RelativeLayout) findViewById(R.id.rl_data);
        tv_data = (TextView) findViewById(R.id.tv_data);
        v_data = findViewById(R.id.v_data);
        rl_works = (RelativeLayout) findViewById(R.id.rl_works);
        tv_works = (TextView) findViewById(R.id.tv_works);
        v_works = findViewById(R.id.v_works);
        rl_evaluation = (RelativeLayout) findViewById(R.id.rl_evaluation);
        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
        v_evaluation = findViewById(R.id.v_evaluation);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        rl_error = (RelativeLayout) findViewById(R.id.error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
    }

    /**
     * 触发事件
     */
    @Override
    protected void bindEvent() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        name = intent.getStringExtra("name");
        tv_title.setText(name + "详情页");
        btn_right.setText("会话");
        btn_left.setVisibility(View.VISIBLE);
        btn_right.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        tv_supportNum.setOnClickListener(this);
        iv_supportNum.setOnClickListener(this);
        rl_data.setOnClickListener(this);
        rl_works.setOnClickListener(this);
        rl_evaluation.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        // Runs after the listeners are set, since performClick goes through onClick. With a fresh
        // index of 0 the data tab loads. A restored index is reset to 0 first, so onClick loads
        // and highlights the restored tab.
        int position = index;
        index = 0;
        // Cases 0 and 1 both open the data tab: 0 is a fresh start and 1 a restored data tab. Any
        // unknown value also falls back to data.
        switch (position) {
        case 0:
            rl_data.performClick();
            break;
        case 1:
            rl_data.performClick();
            break;
        case 2:
            rl_works.performClick();
            break;
        case 3:
            rl_evaluation.performClick();
            break;
        default:
            rl_data.performClick();
            break;
        }

        // The progress dialog must exist before getDesignerInfo, since the request's onStart shows
        // it; the tab click above does not use it.
        mDialog = LDialogs.alertProgress(this);
        getDesignerInfo();
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun for every click but only the three tab branches commit it; the
        // other branches leave it uncommitted.
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
        case R.id.iv_supportNum:
            addSupport();
            break;
        case R.id.tv_supportNum:
            addSupport();
            break;
        case R.id.rl_data:
            // Tapping the tab already shown does nothing. The fragment is built once and reused.
            // If the details have already loaded it gets the designer now; otherwise updateUI
            // supplies it later.
            if (index != 1) {
                btnClick(1);
                index = 1;
                if (fragmentDesignerData == null) {
                    fragmentDesignerData = new FragmentDesignerData();
                    if (designer != null) {
                        fragmentDesignerData.setDesignerInfo(designer);
                    }
                }
                ft.replace(R.id.fl_content, fragmentDesignerData, TAG);
                ft.commit();
            }
            break;
        case R.id.rl_works:
            if (index != 2) {
                btnClick(2);
                index = 2;
                if (fragmentWorks == null) {
                    // The works fragment gets the callback so that a tap on a work opens the image
                    // pager from this activity.
                    fragmentWorks = new FragmentWorks(userId, callBack);
                }
                ft.replace(R.id.fl_content, fragmentWorks, TAG);
                ft.commit();
            }
            break;
        case R.id.rl_evaluation:
            if (index != 3) {
                btnClick(3);
                index = 3;
                if (fragmentDesignerEvaluation == null) {
                    fragmentDesignerEvaluation = new FragmentDesignerEvaluation(userId);
                }
                ft.replace(R.id.fl_content, fragmentDesignerEvaluation, TAG);
                ft.commit();
            }
            break;
        case R.id.rl_price:
            Intent intent = new Intent(this, StorePriceListActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
            break;
        case R.id.btn_left:
            finish();
            break;
        case R.id.btn_right:
            // Without a designer id no chat is opened.
            if (userId == null || userId.equals("")) {
                return;
            }
            if (designer != null && designer.photo == null) {
                designer.photo = "";//预防空指针异常，防止崩溃
            }
            //更新UserInfo,使之生效
            ChatInit.refreshUserInfo(new UserInfo(userId, name, Uri.parse(designer != null ? designer.photo : "")));
            RongIM.getInstance().startPrivateChat(DesignerDetail.this, userId, name);
            break;
        case R.id.btn_refresh://刷新一次页面
            // Retry after a failed load: the request is sent again and the error layer is hidden,
            // and a new failure shows it again.
            getDesignerInfo();
            rl_error.setVisibility(View.GONE); //隐藏错误页
            break;
        default:
            break;
        }
    }

    /***
     * 获取设计师信息
     *
     */
    private void getDesignerInfo() {

        // Sends the viewer's group code and user id along with the designer's id. The userId field
        // taken from the intent is what goes out as designerUserId.
        String url = Config.URL + "StyleDesigner/findDesignerDetail";
        RequestParams params = new RequestParams();
        params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
        params.addBodyParameter("designerUserId", userId);
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());

        RequestCallBack<String> callBack = new RequestCallBack<String>() { // 对请求返回结果的处理
            @Override
            public void onStart() {
                mDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                mDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Only status 200 counts as success. Any other status, a body that isn't JSON,
                    // or a transport failure shows the error layer with its refresh button.
                    if (json.optInt("status") == 200) {
                        String data = json.optString("data");
                        designer = FastJsonTools.getBean(data, DesignerInfo.class);
                        updateUI();
                    } else {
                        rl_error.setVisibility (View.VISIBLE);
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
        // httpHandler keeps only the latest detail request; the like request uses its own
        // handler, and onDestroy cancels both.
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    private void updateUI() {
        // The head image loads only when a photo URL is present; otherwise the layout's default
        // image stays.
        if (designer.photo != null && !designer.photo.equals("")) {
            ImageLoader.getInstance().displayImage(designer.photo, iv_head);
        }
        // Gender 1 gets the boy icon; any other value gets the other icon.
        if (designer.gender == 1) {
            ButtonDrawable.setDrawableRight(this, R.drawable.icon_boy, tv_name);
        } else {
            ButtonDrawable.setDrawableRight(this, R.drawable.icon_nv, tv_name);
        }
        tv_name.setText(designer.name);
        // When the viewer has already liked this designer, both like controls are disabled so
        // addSupport can't be sent again. A status other than 1 leaves the controls as they are.
        if (designer.supportStatus == 1) {
            iv_supportNum.setImageResource(R.drawable.icon_dianzan_selected);
            tv_supportNum.setEnabled(false);
            iv_supportNum.setEnabled(false);
        }
        tv_grade.setText(designer.level);
        tv_supportNum.setText(String.valueOf(designer.supportNum));
        tv_countCollects.setText(String.valueOf(designer.collectNum));
        // The average remark arrives as a string and is converted to a float for the rating bar.
        ratingbar.setRating(Arith.stringToFloat(designer.avgDesignerRemark));
        // Covers the data tab being created before the details arrived. This is the normal order,
        // since bindEvent opens the tab before sending the request.
        if (fragmentDesignerData != null) {
            fragmentDesignerData.setDesignerInfo(designer);
        }
    }

    /**
     * Moves the highlight: the old label and underline are reset, then the chosen tab is painted
     * red and remembered. A position outside 1 to 3 only clears the old highlight.
     */
    private void btnClick(int postion) {
        if (tempTextView != null) {
            tempTextView.setTextColor(getResources().getColor(R.color.text_color));
            tempView.setVisibility(View.INVISIBLE);
        }
        switch (postion) {
        case 1:
            tv_data.setTextColor(getResources().getColor(R.color.red_text));
            v_data.setVisibility(View.VISIBLE);
            tempTextView = tv_data;
            tempView = v_data;
            break;
        case 2:
            tv_works.setTextColor(getResources().getColor(R.color.red_text));
            v_works.setVisibility(View.VISIBLE);
            tempTextView = tv_works;
            tempView = v_works;
            break;
        case 3:
            tv_evaluation.setTextColor(getResources().getColor(R.color.red_text));
            v_evaluation.setVisibility(View.VISIBLE);
            tempTextView = tv_evaluation;
            tempView = v_evaluation;
            break;
        default:
            break;
        }
    }

    /***
     * 点赞
     *
     */
    private void addSupport() {

        // Type "2" is sent with the designer's id and the viewer's id.
        String url = Config.URL + "WorkSupport/addSupport";
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("type", "2");
        params.addBodyParameter("designerUserId", userId);

        RequestCallBack<String> callBack = new RequestCallBack<String>() { // 对请求返回结果的处理
            @Override
            public void onStart() {
                mDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                mDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.optInt("status") == 200) {
                        // The response data is the new like total, for example 12 after liking a
                        // designer shown with 11. It replaces both the shown count and the cached
                        // designer's value, and the like controls are disabled as in updateUI. A
                        // non-200 status or a failure only dismisses the dialog.
                        int num = json.optInt("data");

                        iv_supportNum.setImageResource(R.drawable.icon_dianzan_selected);
                        tv_supportNum.setEnabled(false);
                        iv_supportNum.setEnabled(false);
                        if (designer != null) {
                            designer.supportNum = num;
                        }
                        tv_supportNum.setText(String.valueOf(num));
                        ToastUtil.show(DesignerDetail.this, "点赞成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismiss();

            }
        };
        supportHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * The work last opened from the works tab, kept so its like data can be updated when the pager
     * returns.
     */
    private Work clickWork;

    FragmentWorks.FragmentWorksCallBack callBack = new FragmentWorks.FragmentWorksCallBack() {

        @Override
        public void clickWork(Work work) {
            clickWork = work;
            // workImages is a comma-separated list of image URLs, split into the array the pager
            // receives under "image_urls".
            String[] urls = work.getWorkImages().split(",");

            Intent intent = new Intent(DesignerDetail.this, ImagePagerActivity.class);

            intent.putExtra("image_urls", urls);
            intent.putExtra("workId", work.getWorkId());
            intent.putExtra("supportNum", work.getSupportNum());
            intent.putExtra("supportStatus", work.getSupporStatus());
            intent.putExtra("collectNum", work.getCollectNum());
            intent.putExtra("shareNum", work.getShareNum());
            // Request code 1099 sends the pager's result to the works branch of onActivityResult.
            startActivityForResult(intent, 1099);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1099) {
                //作品页
                if (fragmentWorks != null) {
                    // Missing extras read as 0. The work is updated only when the returned like
                    // count differs from the stored one. For example, 5 stored and 6 returned sets
                    // both the status and the count, then refreshes that item in the works
                    // fragment; an equal count changes nothing.
                    int supportNum = data.getIntExtra("supportNum", 0);
                    int supportStatus = data.getIntExtra("supportStatus", 0);
                    if (clickWork != null) {
                        if (clickWork.getSupportNum() != supportNum) {
                            clickWork.setSupporStatus(supportStatus);
                            clickWork.setSupportNum(supportNum);
                            fragmentWorks.upDate(clickWork);
                        }
                    }
                }
            } else if (requestCode == 1098) {
                // A 1098 result carries a whole DesignerInfo under "designer". It replaces the
                // cached one and redraws the header and title.
                designer = (DesignerInfo) data.getSerializableExtra("designer");
                updateUI();
                tv_title.setText(designer.name + "详情页");
            }
        } else {
            // Any non-OK result from a child is passed on as a cancel.
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelIfRunning(httpHandler);
        cancelIfRunning(supportHandler);
    }

    /**
     * A handler is cancelled only while it has not reached FAILURE, SUCCESS or CANCELLED; a null
     * handler, for a request never sent, is skipped.
     */
    private void cancelIfRunning(HttpHandler<String> handler) {
        if (handler != null && handler.getState() != HttpHandler.State.FAILURE && handler.getState() != HttpHandler.State.SUCCESS && handler.getState() != HttpHandler.State.CANCELLED) {
            handler.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the shown tab so onCreate can reopen it; the value is 0 if no tab was ever
        // selected.
        outState.putInt(STATE_POSITION, index);
    }
}
