/*
 * Lets the user drag hair contour control points over a base image drawn by a GL view, then
 * returns the adjusted points to the caller. startForResult packs the image URI, a JSON point list
 * and color and map ids into the intent, and onCreate parses the JSON into the HairDataCache
 * control points. Each onResume starts an image load task that reports to MyHandler. On success
 * the handler turns the pixel points into fractions for ControlPointsView and queues the hair
 * texture update on the GL thread. Drags come back through onPointChanged, which scales them back
 * to image pixels and fills a magnifier patch; onNext returns the cache's point array.
 */
package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSON;
import com.aviary.glimageview.GLImageView;
import com.aviary.glimageview.GLImageViewRenderer;
import com.aviary.glimageview.GLImagingProgram;
import com.aviary.glimageview.SimpleGLImageProgram;
import com.telrivio.library.mjj.core.HairDataCache;
import com.telrivio.library.mjj.core.bean.Point;
import com.telrivio.library.mjj.core.bean.RefPoints;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mjj.core.HairstyleItem;
import com.ralvaro.magic_hair.style.LoadImgForGLImgViewTask;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.view.ControlPointsView;
import com.ralvaro.magic_hair.view.TitleBar;
import com.evnenor.phone.boss.aer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the cache observer, the drag listener, the GL view layout listener and the click and
 * title bar handler, so all callbacks meet in this one instance.
 */
