/*
 * Shows one staff member's profile: it loads the details from the server, fills the header (photo,
 * gender icon, name, grade, like and favorite counts), and switches among four content tabs that
 * share one container. onCreate calls initUI, which looks up every view, and then bindEvent, which
 * needs those views to read the intent extras, wire the clicks, open the starting tab and request
 * the details. The shared `designer` field is filled by getDesignerInfo. updateUI, the tabs, the
 * edit screens, chat and the result returned on exit all read it. The `index` field records the
 * visible tab and is saved when the activity is recreated.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.DesignerInfo;
import com.evnenor.phone.boss.entity.Work;
import com.evnenor.phone.boss.fragment.FragmentData;
import com.evnenor.phone.boss.fragment.FragmentEvaluation;
import com.evnenor.phone.boss.fragment.FragmentWork;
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
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ManagementDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the fragment tag for every tab, so each replace puts a fragment under the same tag
     * in fl_content.
     */
    protected static final String TAG = "ManagementDetail";

    private Button btn_left;

    private ImageView iv_supportNum;
    private TextView tv_supportNum;
    private ImageView iv_countCollects;
    private TextView tv_countCollects;
    private LinearLayout ll_collects;

    private RelativeLayout rl_data;
    private TextView tv_data;
    private View v_data;
    private RelativeLayout rl_work;
    private TextView tv_work;
    private View v_work;
    private RelativeLayout rl_works;
    private TextView tv_works;
    private View v_works;
    private RelativeLayout rl_evaluation;
    private TextView tv_evaluation;
    private View v_evaluation;

    private TextView tv_title;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_grade;

    private LinearLayout ll_tool_bottom;
    private Button btn_edit_info;
    private Button btn_edit_time;
    private Button btn_chat;
    private RelativeLayout rl_error;
    private Button btn_refresh;

    private String userId;
    private String name;
    /**
     * Taken from the "role" extra, which defaults to 2 when absent; updateUI picks the grade text
     * from it, and getDesignerInfo copies it onto the loaded designer.
     */
    private int role; //员工角色，4 前台，5 助理
    /**
     * Handles a work tapped in the works tab. The comma-separated image list is split into URLs,
     * so "a.jpg,b.jpg" gives two pages. The work's counts go to the pager. The work is kept in
     * clickWork so that onActivityResult, under request code 1099, can write back any like change.
     */
    FragmentWorks.FragmentWorksCallBack callBack = new FragmentWorks.FragmentWorksCallBack() {
        @Override
        public void clickWork(Work work) {
            clickWork = work;
            String imgString = work.getWorkImages();
            String[] urls = imgString.split(",");
            Intent intent = new Intent(ManagementDetail.this, ImagePagerActivity.class);
            intent.putExtra("image_urls", urls);
            intent.putExtra("workId", work.getWorkId());
            intent.putExtra("supportNum", work.getSupportNum());
            intent.putExtra("supportStatus", work.getSupporStatus());
            intent.putExtra("collectNum", work.getCollectNum());
            intent.putExtra("shareNum", work.getShareNum());
            startActivityForResult(intent, 1099);
        }
    };
    private View tempView;
    private TextView tempTextView;
    /**
     * Bundle key that onSaveInstanceState writes and onCreate reads to restore the visible tab.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    /**
     * Visible tab: 1 data, 2 work, 3 works, 4 evaluation; 0 means none has been shown yet, so
     * every tab's guard in onClick lets it through.
     */
    private int index = 0;

    private FragmentWorks fragmentWorks;
    private FragmentWork fragmentWork;
    private FragmentData fragmentData;
    private Fragment fragmentEvaluation;
    /**
     * Last work opened in the image pager; read when its result comes back.
     */
    private Work clickWork;
    /**
     * Set when the work-time editor is opened. onResume clears it by refreshing the work tab if
     * that tab is visible; otherwise the next switch to the work tab clears it.
     */
    private boolean workRefresh = false;

    private Dialog mDialog;
    /**
     * Null until getDesignerInfo first succeeds; replaced wholesale by the edited copy returned
     * from ManagementEdit.
     */
    private DesignerInfo designer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(STATE_POSITION);
        }
        // The layout must be set before initUI, because every findViewById there depends on it.
        setContentView(R.layout.activity_management_datail);
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_supportNum = (TextView) findViewById(R.id.tv_supportNum);
        iv_supportNum = (ImageView) findViewById(R.id.iv_supportNum);
        tv_countCollects = (TextView) findViewById(R.id.tv_countCollects);
        ll_collects = (LinearLayout) findViewById(R.id.ll_collects);
        iv_countCollects = (ImageView) findViewById(R.id.iv_countCollects);
        rl_data = (RelativeLayout) findViewById(R.id.rl_data);
        tv_data = (TextView) findViewById(R.id.tv_data);
        v_data = findViewById(R.id.v_data);
        rl_work = (RelativeLayout) findViewById(R.id.rl_work);
        tv_work = (TextView) findViewById(R.id.tv_work);
        v_work = findViewById(R.id.v_work);
        rl_works = (RelativeLayout) findViewById(R.id.rl_works);
        tv_works = (TextView) findViewById(R.id.tv_works);
        v_works = findViewById(R.id.v_works);
        rl_evaluation = (RelativeLayout) findViewById(R.id.rl_evaluation);
        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
        v_evaluation = findViewById(R.id.v_evaluation);
        //工具栏
        ll_tool_bottom = (LinearLayout) findViewById(R.id.ll_tool_bottom);
        btn_edit_info = (Button) findViewById(R.id.btn_edit_info);
        btn_edit_time = (Button) findViewById(R.id.btn_edit_time);
        btn_chat = (Button) findViewById(R.id.btn_chat);
        rl_error = (RelativeLayout) findViewById(R.id.error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);


    }

    @Override
    protected void bindEvent() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        name = intent.getStringExtra("name");
        role = intent.getIntExtra("role", 2);

        tv_title.setText(name + "详情页");

        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        tv_supportNum.setOnClickListener(this);
        iv_supportNum.setOnClickListener(this);
        ll_collects.setOnClickListener(this);
        rl_data.setOnClickListener(this);
        rl_work.setOnClickListener(this);
        rl_works.setOnClickListener(this);
        rl_evaluation.setOnClickListener(this);
        btn_edit_info.setOnClickListener(this);
        btn_edit_time.setOnClickListener(this);
        btn_chat.setOnClickListener(this);

        // index is reset to 0, which no tab uses, so the simulated click always passes its tab's
        // guard and adds that tab's fragment.
        int position = index;
        index = 0;
        // Saved positions 0 and 1, and any value outside 1 to 4, all open the data tab.
        switch (position) {
            case 0:
            case 1://模拟点击
                rl_data.performClick();

                break;
            case 2:
                rl_work.performClick();
                break;
            case 3:
                rl_works.performClick();
                break;
            case 4:
                rl_evaluation.performClick();
                break;
            default:
                rl_data.performClick();
                break;


        }

        // The dialog is created before getDesignerInfo, because that request's onStart shows it.
        // The data tab opened just above got a null designer; updateUI passes the loaded one
        // later.
        mDialog = LDialogs.alertProgress(this);
        getDesignerInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a visible work tab is refreshed here; when the tab is hidden the flag is kept for
        // its next selection in onClick.
        if (fragmentWork != null && fragmentWork.isVisible() && workRefresh) {
            fragmentWork.refresh();
            workRefresh = false;
        }
    }

    @Override
    public void onClick(View v) {
        // A transaction is opened for every click but committed only by the tab cases that
        // actually switch.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.iv_supportNum:
                addSupport();
                break;
            case R.id.tv_supportNum:
                addSupport();
                break;
            //工作资料
            case R.id.rl_data:
                // Reselecting the current tab does nothing. Otherwise the tab is highlighted, then
                // its fragment is created once and reused by replace on later switches.
                if (index != 1) {
                    btnClick(1);
                    index = 1;
                    if (fragmentData == null) {
                        fragmentData = new FragmentData();
                        fragmentData.setDesignerInfo(designer);
                    }
                    ft.replace(R.id.fl_content, fragmentData, TAG);
                    ft.commit();
                }
                break;
            //TA的作品
            case R.id.rl_works:
                if (index != 3) {
                    btnClick(3);
                    index = 3;
                    if (fragmentWorks == null) {
                        fragmentWorks = new FragmentWorks(userId, callBack);
                    }
                    ft.replace(R.id.fl_content, fragmentWorks, TAG);
                    ft.commit();
                }
                break;
            //评价
            case R.id.rl_evaluation:
                if (index != 4) {
                    btnClick(4);
                    index = 4;
                    if (fragmentEvaluation == null) {
                        fragmentEvaluation = new FragmentEvaluation(userId);
                    }
                    ft.replace(R.id.fl_content, fragmentEvaluation, TAG);
                    ft.commit();
                }
                break;
            case R.id.ll_collects:
                // Runs only after the profile has loaded with a user id. The dialog is shown here
                // because this request has no onStart hook; its onFinished dismisses the dialog.
                if (designer != null && !TextUtils.isEmpty(designer.userId)) {
                    mDialog.show();
                    CollectDesigner(designer.userId);
                }
                break;
            //动态
            case R.id.rl_work:
                if (index != 2) {
                    btnClick(2);
                    index = 2;
                    if (fragmentWork == null) {
                        fragmentWork = new FragmentWork(userId);
                    }
                    // A pending refresh is handed to the fragment before it is attached, so it
                    // reloads when shown.
                    if (workRefresh) {
                        fragmentWork.setRefresh(true);
                        workRefresh = false;
                    }
                    ft.replace(R.id.fl_content, fragmentWork, TAG);
                    ft.commit();
                }
                break;
            case R.id.btn_edit_info:
                Intent intent = new Intent(this, ManagementEdit.class);
                Bundle bundle = new Bundle();
                // The editor gets the current designer; its result comes back under request code
                // 1098.
                bundle.putSerializable("designer", designer);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1098);

                break;
            case R.id.btn_edit_time:
                Intent intent1 = new Intent(this, ManagementWorkEdit.class);
                // The editor is started without a result, so the refresh depends on workRefresh
                // and onResume when this screen returns.
                workRefresh = true;
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("designer", designer);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.btn_chat:
                if (designer.userId != null && !designer.userId.equals("")) {
                    // A missing photo becomes an empty string so that Uri.parse always gets a
                    // value. The chat user's name and photo are registered before the private chat
                    // opens.
                    if (designer.photo == null) {
                        designer.photo = "";
                    }
                    ChatInit.refreshUserInfo(new UserInfo(designer.userId, designer.name, Uri.parse(designer.photo)));
                    RongIM.getInstance().startPrivateChat(this, designer.userId, designer.name);
                }
                break;
            case R.id.btn_left:
                // Returns the current designer, with any updated counts or edits, to the caller.
                // If the profile never loaded, no result is set here before finishing.
                if (designer != null) {
                    Intent intentLeft = new Intent();
                    Bundle bundleLeft = new Bundle();
                    bundleLeft.putSerializable("designer", designer);
                    intentLeft.putExtras(bundleLeft);
                    setResult(RESULT_OK, intentLeft);
                }
                finish();
                break;
            case R.id.btn_refresh:
                // Retries the load and hides the error panel; the failure branches of
                // getDesignerInfo show it again.
                getDesignerInfo();
                rl_error.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    /**
     * Marks the designer as a favorite of the signed-in user, with type "1", through the
     * org.xutils client. On success the favorite control is locked and the returned count is
     * shown; any other outcome shows a toast.
     */
    private void CollectDesigner(String designerId) {
        String url = "http://api.service.example/evnenor//WorkCollect/addCollect";
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("designerUserId", designerId);
        params.addBodyParameter("type", "1");
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<JSONObject>() {

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtil.show(ManagementDetail.this, "收藏造型师失败");
            }

            @Override
            public void onFinished() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(JSONObject obt) {
                // A reply such as {"status":200,"data":12} sets the selected icon, disables the
                // row, stores status 1 and count 12 on designer, and shows "12".
                if (obt.optInt("status") == 200) {
                    iv_countCollects.setImageResource(R.drawable.icon_scr_selected);
                    ll_collects.setEnabled(false);
                    int data = obt.optInt("data");
                    designer.collectStatus = 1;
                    designer.collectNum = data;
                    tv_countCollects.setText(data + "");
                } else {
                    JSONObject error = obt.optJSONObject("error");
                    // When the error object or its message is missing, the message is empty and
                    // the generic failure toast is shown instead.
                    String errorMsg = error != null ? error.optString("errorMsg") : "";
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.show(ManagementDetail.this, errorMsg);
                    } else {
                        ToastUtil.show(ManagementDetail.this, "收藏造型师失败");
                    }

                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through btn_left, so the hardware key returns the same designer result as the
        // title-bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btn_left.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the handle of the latest getDesignerInfo or addSupport request; each send overwrites
     * it, so onDestroy can only cancel the most recent one.
     */
    private HttpHandler<String> httpHandler = null;

    /**
     * Posts the group code, the target user id and the signed-in user id. A 200 status parses
     * "data" into a DesignerInfo and redraws the header. Any other status, malformed JSON or a
     * network failure shows the error panel with its refresh button.
     */
    private void getDesignerInfo() {
        String url = Config.URL + "StyleDesigner/findDesignerDetail";
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
        params.addBodyParameter("designerUserId", userId);
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());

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
                    if (object.optInt("status") == 200) {
                        String data = object.optString("data");
                        designer = FastJsonTools.getBean(data, DesignerInfo.class);
                        // The role from the intent replaces whatever the server sent, so the
                        // header, the editors and the caller all see the role this screen was
                        // opened with.
                        designer.role = role;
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
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);

    }

    /**
     * Needs a loaded designer. The bottom toolbar is shown only from here, so edit and chat
     * buttons appear after the first successful load. Gender 1 gets the boy icon and any other
     * value the other icon. A like or favorite status of 1 locks that control, while other values
     * leave it as it is.
     */
    private void updateUI() {
        ll_tool_bottom.setVisibility(View.VISIBLE);
        if (designer.photo != null && !designer.photo.equals("")) {
            ImageLoader.getInstance().displayImage(designer.photo, iv_head);
        } else {
            iv_head.setImageResource(R.drawable.icon_pic_fang);
        }
        if (designer.gender == 1) {
            ButtonDrawable.setDrawableRight(this, R.drawable.icon_boy, tv_name);
        } else {
            ButtonDrawable.setDrawableRight(this, R.drawable.icon_nv, tv_name);
        }
        tv_name.setText(designer.name);

        // Roles 4 and 5 show fixed labels; any other role shows the designer's level from the
        // server.
        if (role == 4) {
            tv_grade.setText("前台");
        } else if (role == 5) {
            tv_grade.setText("助理");
        } else {
            tv_grade.setText(designer.level);
        }

        if (designer.supportStatus == 1) {
            iv_supportNum.setImageResource(R.drawable.icon_dianzan_selected);
            tv_supportNum.setEnabled(false);
            iv_supportNum.setEnabled(false);
        }

        if (designer.collectStatus == 1) {
            iv_countCollects.setImageResource(R.drawable.icon_scr_selected);
            ll_collects.setEnabled(false);
        }

        tv_supportNum.setText(designer.supportNum + "");
        tv_countCollects.setText(designer.collectNum + "");

        // The data tab may have been created before the load finished, so it is handed the new
        // designer here.
        if (fragmentData != null) {
            fragmentData.setDesignerInfo(designer);
        }
    }

    /**
     * Moves the tab highlight. The previously highlighted label and underline are reset, then tab
     * i is colored and remembered. On the first call nothing is remembered yet, so nothing is
     * reset. A value outside 1 to 4 only clears the old highlight and keeps it remembered.
     */
    private void btnClick(int i) {
        if (tempTextView != null) {
            tempTextView.setTextColor(getResources().getColor(R.color.text_color));
            tempView.setVisibility(View.INVISIBLE);
        }
        switch (i) {
            case 1:
                tv_data.setTextColor(getResources().getColor(R.color.red_text));
                v_data.setVisibility(View.VISIBLE);
                tempTextView = tv_data;
                tempView = v_data;
                break;

            case 2:
                tv_work.setTextColor(getResources().getColor(R.color.red_text));
                v_work.setVisibility(View.VISIBLE);
                tempTextView = tv_work;
                tempView = v_work;
                break;

            case 3:
                tv_works.setTextColor(getResources().getColor(R.color.red_text));
                v_works.setVisibility(View.VISIBLE);
                tempTextView = tv_works;
                tempView = v_works;
                break;

            case 4:
                tv_evaluation.setTextColor(getResources().getColor(R.color.red_text));
                v_evaluation.setVisibility(View.VISIBLE);
                tempTextView = tv_evaluation;
                tempView = v_evaluation;
                break;
            default:
                break;
        }

    }

    /**
     * Posts a like for this designer, with type "2", from the signed-in user. On status 200 the
     * returned count becomes the new like total and both like controls are locked. Otherwise the
     * server's errorMsg is toasted if present; a network failure only dismisses the dialog.
     */
    private void addSupport() {
        String url = Config.URL + "WorkSupport/addSupport";
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("type", "2");
        params.addBodyParameter("designerUserId", userId);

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
                    if (object.optInt("status") == 200) {
                        int data = object.optInt("data");
                        // The profile may not have loaded yet, so the count goes only to the views
                        // in that case.
                        if (designer != null) {
                            designer.supportStatus = 1;
                            designer.supportNum = data;
                        }
                        iv_supportNum.setImageResource(R.drawable.icon_dianzan_selected);
                        tv_supportNum.setEnabled(false);
                        iv_supportNum.setEnabled(false);
                        tv_supportNum.setText(String.valueOf(data));
                        ToastUtil.show(ManagementDetail.this, "点赞成功");
                    } else if (object.has("error")) {
                        JSONObject error = object.optJSONObject("error");
                        if (error != null && error.has("errorMsg")) {
                            String errorMsg = error.optString("errorMsg");
                            if (errorMsg != null) {
                                ToastUtil.show(ManagementDetail.this, errorMsg);
                            }
                        }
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
        httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    /**
     * Request 1099 comes from the image pager. The work is updated only when its like count
     * changed, so a count of 5 returning as 6 stores the new status and count and redraws the work
     * in the list. Request 1098 comes from ManagementEdit and replaces the designer, header and
     * title.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1099) {
                if (fragmentWorks != null) {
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
                designer = (DesignerInfo) data.getSerializableExtra("designer");
                updateUI();
                tv_title.setText(designer.name + "详情页");
            }

        } else {
            // Any non-OK return marks this screen's own result as canceled until btn_left sets it
            // again.
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tracked request only while it is still pending, that is, not already failed,
        // succeeded or cancelled.
        if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED)
            httpHandler.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visible tab so that onCreate can restore it and bindEvent can reopen that
        // tab.
        outState.putInt(STATE_POSITION, index);
    }
}
