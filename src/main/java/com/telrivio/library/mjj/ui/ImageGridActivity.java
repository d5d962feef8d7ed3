/*
 * Shows the device's photo albums as a grid with a slide-down folder list, lets the user pick
 * photos or take a new one with the camera, and hands the choice back to the caller. onCreate
 * reads the screen height, then initUI finds the views and sizes the folder panel, initData loads
 * buckets from AlbumHelper, seeds selectList from intent extras and puts a camera placeholder at
 * the front of the first bucket, and bindEvent attaches adapters and listeners to that data, so
 * the three must run in that order. Every pick or unpick goes through opearteSelect, whose cap
 * depends on the formjj and forCommend flags. Finishing returns a "result" path list, appends
 * paths to Bimp.BMap at the given position, or opens MJJPhotosEdit. Camera and crop results come
 * back through onActivityResult under request codes 1006 and 2001.
 */
package com.telrivio.library.mjj.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.adapter.ImageBucketAdapter;
import com.telrivio.library.mjj.adapter.ImageGridAdapter;
import com.telrivio.library.mjj.bean.AlbumHelper;
import com.telrivio.library.mjj.bean.ImageBucket;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mstore.ui.Bimp;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 这个是用于进行图片浏览时的界面
 */
@SuppressLint("HandlerLeak")
public class ImageGridActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code passed to the camera intent in takePicture and matched again in
     * onActivityResult.
     */
    private static final int activity_result_camara_with_data = 1006;
    /**
     * Request code whose result carries a "clickComplete" flag and an "imageItemSelectList" of
     * items, both read in onActivityResult.
     */
    private static final int activity_result_priview_with_data = 1008;
    /**
     * Intent extra key for items chosen in an earlier visit; initData copies them into both
     * selectList and mjjList.
     */
    private static final String PICLSIT = "piclist";
    public static final int MAX_TEXTURE_HEIGHT = 720;
    public static final int MAX_TEXTURE_WIDTH = 720;
    private final int UPLOADING=1002;
    public static final int REQUEST_FOR_UPDATE_MODE = 1;
    private TextView btn_left;
    private Button btn_right;
    private ListView listview;

    private GridView gridView;

    private ImageBucketAdapter adapterBucket;	// 图片的上一级文件夹适配器

    private AlbumHelper helper;
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    //查看大图的控件
    private View btn_priview;		//这个是控尖 用于查看大图

    private View ll_bottom;		//这个代表的地普方

    private List<ImageBucket> bucketList;
    private ImageGridAdapter adapter;		// 图片网格的适配器

    /**
     * Image list of the bucket now shown in the grid; it is the bucket's own imageList object, so
     * inserting into dataList also changes that bucket.
     */
    private ArrayList<ImageItem> dataList;	// 图片

    /**
     * The same list object is handed to every ImageGridAdapter built here, and each change is
     * followed by notifyDataSetChanged so the grid redraws its selection marks.
     */
    private ArrayList<ImageItem> selectList = new ArrayList<ImageItem>();		//用于存放当前选择好的图片

    //用于美境境的图片数据合集
    private ArrayList<ImageItem> mjjList=new ArrayList<ImageItem>();//mjj数据合集
    /**
     * Static placeholder bitmap decoded from a drawable in initData; it is replaced each time
     * initData runs.
     */
    public static Bitmap bimap ;
    private TextView tv_title;		//上方提标题文件
    private View list_layout,list_layout_bg;
    private int mScreenHeight;
    private File fireDir;
    /**
     * Number of items that arrived through PICLSIT; startMjj forwards it to MJJPhotosEdit
     * alongside mjjList.
     */
    private int lastPosition;
    private boolean single;		//是否单选
    private boolean formjj;
    private boolean forCommend;
    private boolean forCustomerHead;		//是否是用于选择头像
    private Bitmap mOrigImage;
    private boolean forUpload;
    private String newCapturePhotoPath;		//记录当前相机所拍照的路径
    private Dialog mDialog;
    private File imageFileByThere;
    /**
     * Index into Bimp.BMap whose list receives chosen paths in forCommend mode and in picUpload.
     */
    private int position;
    /**
     * Number of images the caller already holds in forCommend mode; it counts toward the
     * three-image cap in opearteSelect.
     */
    private int count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 这句话表示不显示窗体标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newactivity_image_grid);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The height must be known before initUI runs, because initUI sizes the folder panel to
        // 70% of it, e.g. 1920 px gives a 1344 px panel.
        mScreenHeight=metric.heightPixels;

        // bindEvent reads dataList, bucketList and selectList, which only initData fills, so this
        // call order is required.
        initUI();
        initData();
        bindEvent();
    }




    /**
     * 这个是用于加载数据源的
     */
    private void initData() {
        mDialog = BaseDialogs.alertProgress(this);
        selectList.clear();
        bucketList = helper.getImagesBucketList(true);
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.img_moren_picture_small);

        //专门用于接收界面传入进来的数据
        Intent intent = getIntent();
        List<String> cameraData = intent.getStringArrayListExtra("result");
        // Prior items go into selectList so they count toward the cap and show as selected, and
        // into mjjList so they travel on to MJJPhotosEdit.
        ArrayList<ImageItem> lastMjjList=intent.getParcelableArrayListExtra(PICLSIT);
        if(lastMjjList!=null&&lastMjjList.size()!=0){
            selectList.addAll(lastMjjList);
            mjjList.addAll(lastMjjList);
            lastPosition=lastMjjList.size();
        }



        // Each path from "result" becomes an ImageItem with only its path set; these items join
        // selectList but not mjjList.
        if(cameraData!=null) {
            for (int i=0;i<cameraData.size();i++) {
                ImageItem imageItem=new ImageItem();
                imageItem.setImagePath(cameraData.get(i));
                selectList.add(imageItem);
            }
        }

        single = intent.getBooleanExtra("single", false);
        forCustomerHead = intent.getBooleanExtra("forCustomerHead", false);
        forUpload = intent.getBooleanExtra("forUpload", false);
        formjj=intent.getBooleanExtra("formjj",false);
        forCommend=intent.getBooleanExtra("forCommend",false);
        count=intent.getIntExtra("count",0);
        position = intent.getIntExtra("position", 0);
        // Single mode hides the finish button and bottom bar, so a tap on a grid image is the only
        // way forward (the crop flow in bindEvent).
        if (single) {
            btn_right.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
        }


        //这个段代码是用于将那个拍起相机插入
        ImageBucket imageBucket = bucketList.get(0);
        ImageItem imageItem = new ImageItem();
        imageItem.setImageId("-1");
        dataList = imageBucket.imageList;
        // count is taken before the placeholder is inserted, so it holds the real image count: 20
        // photos give count 20 and a list of size 21.
        imageBucket.count=dataList.size();
        // The placeholder with id "-1" at index 0 is what the grid click listener checks to start
        // the camera instead of opening a photo.
        imageBucket.imageList.add(0,imageItem);



    }


    /**
     * Opens MJJPhotosEdit with the current mjjList and lastPosition, then finishes, so no result
     * is set for the caller on this path.
     */
    public void startMjj(){
        Intent intent=new Intent(this,MJJPhotosEdit.class);
        intent.putExtra("mjjList",mjjList);
        intent.putExtra("lastPosition",lastPosition);
        startActivity(intent);
        finish();
    }




    /**
     *
     * 经过控制选择 与 取消选择
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showShort(ImageGridActivity.this,getResources().getString(R.string.mjj_zuiduo9));
                    break;
                case 1:
                    ToastUtils.showShort(ImageGridActivity.this,getResources().getString(R.string.mjj_zuiduo3));
                    break;
            }
        }
    };

    //重新加载相册数据并选中第一张图片
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            helper.getFirdtImagesBucketList();
            bucketList = helper.getImagesBucketList(true);
            ImageBucket imageBucket = bucketList.get(0);
            ImageItem imageItem = new ImageItem();
            imageItem.setImageId("-1");
            dataList = imageBucket.imageList;
            dataList.add(0,imageItem);
            opearteSelect(dataList.get(1));
            adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, selectList, single);
            gridView.setAdapter(adapter);
        }
    };
    /**
     * Toggles one item in or out of the selection, enforcing a cap that depends on the mode flags;
     * formjj is checked before forCommend, so if both are set the nine-image rule wins.
     */
    public void opearteSelect(ImageItem imageItem){
        // In formjj mode an item is removed from or added to selectList and mjjList together, so
        // both lists stay in step.
        if(formjj){//mjj选择 不超过9张
            if (selectList.contains(imageItem)) {
                selectList.remove(imageItem);
                mjjList.remove(imageItem);
                btn_right.setText(getResources().getString(R.string.hair_adjust_pos_finish) + "(" + selectList.size() + ")");
                // With nothing selected, finishing and preview are disabled until the next pick.
                if (selectList.size() == 0) {
                    btn_priview.setEnabled(false);
                    btn_right.setEnabled(false);

                }
                adapter.notifyDataSetChanged();
            } else {
                // The cap is checked only when adding, so unselecting always works even at the
                // limit; the ninth pick is accepted and the tenth is refused.
                if (selectList.size() >=9) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                recycleBmp(mOrigImage);
                btn_priview.setEnabled(true);
                btn_right.setEnabled(true);
                // The current image path is copied into mjjPath before the item is stored in both
                // lists.
                imageItem.setMjjPath(imageItem.getImagePath());
                selectList.add(imageItem);
                mjjList.add(imageItem);
                btn_right.setText(getResources().getString(R.string.hair_adjust_pos_finish)+ "(" + selectList.size() + ")");
                adapter.notifyDataSetChanged();
            }
        }else if(forCommend){
            if (selectList.contains(imageItem)) {
                selectList.remove(imageItem);
                mjjList.remove(imageItem);
                btn_right.setText(getResources().getString(R.string.hair_adjust_pos_finish) + "(" + selectList.size() + ")");
                if (selectList.size() == 0) {
                    btn_priview.setEnabled(false);
                    btn_right.setEnabled(false);

                }
                adapter.notifyDataSetChanged();
            } else {
                // Images the caller already holds count toward the cap: with count 1 and two
                // selected, 1 + 2 = 3 blocks a third pick.
                if (selectList.size() +count>= 3) {
                    mHandler.sendEmptyMessage(1);
                    return;
                }
                recycleBmp(mOrigImage);
                btn_priview.setEnabled(true);
                btn_right.setEnabled(true);
                imageItem.setMjjPath(imageItem.getImagePath());
                selectList.add(imageItem);
                mjjList.add(imageItem);
                btn_right.setText(getResources().getString(R.string.hair_adjust_pos_finish)+ "(" + selectList.size() + ")");
                adapter.notifyDataSetChanged();
            }
        }else{
            // Default mode touches only selectList; mjjList is left unchanged.
            if (selectList.contains(imageItem)) {
                selectList.remove(imageItem);
                btn_right.setText(getResources().getString(R.string.hair_adjust_pos_finish) + "(" + selectList.size() + ")");
                if (selectList.size() == 0) {
                    btn_priview.setEnabled(false);
                    btn_right.setEnabled(false);

                }
            } else {
                // The buttons are enabled before the cap check, which is consistent at the cap
                // because the list is then non-empty.
                btn_priview.setEnabled(true);
                btn_right.setEnabled(true);
                if (selectList.size() >=9) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                selectList.add(imageItem);
                btn_right.setText(getResources().getString(R.string.hair_adjust_pos_finish) + "(" + selectList.size() + ")");
            }
            // One redraw covers both the add and the remove branch in default mode.
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Guards null and already-recycled bitmaps, so repeated calls do nothing.
     */
    private void recycleBmp(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }


    /**
     * The left button and the title both close the folder panel when it is open; the left button
     * otherwise leaves the screen, while the title reopens the panel.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            if (list_layout.getVisibility() == View.VISIBLE) {
                hintListLayout();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.btn_right) {
            // Finishing with nothing selected only shows a toast and keeps the screen open.
            if (selectList.size() == 0) {
                ToastUtils.showShort(this, getResources().getString(R.string.mjj_xuanzezhaopian));
            } else {
                if(!formjj) {
                    if (forCommend){
                        // Appends mjjList paths to the Bimp.BMap entry at position and returns
                        // RESULT_OK with no data, so the caller reads the paths from Bimp; items
                        // that came in through "result" are not in mjjList and are not appended.
                        for (int i=0;i<mjjList.size();i++){
                            Bimp.BMap.get(position).add(mjjList.get(i).getImagePath());
                        }
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        // Returns the selected paths in selection order under "result", the same
                        // key initData reads, so the list can be passed back in on a later visit.
                        ArrayList<String> cameraData = new ArrayList<String>();
                        for (int i = 0; i < selectList.size(); i++) {
                            cameraData.add(selectList.get(i).getImagePath());
                        }
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("result", cameraData);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else {
                    startMjj();
                }
            }
        } else if (v.getId() == R.id.list_layout_bg) {
            hintListLayout();
        } else if (v.getId() == R.id.tv_title) {
            if (list_layout.getVisibility() == View.VISIBLE) {
                hintListLayout();
            } else {
                showListLayout();
            }
        }
    }
    /**
     * Uploads mjjList items one at a time: after a success with status 200, the returned
     * data.mappingAddress is appended to the Bimp.BMap entry at position and the next index is
     * started. With three items the chain runs 0, 1, 2 and then finishes with RESULT_OK. Any other
     * status, or an error, ends the chain without a result. index must lie within mjjList.
     */
    private void picUpload(final int index){

        String url="https://api.app.example/app//Common/picUpload";
        RequestParams requestParams=new RequestParams(url);
        requestParams.addBodyParameter("picFile",new File(mjjList.get(index).getImagePath()));
        requestParams.setMultipart(true);
        x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if(result.optInt("status")==200){
                    JSONObject data=result.optJSONObject("data");
                    String mappingAddress=data.optString("mappingAddress");
                    Bimp.BMap.get(position).add(mappingAddress);
                    if(index==mjjList.size()-1){
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        picUpload(index + 1);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after every request in the chain, whatever its outcome, so the progress
                // dialog is dismissed after the first upload finishes.
                mDialog.dismiss();
            }
        });
    }

    /**
     * Clicks on the title and the dim background are turned off while the 300 ms animations run
     * and turned back on at their end, so repeated taps cannot start overlapping animations; the
     * panel only becomes VISIBLE once its slide ends.
     */
    private void showListLayout() {
        tv_title.setClickable(false);
        list_layout_bg.setClickable(false);
        Animation animation_top = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_in_from_top);
        animation_top.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                list_layout.setVisibility(View.VISIBLE);
                tv_title.setClickable(true);
                list_layout_bg.setClickable(true);
            }
        });
        animation_top.setDuration(300);
        list_layout.startAnimation(animation_top);

        Animation animation_bg = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_in_customer);
        animation_bg.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                list_layout_bg.setVisibility(View.VISIBLE);

            }
        });
        animation_bg.setDuration(300);
        list_layout_bg.startAnimation(animation_bg);

    }

    /**
     * 让图片列表Layout隐藏
     */
    private void hintListLayout() {
        listview.setEnabled(false);
        tv_title.setClickable(false);
        list_layout_bg.setClickable(false);
        Animation animation_top = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.slide_out_to_top);
        animation_top.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                list_layout.setVisibility(View.INVISIBLE);
                tv_title.setClickable(true);
                list_layout_bg.setClickable(true);
                listview.setClickable(true);
                listview.setEnabled(true);
            }
        });
        animation_top.setDuration(200);
        list_layout.startAnimation(animation_top);

        Animation animation_bg = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_out_customer);
        animation_bg.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                list_layout_bg.setVisibility(View.INVISIBLE);

            }
        });
        animation_bg.setDuration(200);
        list_layout_bg.startAnimation(animation_bg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDealing = false;
        // Back closes an open folder panel first and leaves the screen only on a second press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (list_layout.getVisibility() == View.VISIBLE) {
                hintListLayout();
            } else {
                finish();
            }
            // Back is reported as handled in both branches, so the default back handling does not
            // also run.
            isDealing = true;
        } else {
            isDealing = super.onKeyDown(keyCode, event);
        }

        return isDealing;
    }

    /**
     * 打开照相机
     */
    private void takePicture() {
        // A fresh file path is generated and kept in newCapturePhotoPath before launch, so the
        // result handler knows where the camera wrote the photo.
        Intent intent_camara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent_camara.putExtra("return-data", true);
        newCapturePhotoPath = getFileNmae();
        intent_camara.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(newCapturePhotoPath)));
        startActivityForResult(intent_camara, activity_result_camara_with_data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The storage check runs before the result code is looked at, so a missing card stops
        // every result, including cancelled ones, and shows a toast.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            ToastUtils.showShort(this,getResources().getString(R.string.mjj_sdyiman));
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case activity_result_priview_with_data://当照片进行查看大图后返回
                    // The preview screen's returned list replaces selectList rather than being
                    // merged into it.
                    boolean clickComplete = data.getBooleanExtra("clickComplete", false);
                    ArrayList<ImageItem> selectArrayList = data.getParcelableArrayListExtra("imageItemSelectList");

                    //若点击的是完批按扭 则直接跳走到另一个界面
                    if (clickComplete) {
                        // On completion with items, their paths are returned at once under
                        // "result" and the screen closes; with an empty list, the selection is
                        // cleared and the screen stays open.
                        if (selectArrayList != null && selectArrayList.size() != 0) {
                            ArrayList<String> cameraData = new ArrayList<String>();
                            for (int i = 0; i < selectArrayList.size(); i++) {
                                cameraData.add(selectArrayList.get(i).getImagePath());
                            }
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("result", cameraData);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            selectList.clear();//重新存储选择的图片列表
                            btn_right.setText(getResources().getString(R.string.hair_adjust_pos_finish) + "(" + selectList.size() + ")");
                            adapter.notifyDataSetChanged();
                            if (selectList.size() == 0) {
                                btn_priview.setEnabled(false);
                                btn_right.setEnabled(false);

                            } else {
                                btn_priview.setEnabled(true);
                                btn_right.setEnabled(true);
                            }
                        }
                    } else {
                        if (selectArrayList != null && selectArrayList.size() != 0) {
                            selectList.clear();//重新存储选择的图片列表
                            for (int i = 0; i < selectArrayList.size(); i++) {
                                selectList.add(selectArrayList.get(i));
                            }
                            btn_right.setText(getResources().getString(R.string.hair_adjust_pos_finish) + "(" + selectList.size() + ")");
                            adapter.notifyDataSetChanged();
                        } else {
                            selectList.clear();//重新存储选择的图片列表
                            btn_right.setText(getResources().getString(R.string.hair_adjust_pos_finish) + "(" + selectList.size() + ")");
                            adapter.notifyDataSetChanged();
                        }

                        if (selectList.size() == 0) {
                            btn_priview.setEnabled(false);
                            btn_right.setEnabled(false);

                        } else {
                            btn_priview.setEnabled(true);
                            btn_right.setEnabled(true);
                        }
                    }
                    break;
                case activity_result_camara_with_data://相机拍完照后返回
                    // Nothing happens after a capture when forUpload is set, or in single mode
                    // without forCustomerHead.
                    if (!forUpload) {//不是用于上传购物秀
                        if (single) {
                            if (forCustomerHead) {//若是用于拍照后裁剩照片,当前是用于头像选择
                                if (newCapturePhotoPath != null && !newCapturePhotoPath.equals("")) {
                                    // For a profile photo the capture goes straight to the crop
                                    // screen, and that screen's result arrives under 2001.
                                    clipPhoto(Uri.fromFile(new File(newCapturePhotoPath)));
                                }
                            }
                        } else {
                            // In multi-select mode a result holding one path string (not a list)
                            // is set, but the screen stays open so the user can keep picking.
                            Intent intent = new Intent();
                            intent.putExtra("isCameraCallback", true);
                            intent.putExtra("result", newCapturePhotoPath);
                            setResult(RESULT_OK, intent);
                            // Asks the media scanner to index the new file so it appears in the
                            // system gallery and in later album loads.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newCapturePhotoPath)));//扫描建立图片缩略图
                            ImageItem imageItem = new ImageItem();
                            imageItem.setImagePath(newCapturePhotoPath);
                            // Index 1 keeps the camera placeholder at index 0; the new photo is
                            // selected through opearteSelect, so the mode caps still apply.
                            dataList.add(1, imageItem);
                            opearteSelect(dataList.get(1));
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // clipPhoto replaced newCapturePhotoPath with the crop output path, so this result
                // carries the cropped file, not the source photo.
                case 2001://当剪裁完照片时显示获取得剪裁后的图片路径
                    Intent intent = new Intent();
                    intent.putExtra("result", newCapturePhotoPath);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // Same value as UPLOADING; returns RESULT_OK with an empty intent and closes.
                case 1002:
                    setResult(RESULT_OK,new Intent());
                    finish();
                    break;
            }
        }
    }

    protected void initUI() {
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_priview = findViewById(R.id.btn_priview);
        gridView = (GridView) findViewById(R.id.gridview);
        listview = (ListView) findViewById(R.id.listview);
        list_layout = findViewById(R.id.list_layout);
        list_layout_bg = findViewById(R.id.list_layout_bg);
        ViewGroup.LayoutParams layoutParams = list_layout.getLayoutParams();
        // The folder panel takes 70% of the screen height taken in onCreate.
        layoutParams.height = (int) (mScreenHeight * 0.7);
        list_layout.setLayoutParams(layoutParams);
        // The preview button is hidden from the start; the enable calls elsewhere only change its
        // state while it stays out of view.
        btn_priview.setVisibility(View.GONE);
    }

    protected void bindEvent() {

        // Finish and preview start disabled when nothing was preselected from the intent extras.
        if (selectList == null || selectList.size() == 0) {
            btn_right.setEnabled(false);
            btn_priview.setEnabled(false);

        }
        // The label shows the preselected count, e.g. two PICLSIT items give "(2)".
        btn_right.setText(getResources().getString(R.string.hair_adjust_pos_finish) + "(" + selectList.size() + ")");

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        btn_priview.setOnClickListener(this);
        list_layout_bg.setOnClickListener(this);

        // A transparent selector removes the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(0));

        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, selectList, single);

        gridView.setAdapter(adapter);
        adapterBucket = new ImageBucketAdapter(ImageGridActivity.this, bucketList);
        listview.setAdapter(adapterBucket);

        //listview中值被点击的事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Switching folders swaps dataList and builds a new adapter around the same
                // selectList, so picks made in other folders stay selected.
                dataList = bucketList.get(position).imageList;
                String title = bucketList.get(position).bucketName;
                tv_title.setText(title);

                adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,  selectList, single);
                gridView.setAdapter(adapter);
                hintListLayout();
            }
        });

        //用于任何一个值进行点击时将图片信息进行传入
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0,View view, int position, long id) {
                ImageItem imageItem=dataList.get(position);
                // Both checks are needed because only the first bucket gets the placeholder; in
                // any other folder index 0 is a real photo and opens normally.
                if (position == 0 && "-1".equals(imageItem.getImageId())) {
                    //点击的是拍摄照片
                    takePicture();
                } else {
                    // Outside single mode this listener does nothing with photo taps.
                    if (single) {//当选择头像时

                        File file = new File(imageItem.getImagePath());
                        // File.length() returns 0 for a missing or empty file, so such images show
                        // a toast and are not cropped.
                        if (file == null || file.length() == 0) {
                            ToastUtils.showShort(ImageGridActivity.this, getResources().getString(R.string.mjj_tupiansh));
                            return;
                        }
                        if (forCustomerHead) {//如果剪切头像
                            clipPhoto(Uri.fromFile(file));
                        }
                    }
                }
            }
        });


    }

    /*启动系统剪裁页对照片进行剪裁*/
    private void clipPhoto(Uri fromFile) {
        // Asks the system crop screen for a square 1:1 crop scaled to 200 by 200 pixels, written
        // to a fresh file; its result returns under request code 2001.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(fromFile,"image/*");

        //开启剪裁
        intent.putExtra("crop", "true");
        //设置剪裁框得高和宽的比例

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置固定剪裁尺寸
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        //将剪裁后的图片进行保存在本地
        newCapturePhotoPath=getFileNmae();
        intent.putExtra("output", Uri.fromFile(new File(newCapturePhotoPath)));
        startActivityForResult(intent, 2001);
    }

    /**
     * Builds a path of the form external storage root / package name / carmer/image / random UUID
     * + ".jpg", creating the directory first if it is missing; a new random name on each call
     * keeps repeated captures and crops from overwriting each other.
     */
    private String getFileNmae(){
        UUID imageName= UUID.randomUUID();
        String name=imageName.toString();

        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + getPackageName() + File.separator + "carmer/image";

        File fileDir = new File(path);
        //若文件不存在，则创建
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }

        return path+File.separator+name+".jpg";
    }
}
