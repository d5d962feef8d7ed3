/*
 * Screen for adding an employee. Each row opens an edit screen, a choice dialog or the photo flow,
 * and stores its result in a plain field that the final submit reads. Text values come back
 * through onActivityResult under request codes 100 to 104. The head photo goes through a picker
 * (1001) and then a system crop (1002). Role, sex, grade and work days are set by dialog
 * callbacks; the grade list is fetched from the server once and cached. The right button validates
 * fields in a fixed order and posts a multipart request to one of three endpoints chosen by role.
 */
package com.evnenor.phone.boss.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.FastJsonTools;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.entity.ServiceItem;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.photo.PhotoAlbumActivity;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.OtherDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.evnenor.phone.boss.util.VerifyInfo;
import com.evnenor.phone.boss.util.WorkTimeTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 员工管理添加
 */
public class ManagementAdd extends BaseActivity implements View.OnClickListener {
    /**
     * Header and row views, bound in initUI. Each rl_ row is a click target and its tv_ partner
     * shows the current value.
     */
    private Button btn_left;
    private TextView tv_title;
    private Button btn_right;
    private RelativeLayout rl_head;
    private ImageView iv_head;
    private RelativeLayout rl_num;
    private TextView tv_num;
    private RelativeLayout rl_psw;
    private TextView tv_psw;
    private RelativeLayout rl_role;
    private TextView tv_role;
    private RelativeLayout rl_name;
    private TextView tv_name;
    private RelativeLayout rl_sex;
    private TextView tv_sex;
    private RelativeLayout rl_phone;
    private TextView tv_phone;
    private RelativeLayout rl_grade;
    private TextView tv_grade;
    private RelativeLayout rl_number;
    private TextView tv_number;
    private RelativeLayout rl_time;
    private TextView tv_time;


    /**
     * designerAdd refuses the default 0, so the sex dialog must be used before submitting.
     */
    private int sex = 0;    //性别 0默认 1男 2女
    /**
     * The account value, sent under a role-specific key: designerUserId, qiantaiUserId or
     * assistantUserId.
     */
    private String numStr;
    /**
     * Held only in this field; the row text is cleared when it is set, so the password is never
     * displayed.
     */
    private String pswStr;
    private String nameStr;
    private String phoneStr;
    /**
     * Holds the attrId of the chosen grade item, not its display name. Only role 2 requires it and
     * only addData sends it.
     */
    private String gradeStr;
    /**
     * Sent as workWeek. It stays 127 unless the weekday dialog reports a change, and then becomes
     * the number WorkTimeTools derives from the day flags.
     */
    private String timeStr = "127";
    /**
     * Value edited under the employee number row (request code 104) and sent as nickName.
     */
    private String nickName;

    //角色
    private int role = 0;
    /**
     * Divider shown and hidden together with rl_grade, so both appear only for role 2.
     */
    private View view_grade;

    /**
     * Grade items from the server. Stays null until a fetch succeeds, so a failed fetch is retried
     * on the next click of the grade row.
     */
    private List<ServiceItem> items;
    /**
     * Weekday items built once by getTime. The list is kept so each item's choice flag survives
     * between openings of the dialog.
     */
    private List<ServiceItem> times;
    /**
     * Set only when a crop returns RESULT_OK, and this is the path the upload methods attach.
     * tempCapturePhotoPath first holds the picked image, then the crop output file.
     */
    private String newCapturePhotoPath;
    private String tempCapturePhotoPath;