public class HairContourEditorActivity extends BaseActivity implements HairDataCache.HairDataObserver,
        ControlPointsView.OnPointChangedListener, GLImageView.OnLayoutParamsChangeListener, View.OnClickListener,
        TitleBar.OnNavigationListener {

    /**
     * Message code sent once the hair texture update queued on the GL thread has finished; it
     * reuses an id resource value.
     */
    private static final int MSG_STYLE_DETAIL_LOADED = R.id.msg_hair_item_updated;

    private static final String TAG = "ScreenRefAdjustActivity";
    /**
     * Result extra holding the float array from getControlPoints, laid out as x,y pairs in base
     * image pixels.
     */
    public static final String EXTRA_REF_POINTS = "ref_points";

    private static final String KEY_BASE_IMAGE_URI = "base_image_uri";
    private static final String KEY_SCREEN_REF = "screen_ref";
    private static final String KEY_COLOR_ID = "color_id";
    private static final String KEY_MAP_ID = "map_id";
    private static final String EXTRA_BASE_IMAGE_URI = "base_image_uri";
    private static final String EXTRA_SCREEN_REF = "screen_ref";
    private static final String EXTRA_COLOR_ID = "color_id";
    private static final String EXTRA_MAP_ID = "map_id";

    private volatile Uri mImgUri; // Uri of image to render.
    /**
     * Volatile because the texture update runnable reads it on the GL thread.
     */
    volatile String mScreenRef; // Json String for screen ref points.

    private GLImageView mGLImageView; // Use to render the image
    private ControlPointsView mControlView; // Use to desplay control points
    private HairDataCache mHairData = null; // Cache for data
    private GLImagingProgram mProgram = null;

    private TitleBar mTitleBar;
    private View mTipsEntry;
    private View mTipsPanel;

    /**
     * Stays -1 when the caller gave no id; both ids go unchanged into the HairstyleItem built
     * after the image loads.
     */
    int mColorId = -1;
    int mMapId = -1;

    /**
     * Base image size in pixels, set from the load-success message; onPointChanged multiplies
     * normalized drag positions by these.
     */
    private float mBaseImgWidth = 0;
    private float mBaseImgHeight = 0;

    /**
     * Read by MyHandler so that messages arriving after onDestroy do not touch dialogs or views.
     */
    private boolean mIsActivityDestroyed = false;
    /**
     * The loading dialog for the hair style is shown only while this is true, because it needs an
     * attached window.
     */
    private boolean mIsActivityAttachedToWidow = false;

    /**
     * Created only when onCreate does not finish early; MyHandler keeps just a weak reference back
     * to this activity.
     */
    MyHandler mHandler = null;

    /**
     * A null URI or JSON is left out of the intent; a missing URI makes the new activity finish
     * inside onCreate.
     */
    public static void startForResult(Activity activity, int reqCode, Uri baseImageUri,
            String screenRefJson, int colorId, int mapId) {
        HairContourEditorActivity.LOGD("startForResult---> " + screenRefJson);

        Intent intent = new Intent(activity, HairContourEditorActivity.class);
        if (baseImageUri != null) {
            intent.putExtra(EXTRA_BASE_IMAGE_URI, baseImageUri.toString());
        }
        if (screenRefJson != null) {
            intent.putExtra(EXTRA_SCREEN_REF, screenRefJson);
        }

        intent.putExtra(EXTRA_COLOR_ID, colorId);
        intent.putExtra(EXTRA_MAP_ID, mapId);

        activity.startActivityForResult(intent, reqCode);

        activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsActivityAttachedToWidow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsActivityAttachedToWidow = false;
    }

    /**
     * Order matters: the points must reach the cache before initUI builds the GL program on that
     * cache.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsActivityDestroyed = false;

        Intent callerIntent = getIntent();
        if (callerIntent != null) {
            String uriString = callerIntent.getStringExtra(EXTRA_BASE_IMAGE_URI);
            mImgUri = uriString != null ? Uri.parse(uriString) : null;

            mScreenRef = callerIntent.getStringExtra(EXTRA_SCREEN_REF);

            mColorId = callerIntent.getIntExtra(EXTRA_COLOR_ID, -1);
            mMapId = callerIntent.getIntExtra(EXTRA_MAP_ID, -1);
        }

        // On recreation the image URI comes from the bundle key written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mImgUri = Uri.parse(savedInstanceState.getString(KEY_BASE_IMAGE_URI));

            mScreenRef = callerIntent.getStringExtra(EXTRA_SCREEN_REF);

            mColorId = callerIntent.getIntExtra(EXTRA_COLOR_ID, -1);
            mMapId = callerIntent.getIntExtra(EXTRA_MAP_ID, -1);
        }

        // A missing or empty point list falls back to the built-in default list, so parsing below
        // always has input.
        if (TextUtils.isEmpty(mScreenRef)) {
            mScreenRef = "[{\"x\":160,\"y\":126},{\"x\":77,\"y\":188},{\"x\":246,\"y\":188},{\"x\":80,\"y\":259},{\"x\":239,\"y\":259},{\"x\":105,\"y\":313},{\"x\":212,\"y\":313},{\"x\":160,\"y\":66},{\"x\":62,\"y\":125},{\"x\":259,\"y\":125}]";
            LOGD("Screen Ref: " + mScreenRef);
        }

        mHairData = new HairDataCache(this);
        // Each JSON object becomes a Point; RefPoints flattens them into the interleaved x,y float
        // array the cache stores.
        List<Point> hairPoints = JSON.parseArray(mScreenRef, Point.class);
        RefPoints srpContour = new RefPoints();
        srpContour.setHairContour(hairPoints);
        mHairData.setControlPoints(srpContour.toFloatArray());

        // Without an image there is nothing to edit, so the activity closes before any views,
        // listeners or handler are set up.
        if (mImgUri == null || mHairData == null) {
            finish();
        } else {
            initUI();
            initListeners();

            mHandler = new MyHandler(this);
        }

        LOGD("onCreate -----> ");
    }

    /**
     * Writes the URI, the point JSON and both ids under the KEY_ constants.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            if (mImgUri != null) {
                outState.putString(KEY_BASE_IMAGE_URI, mImgUri.toString());
            }

            if (mScreenRef != null) {
                outState.putString(KEY_SCREEN_REF, mScreenRef);
            }

            outState.putInt(KEY_COLOR_ID, mColorId);
            outState.putInt(KEY_MAP_ID, mMapId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismiss tip dialog if activity is destroyed.
        TipsDialog.getInstance().dismiss();
        mIsActivityDestroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering the observer first means any data change during loading triggers a redraw.
        mHairData.setHairDataObserver(this);
        mHairData.onResume();

        mControlView.onResume();

        mGLImageView.onResume();

        TipsDialog.getInstance().showProcess(
                this,
                R.drawable.tips_loading,
                getString(R.string.loading_img),
                true);

        // The image is loaded again on every resume because onPause releases the GL program; the
        // task reports success or failure to mHandler.
        LoadImgForGLImgViewTask task = new LoadImgForGLImgViewTask(mImgUri, mGLImageView, mHandler);
        task.execute();

        // Requests one extra render two seconds after resuming, whatever the load result.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGLImageView.requestRender();
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Do not show loading tips if this activity is onPause.
        TipsDialog.getInstance().dismiss();

        // The observer is removed so no render requests go to a paused GL view.
        mHairData.setHairDataObserver(null);
        mHairData.onPause();

        mControlView.onPause();

        // Releasing the program is queued on the GL thread ahead of the view's onPause, because GL
        // resources must be freed on the thread that owns the context.
        mGLImageView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mProgram.release();
            }
        });
        mGLImageView.onPause();
    }

    @Override
    public void onHairDataChanged(HairDataCache hairData) {
        if (mGLImageView != null) {
            // Notify GL Thread
            mGLImageView.requestRender();
        }
    }

    @Override
    protected void initUI() {
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hair_contour_adjust);

        // The program reads from the same cache that onPointChanged updates, so drags show up in
        // the next render.
        mProgram = new SimpleGLImageProgram(mHairData);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.hair_adjust_contour);
        mTitleBar.setPreBtnText("取消");
        mTitleBar.setNextBtnText("确定");

        mGLImageView = (GLImageView) findViewById(R.id.hair_contour_gl_view);
        mGLImageView.setupRendererWithProgram(mProgram);

        mControlView = (ControlPointsView) findViewById(R.id.hair_contour_gesture);

        mTipsEntry = findViewById(R.id.hair_contour_tips_entry);
        mTipsPanel = findViewById(R.id.hair_contour_tips_panel);

        // On the very first entry the key is absent, so the tips panel opens expanded and the key
        // is stored; later entries show only the small entry view.
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        String key = getString(R.string.pref_first_enter_hair_contour_adjust);

        if (sp.contains(key)) {
            mTipsEntry.setVisibility(View.VISIBLE);
            mTipsPanel.setVisibility(View.GONE);
        } else {
            mTipsEntry.setVisibility(View.GONE);
            mTipsPanel.setVisibility(View.VISIBLE);

            sp.edit().putBoolean(key, true).commit();
        }
    }

    @Override
    protected void initListeners() {
        mControlView.setOnPointChangedListener(this);
        mGLImageView.setOnLayoutParamsChangeListener(this);
        mTipsEntry.setOnClickListener(this);
        mTipsPanel.setOnClickListener(this);
        mControlView.setOnClickListener(this);
        mTitleBar.setOnNavigationListener(this);
    }

    private void saveRefPoints(float[] refPoints) {
        if (mImgUri != null && "file:///android_asset/model.jpg".equals(mImgUri.toString())) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_CANCELED with the same slide-out transition as the title bar's
        // cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();

            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPointChanged(int pointIndex, PointF newPoint) {
        if (mHairData != null) {
            mHairData.updateControlPoint(pointIndex, newPoint.x * mBaseImgWidth, newPoint.y * mBaseImgHeight);

            final SimpleGLImageProgram program = (SimpleGLImageProgram) mProgram;
            // The magnifier patch is skipped until the GL view has a non-zero size.
            if (mGLImageView != null && mGLImageView.getWidth() > 0 && mGLImageView.getHeight() > 0) {
                final int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                int tmpSubTexWidth;
                // The patch is a square two fifths of the screen width, or of the view width if
                // the display reports none; e.g. 720 gives 288.
                if (screenWidth > 0) {
                    tmpSubTexWidth = screenWidth * 2 / 5;
                } else {
                    tmpSubTexWidth = mGLImageView.getWidth() * 2 / 5;
                }

                final int subTexWidth = tmpSubTexWidth;
                // Centers the patch on the touch, with y mirrored as 1 - y; for a 720x960 view,
                // point (0.5, 0.25) and width 288 this gives left 216, top 576.
                final int left = (int) (newPoint.x * mGLImageView.getWidth() - subTexWidth / 2);
                final int top = (int) ((1 - newPoint.y) * mGLImageView.getHeight() - subTexWidth / 2);
                final int subTexHeight = subTexWidth;
                final ControlPointsView finalView = mControlView;

                // On API 10 and lower the renderer reads the region through a callback; newer
                // versions run the program's readImage on the GL thread instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    mGLImageView.requestSubTex(left, top, subTexWidth, subTexHeight,
                            new GLImageViewRenderer.OnReadSubTexListener() {
                        @Override
                        public void onSubTexRead(final int[] pixels) {
                            // The pixels are read off the UI thread, so handing them to the view
                            // is posted back with runOnUiThread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (finalView != null) {
                                        finalView.setSubTex(pixels, subTexWidth, subTexHeight);
                                    }
                                }
                            });
                        }
                    });
                } else {
                     // USE program to read pixels.
                    mGLImageView.queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            if (program != null) {
                                final int[] pixels = program.readImage(left, top, subTexWidth, subTexHeight);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finalView != null) {
                                            mControlView.setSubTex(pixels, subTexWidth, subTexHeight);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Static so that startForResult can log without an instance.
     */
    private static void LOGD(final String logMe) {
        Logger.d(TAG, logMe);
    }

    @Override
    public void onLayoutChanged(View view, ViewGroup.LayoutParams layoutParams) {
        if (mControlView != null) {
            mControlView.initTextureInfo(layoutParams.width, layoutParams.height);
            mControlView.invalidate();
        }
    }

    private void hideTipsPanel() {
        // The panel is hidden at once while its slide-out animation still plays; the entry view
        // appears only when that animation ends.
        Animation outAni = AnimationUtils.makeOutAnimation(this, false);
        outAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTipsEntry.setVisibility(View.VISIBLE);
            }

        });
        mTipsPanel.startAnimation(outAni);
        mTipsPanel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hair_contour_tips_entry:
            Animation inAni = AnimationUtils.makeInAnimation(this, true);
            mTipsPanel.startAnimation(inAni);
            mTipsPanel.setVisibility(View.VISIBLE);
            mTipsEntry.setVisibility(View.GONE);
            break;
        case R.id.hair_contour_tips_panel:
            hideTipsPanel();
            break;
        case R.id.hair_contour_gesture:
            if(mTipsPanel.getVisibility()==View.VISIBLE) {
                hideTipsPanel();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onPre() {
        finish();

        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    @Override
    public void onNext() {
        // Save results for new hair image.
        if (mHairData != null) {
            saveRefPoints(mHairData.getControlPoints());

            Intent data = new Intent();
            data.putExtra(EXTRA_REF_POINTS, mHairData.getControlPoints());
            setResult(Activity.RESULT_OK, data);
        }

        finish();

        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    /**
     * Static with a weak reference so that queued messages do not keep a finished activity alive;
     * each case checks the reference and the destroyed flag.
     */
    static class MyHandler extends Handler {
        private WeakReference<HairContourEditorActivity> mActivity = null;

        public MyHandler(HairContourEditorActivity activity) {
            mActivity = new WeakReference<HairContourEditorActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HairContourEditorActivity activity = mActivity.get();

            switch (msg.what) {
            case MSG_STYLE_DETAIL_LOADED:
                if (activity != null && !activity.mIsActivityDestroyed) {
                    TipsDialog.getInstance().dismiss();
                    activity.mGLImageView.requestRender();
                }
                break;
            case R.id.msg_base_image_load_success:
                if (activity != null && !activity.mIsActivityDestroyed) {
                    TipsDialog.getInstance().dismiss();

                    // Update texture for display
                    final HairDataCache hairDataCache = activity.mHairData;
                    // The load task puts the decoded image width and height in arg1 and arg2.
                    final int imgWidth = msg.arg1;
                    final int imgHeight = msg.arg2;

                    activity.mBaseImgWidth = msg.arg1;
                    activity.mBaseImgHeight = msg.arg2;

                    if (hairDataCache != null) {
                        // Cache points are in image pixels, so dividing by the image size gives
                        // fractions; e.g. (320, 480) on a 640x960 image becomes (0.5, 0.5).
                        float[] ctrlPts = hairDataCache.getControlPoints();
                        HairContourEditorActivity.LOGD("ControlPts<<<<<<<<<<>>>>>>>>>>" + Arrays.toString(ctrlPts));
                        int count = ctrlPts.length / 2;

                        List<PointF> points = new ArrayList<PointF>();
                        for (int i = 0; i < count; i++) {
                            PointF point = new PointF(ctrlPts[i * 2] / imgWidth, ctrlPts[i * 2 + 1] / imgHeight);
                            points.add(point);
                        }

                        activity.mControlView.setPoints(points);
                    }

                    // Shows a second loading dialog, this time for the hair style, only while the
                    // window is attached.
                    if (activity.mIsActivityAttachedToWidow) {
                        TipsDialog.getInstance().showProcess(
                                activity,
                                R.drawable.tips_loading,
                                activity.getString(R.string.loading_style_detail),
                                true);
                    }

                    final HairDataCache hairData = activity.mHairData;
                    // The texture update runs on the GL thread, given the current point JSON and
                    // the built-in default list; afterwards it posts MSG_STYLE_DETAIL_LOADED so
                    // the UI thread dismisses the dialog and renders again.
                    activity.mGLImageView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // Built with id 0, the cache's default hair URI for both URI
                            // arguments, and the color and map ids from the intent.
                            HairstyleItem hairStyleItem = new HairstyleItem(0l,
                                    HairDataCache.DEFAULT_HAIR_URI.toString(),
                                    HairDataCache.DEFAULT_HAIR_URI.toString(),
                                    null,
                                    activity.mColorId,
                                    activity.mMapId);
                            hairData.updateHairTexture(hairStyleItem,
                                    activity.mScreenRef,
                                    "[{\"x\":160,\"y\":126},{\"x\":77,\"y\":188},{\"x\":246,\"y\":188},{\"x\":80,\"y\":259},{\"x\":239,\"y\":259},{\"x\":105,\"y\":313},{\"x\":212,\"y\":313},{\"x\":160,\"y\":66},{\"x\":62,\"y\":125},{\"x\":259,\"y\":125}]");

                            // mHandler is null only when onCreate finished early.
                            if (activity.mHandler != null) {
                                activity.mHandler.sendEmptyMessage(MSG_STYLE_DETAIL_LOADED);
                            }
                        }
                    });
                }
                break;
            case R.id.msg_base_image_load_failure:
                // On failure only the dialog is dismissed; the points are never sent to the
                // control view and the base size stays zero.
                if (activity != null && !activity.mIsActivityDestroyed) {
                    TipsDialog.getInstance().dismiss();
                }
                break;
            default:
                break;
            }
        }
    }

}
