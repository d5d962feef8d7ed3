/*
 * Lets the user pin up to three text tags on a chosen photo by tapping it, add a caption of at
 * most 128 characters, then send the photo, caption and tags to the server in a multipart POST. A
 * tap on the tag view records the position and opens MJJTagAddActivity with request code 1000, and
 * the returned text is placed at that spot in onActivityResult. The right button runs a fixed
 * chain: saveViewData refills listTagBean, addPhotoShow checks the input and runs ImageLoadTask on
 * the file, and uploadingPhoto sends the request. The progress dialog is shown before the file
 * task starts and dismissed on every outcome, and onDestroy cancels a request that is still
 * running.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.mjj.bean.MJJTagBean;
import com.evnenor.phone.boss.mjj.util.MJJCalculateUtils;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.evnenor.phone.boss.mjj.view.TagImageView;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.ui.BaseActivity;
import com.evnenor.phone.boss.util.ImageLoadTask;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传照片
 */

public class MJJPhotosUploading extends BaseActivity implements View.OnClickListener {

    private Button btn_left;
    private Button btn_right;
    private TagImageView tag_image;
    private ImageView iv_image;
    private EditText et_content;
    private TextView tv_count;

    private String path;
    private String content;

    /**
     * Static, so one list is shared by every instance; initView replaces it, and saveViewData
     * clears and refills it before each upload.
     */
    public static ArrayList<MJJTagBean> listTagBean;