    /**
     * Progress dialog shared by the grade fetch and all three submits. It is shown before each
     * request and dismissed in onSuccess, onError and onCancelled.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_add);
        // initUI must run before bindEvent, which sets text and listeners on the views that initUI
        // looks up.
        initUI();
        bindEvent();
    }

    @Override
    protected void initUI() {
        // view_grade is kept as a plain View because only its visibility is ever changed.
        btn_left = (Button) findViewById(R.id.btn_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_right = (Button) findViewById(R.id.btn_right);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        rl_num = (RelativeLayout) findViewById(R.id.rl_num);
        tv_num = (TextView) findViewById(R.id.tv_num);
        rl_psw = (RelativeLayout) findViewById(R.id.rl_psw);
        tv_psw = (TextView) findViewById(R.id.tv_psw);
        rl_role = (RelativeLayout) findViewById(R.id.rl_role);
        tv_role = (TextView) findViewById(R.id.tv_role);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        view_grade = findViewById(R.id.view_grade);
        rl_number = (RelativeLayout) findViewById(R.id.rl_number);
        tv_number = (TextView) findViewById(R.id.tv_number);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void bindEvent() {
        // Both header buttons are made visible: the left one closes the screen, the right one
        // submits.
        tv_title.setText("添加员工");
        btn_right.setText("完成");
        btn_left.setVisibility(View.VISIBLE);
        btn_right.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        rl_num.setOnClickListener(this);
        rl_psw.setOnClickListener(this);
        rl_role.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_number.setOnClickListener(this);
        rl_grade.setOnClickListener(this);
        rl_time.setOnClickListener(this);

        // The progress dialog is created here, so every request path depends on bindEvent having
        // run first.
        mDialog = LDialogs.alertProgress(ManagementAdd.this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Starts the two-step photo flow; the picker's result returns under request code 1001.
            case R.id.rl_head:
                getPhotoFromCamera();
                break;
            case R.id.rl_num:
                // Each text row opens EditActivity with its current value and a flag. It uses its
                // own request code so onActivityResult knows which field to fill. Before the first
                // edit the current value is null.
                intent = new Intent(ManagementAdd.this, EditActivity.class);
                intent.putExtra("title", "注册账号");
                intent.putExtra("name", "账号");
                intent.putExtra("content", numStr);
                intent.putExtra("flag", 5);
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_psw:
                intent = new Intent(ManagementAdd.this, EditActivity.class);
                intent.putExtra("title", "设置密码");
                intent.putExtra("name", "密码");
                intent.putExtra("content", pswStr);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 101);
                break;
            case R.id.rl_role:
                // The dialog gets the current role as its preselected index. Index 2 shows the
                // grade row and 4 and 5 hide it. Any other index updates role but leaves the label
                // and grade row unchanged.
                OtherDialogs.roleChange(ManagementAdd.this, role, new OtherDialogs.DialogChange() {
                    @Override
                    public void change(int index) {
                        role = index;
                        if (index == 2) {
                            tv_role.setText("造型师");
                            rl_grade.setVisibility(View.VISIBLE);
                            view_grade.setVisibility(View.VISIBLE);
                        } else if(index == 4) {
                            tv_role.setText("前台");
                            rl_grade.setVisibility(View.GONE);
                            view_grade.setVisibility(View.GONE);
                        } else if(index == 5) {
                            tv_role.setText("助理");
                            rl_grade.setVisibility(View.GONE);
                            view_grade.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.rl_name:
                intent = new Intent(ManagementAdd.this, EditActivity.class);
                intent.putExtra("title", "设置姓名");
                intent.putExtra("name", "姓名");
                intent.putExtra("content", nameStr);
                intent.putExtra("flag", 3);
                startActivityForResult(intent, 102);
                break;
            case R.id.rl_sex:
                // Same pattern as the role dialog; only indexes 1 and 2 change the label.
                OtherDialogs.sexChange(ManagementAdd.this, sex, new OtherDialogs.DialogChange() {
                    @Override
                    public void change(int index) {
                        sex = index;
                        if (index == 1) {
                            tv_sex.setText("男");
                        } else if (index == 2) {
                            tv_sex.setText("女");
                        }
                    }
                });
                break;
            case R.id.rl_phone:
                intent = new Intent(ManagementAdd.this, EditActivity.class);
                intent.putExtra("title", "设置手机号");
                intent.putExtra("name", "手机号");
                intent.putExtra("content", phoneStr);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, 103);
                break;
            case R.id.rl_number:
                intent = new Intent(ManagementAdd.this, EditActivity.class);
                intent.putExtra("title", "设置员工编号");
                intent.putExtra("name", "员工编号");
                intent.putExtra("content", nickName);
                intent.putExtra("flag", 4);
                startActivityForResult(intent, 104);
                break;
            case R.id.rl_grade:
                // Grades are fetched only once. After a successful load, getGrade opens the dialog
                // itself.
                if (items == null) {
                    getGrade();
                } else {
                    dialogGrade();
                }
                break;
            case R.id.rl_time:
                // The weekday list is built locally on the first click and reused after that.
                if (times == null) {
                    getTime();
                } else {
                    dialogTime();
                }
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right: {
                // Nothing is sent unless every check in designerAdd passes.
                designerAdd();
            }
            break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results leave every field and the photo unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Codes 100 to 104 match the rows that started EditActivity; each case reads the
                // edited value from the result extra.
                case 100:
                    numStr = data.getStringExtra("result");
                    tv_num.setText(numStr);
                    break;
                case 101:
                    pswStr = data.getStringExtra("result");
                    // The row is cleared instead of showing the password text.
                    tv_psw.setText("");
                    break;
                case 102:
                    nameStr = data.getStringExtra("result");
                    tv_name.setText(nameStr);
                    break;
                case 103:
                    phoneStr = data.getStringExtra("result");
                    tv_phone.setText(phoneStr);
                    break;
                case 104:
                    nickName = data.getStringExtra("result");
                    tv_number.setText(nickName);
                    break;
                case 1001:
                    // Picker result. The returned path is handed to clipPhoto, which replaces
                    // tempCapturePhotoPath with the crop output file before starting the crop.
                    tempCapturePhotoPath = data.getStringExtra("path");
                    clipPhoto(Uri.fromFile(new File(tempCapturePhotoPath)));
                    break;
                case 1002:
                    // By now tempCapturePhotoPath points at the crop output. It becomes the upload
                    // path, and ImageLoader shows it through a file URI.
                    newCapturePhotoPath = tempCapturePhotoPath;
                    ImageLoader.getInstance().displayImage("file://" + newCapturePhotoPath, iv_head);
                    break;
                default:
                    break;
            }
        }
    }

    //拍照
    private void getPhotoFromCamera() {
        Intent intent = new Intent(ManagementAdd.this, PhotoAlbumActivity.class);
        // The picker must return the chosen file in the path extra, which the 1001 branch reads.
        intent.putExtra("flag", 2);
        startActivityForResult(intent, 1001);
    }

    //裁切图片
    private void clipPhoto(Uri uri) {
        // Uses the system crop action. The 1:1 aspect and 200 by 200 output give a square head
        // image.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //需要输出图片大小
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        //将剪切的图片输出
        tempCapturePhotoPath = getFileNmae();
        intent.putExtra("output", Uri.fromFile(new File(tempCapturePhotoPath)));
        startActivityForResult(intent, 1002);
    }

    //获取文件名
    private String getFileNmae() {
        // A random UUID name gives each crop a new file, such as <external
        // storage>/com.evnenor.phone.boss/image/<uuid>.jpg. The folder is created when missing.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString();
        File sdcardPath = Environment.getExternalStorageDirectory();
        String path = sdcardPath.getAbsolutePath() + File.separator + "com.evnenor.phone.boss" + File.separator + "image";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + File.separator + fileName + ".jpg";
    }


    //获取造型师等级
    private void getGrade() {

        // Requests the grade list with type 2, for the group and branch taken from the
        // application's stored boss info.
        RequestParams params = new RequestParams(Config.GET_DESIGNER_GRADE);
        params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
        params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
        params.addBodyParameter("type", "2");

        Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtils.i(result.toString());
                mDialog.dismiss();
                // Only status 200 counts as success. The items are parsed from data.pageItems into
                // ServiceItem beans, cached, and the dialog opens at once.
                if (result.optInt("status") == 200) {
                    String pageItems = result.optJSONObject("data").optString("pageItems");
                    items = FastJsonTools.getBeans(pageItems, ServiceItem.class);
                    dialogGrade();
                } else {
                    // Uses the server's error.errorMsg when present. If the error object or its
                    // message is missing, a fixed message is shown instead.
                    String errorMsg = null;
                    if (result.has("error")) {
                        JSONObject error = result.optJSONObject("error");
                        if (error != null && error.has("errorMsg")) {
                            errorMsg = error.optString("errorMsg");
                        }
                    }
                    if (errorMsg == null) {
                        errorMsg = "获取造型师级别失败";
                    }
                    ToastUtil.show(ManagementAdd.this, errorMsg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialog.dismiss();
                ToastUtil.show(ManagementAdd.this, "获取造型师级别失败");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }

        };

        // The progress dialog is shown before the request starts, and the returned handle is kept
        // in cancelable.
        mDialog.show();
        cancelable = x.http().get(params, callback);


    }

    //打开造型师级别弹窗
    private void dialogGrade() {
        OtherDialogs.sexGrade(ManagementAdd.this, items, new OtherDialogs.DialogChange() {
            @Override
            public void change(int index) {
                // An index of -1 keeps the previous grade. Otherwise the id is stored for submit
                // and the name is shown in the row.
                if (index != -1) {
                    gradeStr = items.get(index).getAttrId();
                    tv_grade.setText(items.get(index).getAttrName());
                }
            }
        });
    }

    //获取时间
    private void getTime() {
        // Sunday comes first with id 7, followed by Monday to Saturday with ids 1 to 6. dialogTime
        // reads this order backwards.
        times = new ArrayList<>();
        ServiceItem item = new ServiceItem();
        item.setAttrId("7");
        item.setAttrName("周日");
        times.add(item);
        ServiceItem item1 = new ServiceItem();
        item1.setAttrId("1");
        item1.setAttrName("周一");
        times.add(item1);
        ServiceItem item2 = new ServiceItem();
        item2.setAttrId("2");
        item2.setAttrName("周二");
        times.add(item2);
        ServiceItem item3 = new ServiceItem();
        item3.setAttrId("3");
        item3.setAttrName("周三");
        times.add(item3);
        ServiceItem item4 = new ServiceItem();
        item4.setAttrId("4");
        item4.setAttrName("周四");
        times.add(item4);
        ServiceItem item5 = new ServiceItem();
        item5.setAttrId("5");
        item5.setAttrName("周五");
        times.add(item5);
        ServiceItem item6 = new ServiceItem();
        item6.setAttrId("6");
        item6.setAttrName("周六");
        times.add(item6);

        dialogTime();

    }

    //时间弹窗
    private void dialogTime() {
        OtherDialogs.sexTime(ManagementAdd.this, times, new OtherDialogs.DialogChange() {
            @Override
            public void change(int index) {

                // The callback's index is not used; the string is rebuilt from all seven choice
                // flags on every change.
                String time = "";
                //改变状态码
                for (int i = times.size() - 1; i >= 0; i--) {
                    if (times.get(i).isChoice()) {
                        time += "0";
                    } else {
                        time += "1";
                    }
                }

                // WorkTimeTools turns the string into the number sent as workWeek, and into the
                // label shown in the row.
                int timeInt = WorkTimeTools.getNumberFormate(time);
                timeStr = String.valueOf(timeInt);
                tv_time.setText(WorkTimeTools.intToString(timeInt));


            }
        });
    }

    //判断输入内容
    private void designerAdd() {

        // Checks follow row order: account, password, role, name, sex, phone (non-empty, then
        // format), employee number, and grade for role 2. The first failure shows a toast and
        // stops.
        if (numStr !=null && !numStr.equals("")) {
            if (pswStr !=null && !pswStr.equals("")) {
                if (role ==0 ) {
                    ToastUtil.show(ManagementAdd.this, "请选择员工身份");
                } else if (nameStr !=null && !nameStr.equals("")) {
                    if (sex == 0) {
                        ToastUtil.show(ManagementAdd.this, "请选择性别");
                    } else if (phoneStr !=null && !phoneStr.equals("")) {
                        if (VerifyInfo.isMobileNo(phoneStr)) {
                            if (nickName !=null && !nickName.equals("")) {
                                // Role picks the endpoint: 2 goes to addData, 4 to addQianTaiData,
                                // 5 to addzhuliData. No other role value sends a request.
                                if (role == 2) {
                                    if (gradeStr == null || gradeStr.equals("")) {
                                        ToastUtil.show(ManagementAdd.this, "请选择级别");
                                    } else {
                                        addData();
                                    }
                                } else {
                                    if (role == 4) {
                                        addQianTaiData();
                                    } else if (role == 5) {
                                        addzhuliData();
                                    }
                                }
                            } else {
                                ToastUtil.show(ManagementAdd.this, "请选择员工编号");
                            }
                        } else {
                            ToastUtil.show(ManagementAdd.this, "请输入正确的手机号");
                        }
                    } else {
                        ToastUtil.show(ManagementAdd.this, "输入手机号");
                    }
                } else {
                    ToastUtil.show(ManagementAdd.this, "输入姓名");
                }
            } else {
                ToastUtil.show(ManagementAdd.this, "输入密码");
            }
        } else {
            ToastUtil.show(ManagementAdd.this, "输入注册账号");
        }
    }

    //造型师上传
    private void addData() {

        // Posts the designer with the boss's group, branch and user id plus the form fields. This
        // is the only submit that sends level.
        RequestParams params = new RequestParams(Config.ADD_DESIGNER_USER);
        params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
        params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("password", pswStr);
        params.addBodyParameter("name", nameStr);
        params.addBodyParameter("gender", String.valueOf(sex));
        params.addBodyParameter("level", gradeStr);
        params.addBodyParameter("designerUserId", numStr);
        params.addBodyParameter("workWeek", timeStr);
        params.addBodyParameter("mobile", phoneStr);
        params.addBodyParameter("nickName", nickName);
        // The photo is attached only after a completed crop, and multipart is set so the file can
        // be carried.
        if (newCapturePhotoPath != null) {
            params.addBodyParameter("photo", new File(newCapturePhotoPath));
        }
        params.setMultipart(true);
        Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtils.i(result.toString());
                mDialog.dismiss();
                // On success the screen returns RESULT_OK with an empty intent and closes. On
                // failure it stays open with the entered values kept.
                if (result.optInt("status") == 200) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    String errorMsg = null;
                    if (result.has("error")) {
                        JSONObject error = result.optJSONObject("error");
                        if (error != null && error.has("errorMsg")) {
                            errorMsg = error.optString("errorMsg");
                        }
                    }
                    if (errorMsg == null) {
                        errorMsg = "添加造型师失败";
                    }
                    ToastUtil.show(ManagementAdd.this, errorMsg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialog.dismiss();
                ToastUtil.show(ManagementAdd.this, "添加造型师失败");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }
        };

        mDialog.show();
        cancelable = x.http().post(params, callback);

    }


    /**
     * 添加前台
     */
    private void addQianTaiData(){
        // Same fields as addData without level, with the account under qiantaiUserId; this is
        // reached for role 4.
        RequestParams params = new RequestParams(Config.ADD_QIANTAI_USER);
        params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
        params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("password", pswStr);
        params.addBodyParameter("name", nameStr);
        params.addBodyParameter("gender", String.valueOf(sex));
        params.addBodyParameter("qiantaiUserId", numStr);
        params.addBodyParameter("workWeek", timeStr);
        params.addBodyParameter("mobile", phoneStr);
        params.addBodyParameter("nickName", nickName);
        if (newCapturePhotoPath != null) {
            params.addBodyParameter("photo", new File(newCapturePhotoPath));
        }
        params.setMultipart(true);
        Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtils.i(result.toString());
                mDialog.dismiss();
                // Same success and error handling as addData, with its own fallback message.
                if (result.optInt("status") == 200) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    String errorMsg = null;
                    if (result.has("error")) {
                        JSONObject error = result.optJSONObject("error");
                        if (error != null && error.has("errorMsg")) {
                            errorMsg = error.optString("errorMsg");
                        }
                    }
                    if (errorMsg == null) {
                        errorMsg = "添加前台失败";
                    }
                    ToastUtil.show(ManagementAdd.this, errorMsg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialog.dismiss();
                ToastUtil.show(ManagementAdd.this, "添加前台失败");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }
        };