    /**
     * tempX and tempY hold the tap position between ACTION_DOWN and onActivityResult, since the
     * tag text only arrives after the other activity returns.
     */
    private int tempX = 0;
    private int tempY = 0;
    private Dialog mDialog;
    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private HttpHandler<String> httpHandler = null;
    /**
     * Reference width used when scaling tag positions in saveViewData.
     */
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjj_activity_photos_uploading);

        initView();
        bindEvent();
    }

    private void initView() {
        screenWidth = ApplicationEx.getInstance().getDeviceInfo().getScreenWidth();
        listTagBean = new ArrayList<MJJTagBean>();

        btn_left=(Button) findViewById(R.id.btn_left);
        btn_right= (Button) findViewById(R.id.btn_right);
        tag_image= (TagImageView) findViewById(R.id.tag_image);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_count = (TextView) findViewById(R.id.tv_count);

        MJJTagImageViewUtil.setSize(tag_image);
    }

    private void bindEvent() {
        path=getIntent().getStringExtra("path");
        ImageLoader.getInstance().displayImage("file://"+path, iv_image);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        et_content.addTextChangedListener(new EditChangedListener());

        // Built once here and reused for every upload attempt.
        mDialog = LDialogs.alertProgress(this);

        tag_image.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Once three tag views exist a tap only shows a toast, which caps the tags
                        // at three.
                        if(tag_image.getTagViewList()!=null&&tag_image.getTagViewList().size()==3){
                            ToastUtil.show(MJJPhotosUploading.this, "最多添加3个标签");
                            return false;
                        }
                        final int x = (int) event.getRawX();
                        final int y = (int) event.getRawY();
                        int[] location = new int[2];
                        tag_image.getLocationOnScreen(location);
                        Rect frame = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        int statusBarHeight = frame.top;

                        tempX = x;
                        // Turns the screen y into a position inside the tag view by subtracting
                        // the view's top, the status bar height and 30 more pixels; for example
                        // raw y 500, top 100 and status bar 50 give 320. tempX keeps the raw
                        // screen x unchanged.
                        tempY = y - tag_image.getTop()-statusBarHeight - 30;
                        Intent intent=new Intent(MJJPhotosUploading.this, MJJTagAddActivity.class);
                        startActivityForResult(intent, 1000);
                        overridePendingTransition(R.anim.mjj_activity_open, 0);
                        break;

                    default:
                        break;
                }
                // The touch is never consumed, and only ACTION_DOWN opens the tag screen.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or another request code adds nothing, so the stored tap position is
        // simply overwritten by the next tap.
        if (resultCode == RESULT_OK && requestCode == 1000) {

            String str = data.getStringExtra("data");
            tag_image.addMoveTextTag(str, tempX, tempY);
        }

    }

    private void saveViewData(){
        // rebuilt from the current tag views on every upload attempt
        listTagBean.clear();
        if(tag_image.getTagViewList()!=null){
            for(int i=0;i<tag_image.getTagViewList().size();i++){
                // Both the left and top offsets are scaled against screenWidth, not the view
                // height, and are stored as strings through concatenation with "".
                float widthX=MJJCalculateUtils.setScaleValue(3, tag_image.getTagViewList().get(i).getLeft() , screenWidth);
                float heightY=MJJCalculateUtils.setScaleValue(3, tag_image.getTagViewList().get(i).getTop() , screenWidth);
                TextView txt_tag = (TextView) tag_image.getTagViewList().get(i).findViewById(R.id.tag_text);

                MJJTagBean tagbean=new MJJTagBean();
                // Every tag gets image id 1.
                tagbean.setImgId(1);
                tagbean.setTagText(txt_tag.getText().toString());
                tagbean.setTagX(widthX+"");
                tagbean.setTagY(heightY+"");
                listTagBean.add(tagbean);
            }
        }
        // The upload only starts after the list reflects the current tag views.
        addPhotoShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;

            case R.id.btn_right:
                // The caption is read here because uploadingPhoto uses the field, not the
                // EditText.
                content=et_content.getText().toString();
                saveViewData();
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the caption at 128 characters and updates the remaining-count label on every edit.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private final int charMaxNum = 128;// 最大字数

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            this.temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            // For example, 120 characters show 8 remaining; a 129th character briefly shows -1
            // before afterTextChanged trims it.
            tv_count.setText("还能输入"+(charMaxNum - s.length())+"个字");
        }

        @Override
        public void afterTextChanged(Editable s) {

            // 获取光标的开始位置
            this.editStart = et_content.getSelectionStart();
            // When the text exceeds the limit, the character just before the cursor is removed,
            // which is the one just typed; typing at position 129 deletes the range 128 to 129.
            this.editEnd = et_content.getSelectionEnd();
            // 判断字数是否大于最大数量限制
            if (this.temp.length() > charMaxNum) {
                // 去掉多余的
                s.delete(this.editStart - 1, this.editEnd);
                int tempSelection = this.editStart;
                // setText runs this watcher again, but the text is now within the limit, so the
                // trim does not repeat; it also resets the cursor, hence the clamped setSelection
                // that follows.
                et_content.setText(s);
                // 设置新的光标所在位置
                et_content.setSelection(Math.min(tempSelection, et_content.length()));
            }
        }
    }

    private void addPhotoShow(){
        // At least one tag and an existing file are required; either failure returns before the
        // dialog is shown.
        if (listTagBean.size()==0) {
            ToastUtil.show(this, "请添加标签");
            return;
        }
        if (!new File(path).exists()) {
            ToastUtil.show(this, "照片文件不存在，请重新选择");
            return;
        }

        mDialog.show();

        File file = new File(path);
        new ImageLoadTask(file, true) {
            @Override
            protected void onPostExecute(File result) {
                super.onPostExecute(result);
                if (result != null) {
                    // The path now points at the file produced by the task, so the upload and any
                    // later retry use that file.
                    path=result.getAbsolutePath();
                    uploadingPhoto();
                } else {
                    mDialog.dismiss();
                    ToastUtil.show(MJJPhotosUploading.this, "照片压缩失败，请重新操作");
                }
            }
        }.execute();
    }

    /**
     * Builds the multipart body: picFile, userId, the caption as photoIdMessage only when it is
     * not empty, then three parts for each tag.
     */
    private void uploadingPhoto(){
        String url = Config.URL + "PhotoShow/addPhotoShow";
        RequestParams params = new RequestParams();

        MultipartEntity multipartEntity = new MultipartEntity();
        Map<String, String> map = new HashMap<>();
        map.put("userId", ApplicationEx.getInstance().getBossInfo().getUserId());
        if(this.content!=null&&!this.content.equals("")){
            map.put("photoIdMessage", this.content);
        }
        multipartEntity.addPart("picFile", new FileBody(new File(path)));
        if (params != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    // UTF-8 is set explicitly so Chinese captions and tag text are encoded
                    // correctly.
                    multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // The field names repeat for each tag, but each tag adds its content, abscissa and
        // ordinate parts in the same order, so the i-th part of each name belongs to the same tag.
        for(int i=0;i<listTagBean.size();i++){
            try {
                multipartEntity.addPart("content", new StringBody(listTagBean.get(i).getTagText(), Charset.forName("UTF-8")));
                multipartEntity.addPart("abscissa",new StringBody(listTagBean.get(i).getTagX(), Charset.forName("UTF-8")));
                multipartEntity.addPart("ordinate",new StringBody(listTagBean.get(i).getTagY(), Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.setBodyEntity(multipartEntity);

        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                mDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    int status = object.optInt("status");

                    // The status checked is the one in the JSON body, not the HTTP code; only 200
                    // returns RESULT_OK to the caller and closes the screen.
                    if (status == 200) {
                        ToastUtil.show(MJJPhotosUploading.this, "上传成功");
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        // Other statuses show error.errorMsg when present, otherwise nothing is
                        // shown and the screen stays open for another try.
                        if (object.has("error")) {
                            JSONObject error = object.optJSONObject("error");
                            if (error != null && error.has("errorMsg")) {
                                String errorMsg = error.optString("errorMsg");
                                if (errorMsg != null) {
                                    ToastUtil.show(MJJPhotosUploading.this, errorMsg);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged; the dialog was already
                    // dismissed above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mDialog.dismiss();
                ToastUtil.show(MJJPhotosUploading.this, "网络连接失败");
            }
        };

        httpHandler = HttpTaskManager.getInstance().send(
                HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels only while the handler is in none of the three finished states, so a completed
        // request is left alone.
        if (httpHandler != null
                && httpHandler.getState() != HttpHandler.State.FAILURE
                && httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState() != HttpHandler.State.CANCELLED) {
            httpHandler.cancel();
        }
    }
}