        mDialog.show();
        cancelable = x.http().post(params, callback);

    }


    /**
     * 添加助理
     */
    private void addzhuliData() {
        // Same as addQianTaiData except for the endpoint and the account key assistantUserId; this
        // is reached for role 5.
        RequestParams params = new RequestParams(Config.ADD_ASSISTANT_USER);
        params.addBodyParameter("groupCode", ApplicationEx.getInstance().getBossInfo().getGroupCode());
        params.addBodyParameter("branchId", ApplicationEx.getInstance().getBossInfo().getBranchId());
        params.addBodyParameter("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        params.addBodyParameter("password", pswStr);
        params.addBodyParameter("name", nameStr);
        params.addBodyParameter("gender", String.valueOf(sex));
        params.addBodyParameter("assistantUserId", numStr);
        params.addBodyParameter("workWeek", timeStr);
        params.addBodyParameter("mobile", phoneStr);
        params.addBodyParameter("nickName", nickName);
        if (newCapturePhotoPath != null) {
            params.addBodyParameter("photo", new File(newCapturePhotoPath));
        }
        params.setMultipart(true);
        Callback.CommonCallback<JSONObject> callback = new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                LogUtils.i(result.toString());
                mDialog.dismiss();
                // Success closes the screen with RESULT_OK; otherwise the error.errorMsg lookup
                // and fallback work as in the other submits.
                if (result.optInt("status") == 200) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    String errorMsg = null;
                    if (result.has("error")) {
                        JSONObject error = result.optJSONObject("error");
                        if (error != null && error.has("errorMsg")) {
                            errorMsg = error.optString("errorMsg");
                        }
                    }
                    if (errorMsg == null) {
                        errorMsg = "添加助理失败";
                    }
                    ToastUtil.show(ManagementAdd.this, errorMsg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mDialog.dismiss();
                ToastUtil.show(ManagementAdd.this, "添加助理失败");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }
        };

        // Shows progress before posting, as the other two submits do.
        mDialog.show();
        cancelable = x.http().post(params, callback);
    }

}
