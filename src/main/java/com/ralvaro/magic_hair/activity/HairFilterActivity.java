/*
 * Runs the hair editor screen. It loads a base photo into an OpenGL image view and lays a
 * hairstyle texture over it, which the user drags, scales, moves and rotates through its control
 * points. The user can also switch styles, recolor the hair, apply one image filter, edit the
 * contour in another screen and browse back-view pictures in a popup pager. A shared HairDataCache
 * holds reference points, control points and texture, and both the GL program and the gesture
 * callbacks change it. GL work is queued onto the GL thread, and results come back as messages to
 * HairStyleEditorHandler. onResume starts the image load. Its success message records the base
 * image size, and only after that is the style detail fetched and mapped into control points, so
 * that order must be kept.
 */
package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aviary.glimageview.GLImageView;
import com.aviary.glimageview.GLImageViewRenderer;
import com.aviary.glimageview.SimpleGLImageProgram;
import com.ralvaro.hair.color.ChangeColorHelper;
import com.ralvaro.hair.color.ColorAdapter;
import com.ralvaro.hair.color.ColorInfo;
import com.ralvaro.hair.color.ColorType;
import com.telrivio.library.mjj.core.HairDataCache;
import com.telrivio.library.mjj.core.BaseGLRenderer;
import com.telrivio.library.mjj.core.FilterFactory;
import com.telrivio.library.mjj.core.FilterHelper;
import com.telrivio.library.mjj.core.bean.FilterType;
import com.telrivio.library.mjj.core.bean.RefPoints;
import com.ralvaro.magic_hair.MagicHairApp;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mjj.utils.ThreadPoolManager;
import com.ralvaro.magic_hair.style.HairStyleAdapter;
import com.ralvaro.magic_hair.style.HairStyleCacheHelper;
import com.telrivio.library.mjj.core.HairstyleItem;
import com.ralvaro.magic_hair.style.HairstylePackage;
import com.ralvaro.magic_hair.style.LoadImgForGLImgViewTask;
import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.UiUtils;
import com.ralvaro.magic_hair.view.ControlPointsView;
import com.ralvaro.magic_hair.view.GestureView;
import com.telrivio.library.view.HorizontalListView;
import com.ralvaro.magic_hair.view.TitleBar;
import com.evnenor.phone.boss.aer.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as its own listener for clicks, hair-data changes, control-point drags, GL view layout
 * changes, scale/move/rotate gestures and title-bar navigation, so all these callbacks share the
 * fields declared below.
 */
public class HairFilterActivity extends BaseActivity implements View.OnClickListener,
        HairDataCache.HairDataObserver, ControlPointsView.OnPointChangedListener,
        GLImageView.OnLayoutParamsChangeListener, GestureView.OnScaleListener,
        GestureView.OnMoveListener, GestureView.OnRotateListener, TitleBar.OnNavigationListener {
    /**
     * Log tag used by LOGD.
     */
    private static final String TAG = "HairEditorActivity";

    /**
     * Intent extra keys written by the start methods; onActivityResult also reads the package and
     * style keys from the style center's result intent.
     */
    private static final String EXTRA_IMG_URI = "image_uri";
    public static final String EXTRA_PACKAGE_ID = "packageId";
    public static final String EXTRA_PACKAGE_FORMIRROR_ID = "mirror_packageId";
    private static final String EXTRA_STYLE_ID = "style_id";
    private static final String EXTRA_SCREEN_REF = "screen_ref";

    /**
     * Bundle keys for onSaveInstanceState; they hold the same strings as the extras, and onCreate
     * reads them after the intent, so saved values win when the activity is recreated.
     */
    private static final String KEY_IMG_URI  = "image_uri";
    private static final String KEY_PACKAGE_ID  = "packageId";
    private static final String KEY_STYLE_ID = "style_id";
    private static final String KEY_SCREEN_REF = "screen_ref";

    /**
     * Sent by handleGetStyleDetailSuccess once the hair texture has been updated on the GL thread;
     * the handler then turns control points into view fractions and enables them.
     */
    private static final int MSG_HAIR_ITEM_UPDATED = R.id.msg_hair_item_updated;

    /**
     * Request codes matched in onActivityResult to route each returning screen's result; the style
     * center uses 1 and the contour editor 102.
     */
    private static final int REQUEST_CODE_HAIR_POS_ADJUST = 101;
    private static final int REQUEST_CODE_HAIR_CONTOUR_ADJUST = 102;
    private static final int REQUEST_CODE_LOCAL = 103;
    private static final int REQUEST_CODE_CAMERA = 104;
    private static final int REQUEST_CODE_HISTROY = 105;
    private static final int REQUEST_CODE_THREE_CAMERA = 333;
    private static final int REQUEST_CODE_STYLE_CENTER = 1;
    private static final int REQUEST_CODE_LOGIN_FROM_SHOW = 108;

    /**
     * Static, so the image URI, style id and package id are shared by every instance of this
     * activity and read directly by the static handler class; onCreate overwrites them on each
     * launch.
     */
    public static Uri mImgUri;
    private static long mStyleId;

    private TitleBar mTitleBar;

    private GLImageView mGLImageView;// opengl view
    private ControlPointsView mControlView;

    /**
     * Index into FilterHelper's filter list of the last tapped filter, or -1 for none; the handler
     * replays it through addFilter after the base image or the hair texture reloads.
     */
    private int mFilterTypeIndex = -1;
    /**
     * Color applied to the current style; ColorType.DEFAULT with color and map ids -1 means
     * uncolored, and these ids go into every style-detail request.
     */
    private ColorInfo mCurrentColor = null;
    /**
     * Package whose styles are listed; 0 when the launching screen supplies none.
     */
    private static long mPackageId = 0; // default ID
    private String mPackageName = "";

    private FilterHelper mFilterHelper = null;
    private ChangeColorHelper mColorHelper = null;
    private HairStyleCacheHelper mHairStyleHelper = null;

    /**
     * Shared hair state read by the GL program and changed by gestures, style loads and contour
     * results.
     */
    HairDataCache mHairData = null;
    private SimpleGLImageProgram mProgram = null;

    private View mBtnHairColor;
    private View mBtnHairStyle;
    private View mBtnAdjustOutline;
    private View mBtnFilter;
    private View mFilterView = null;
    private View mColorView = null;
    private View mHairStyleView = null;
    private View mGuideView;
    private TextView mTvPackageName;

    private HorizontalListView mHlvFilters = null;
    private GridView mHlvColors = null;
    private HorizontalListView mHlvStyles = null;
    private ColorAdapter mColorAdapter = null;
    private HairStyleAdapter mHairStyleAdapter;
    private List<HairstyleItem> mHairStyleItems = new ArrayList<HairstyleItem>();
    private View hair_control_panel;


    /**
     * Reference points passed in by the launching screen; selecting a style restores mHairData to
     * these, and they are saved across recreation.
     */
    private float[] mScreenRef;
    /**
     * Pixel size of the loaded base image, 0 until the load-success message sets it; control
     * points are stored in these pixels and divided by them to give ControlPointsView its 0..1
     * fractions.
     */
    private float mBaseImgWidth = 0;
    private float mBaseImgHeight = 0;
    private View more_showstyle_before;
    private View more_showstyle_next;
    private View more_showstyle_back;
    private View more_hairstyle;
    private ViewPager style_viewpager;
    private PopupWindow viewpager_layoutPop;
    /**
     * Back-view image paths of the current style from the package manager; they feed the popup
     * pager and bound its next and previous arrows.
     */
    private ArrayList<String> backImgPath;
    private int screenWidth;
    private int screenHeight;
    private View more_hair_bg;
    private TextView toast_text;
    private View inflate;
    private File imageFileByThere;
    protected boolean isSelectStyle;

    /**
     * Set in onDestroy so handler messages that arrive late stop touching views.
     */
    private boolean mIsActivityDestroyed = false;
    /**
     * True while the activity has a window; loading dialogs are shown only then, since a dialog
     * needs the window to attach to.
     */
    private boolean mIsActivityAttachedToWindow = false;
    private View more_show_panel;

    private  ImageView mStyleBackView = null;
    private Button mToggleFrontBackBtn = null;

    /**
     * Whether mStyleBackView is showing; flipped by the front/back toggle button.
     */
    private boolean inBackMode = false;


    private ImageView hair_romote;
    /**
     * Toggled by the hair_romote button; onRotated applies rotation gestures only while it is
     * true.
     */
    private boolean isRomote = false;

    /**
     * Opens the editor for a package with no preselected style by delegating with style id 0, a
     * null second URI and mirror package id 0.
     */
    public static void start(Activity activity, Uri imgUri,
            float[] screenRefPoints , long packageId) {

        start(activity, imgUri, null, 0L, packageId, screenRefPoints, 0L);
    }

    /**
     * Puts the image in the intent data and the style, reference points, package and mirror
     * package in extras, then finishes the calling activity so it leaves the back stack.
     */
    public static void start(Activity activity, Uri imgUri, Uri orUrl,
            long styleId, long packageId, float[] screenRefPoints, long packageIdFromMirror) {
        Log.i("huo", "start EditActivity");
        Intent intent = new Intent(activity, HairFilterActivity.class);
        intent.setData(imgUri);
        intent.putExtra(EXTRA_STYLE_ID, styleId);
        intent.putExtra(EXTRA_SCREEN_REF, screenRefPoints);
        intent.putExtra(EXTRA_PACKAGE_ID, packageId);
        intent.putExtra(EXTRA_PACKAGE_FORMIRROR_ID, packageIdFromMirror);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Launches with package 0 and the given style; overridePendingTransition runs after
     * startActivity and finish so the slide animation applies to this switch.
     */
    public static void start(Activity context, Uri imgUri,
            long styleId , float[] screenRefPoints) {

        Intent intent = new Intent(context, HairFilterActivity.class);
        intent.setData(imgUri);
        intent.putExtra(EXTRA_STYLE_ID, styleId);
        intent.putExtra(EXTRA_SCREEN_REF, screenRefPoints);
        intent.putExtra(EXTRA_PACKAGE_ID, 0L);

        LOGD("start : >>>>> " + Arrays.toString(screenRefPoints));

        context.startActivity(intent);
        context.finish();
        context.overridePendingTransition(R.anim.activity_bottom_in,
                R.anim.activity_left_out);
    }

    /**
     * Reads launch data from the intent, lets a saved bundle override it, and finishes at once if
     * no image URI is known; otherwise it builds the helpers and views and opens the filter panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d("onCreate-------------");
        this.mIsActivityDestroyed = false;
        isSelectStyle = false;
        mCurrentColor  = new ColorInfo(0,ColorType.DEFAULT,-1,-1);

        Intent intent = getIntent();
        if (intent != null) {
            mImgUri = intent.getData();
            mStyleId = intent.getLongExtra(EXTRA_STYLE_ID, 0);
            mScreenRef = intent.getFloatArrayExtra(EXTRA_SCREEN_REF);
            mPackageId = intent.getLongExtra(EXTRA_PACKAGE_ID, 0);
        }

        // On recreation the bundle values replace the intent's; a missing package id falls back to
        // 0.
        if (savedInstanceState != null) {
            String uriStr = savedInstanceState.getString(KEY_IMG_URI);
            mImgUri = Uri.parse(uriStr);
            mStyleId = savedInstanceState.getLong(KEY_STYLE_ID);
            mScreenRef = savedInstanceState.getFloatArray(KEY_SCREEN_REF);
            mPackageId = savedInstanceState.getLong(KEY_PACKAGE_ID, 0);
        }
        Logger.d("edit-------------");

        // With no image there is nothing to edit, so no helpers or views are built.
        if (mImgUri == null) {
            finish();
        } else {
            LOGD("get screen ref " + Arrays.toString(mScreenRef));

            // These must exist before initUI, which builds the GL program over mHairData and binds
            // the filter, color and style adapters to their lists; the handler is created here on
            // the UI thread, so its messages are delivered there.
            mHandler = new HairStyleEditorHandler(this);
            mHairData = new HairDataCache(this);
            mHairData.setRefPoints(mScreenRef);
            mFilterHelper = new FilterHelper(this);
            mColorHelper = new ChangeColorHelper(this);
            mColorAdapter = mColorHelper.getColorAdapter();
            mHairStyleHelper = new HairStyleCacheHelper(this);
            mHairStyleAdapter = new HairStyleAdapter(this);

            initUI();
            initListeners();


            // Starts with only the filter panel open and its button selected; hideControlPanels
            // also hides more_show_panel, so it is shown again here.
            unselectAllBtns();
            hideControlPanels();

            more_show_panel.setVisibility(View.VISIBLE);
            mFilterView.setVisibility(View.VISIBLE);
            mBtnFilter.setSelected(true);

            hair_control_panel.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the URI as a string together with the ids and reference points so onCreate can restore
     * them; a null URI is not written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            if (mImgUri != null) {
                outState.putString(KEY_IMG_URI, mImgUri.toString());
            }
            outState.putLong(KEY_STYLE_ID, mStyleId);
            outState.putLong(KEY_PACKAGE_ID, mPackageId);
            outState.putFloatArray(KEY_SCREEN_REF, mScreenRef);
        }
    }

    /**
     * Window attachment is tracked for the loading-dialog guards in onResume and the handler.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        mIsActivityAttachedToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mIsActivityAttachedToWindow = false;
    }


    /**
     * Marks the activity destroyed so pending handler messages are ignored, then dismisses the
     * shared TipsDialog singleton, which could otherwise remain showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mIsActivityDestroyed = true;
        TipsDialog.getInstance().dismiss();


    }

    /**
     * Registers as hair-data observer, resumes the control and GL views, shows a loading dialog if
     * attached, and starts an async load of the base image into the GL view; the handler's
     * load-success case then records the image size and fetches the style detail. Because this
     * runs on every resume, the base image is reloaded each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LOGD("onResume >>>>>>>>>>>>>>>>>>>>>> ");
        mHairData.onResume();
        mHairData.setHairDataObserver(this);
        mControlView.onResume();
        mGLImageView.onResume();
        mGLImageView.requestRender();
        if (mIsActivityAttachedToWindow) {
            TipsDialog.getInstance().showProcess(this,
                    R.drawable.tips_loading,
                    getString(R.string.loading_img),
                    true);
        }

        new LoadImgForGLImgViewTask(mImgUri, mGLImageView, mHandler).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // release the resources of image
        mHairData.setHairDataObserver(null);
        // The observer is removed first so no render requests come in while paused; the program is
        // then released through queueEvent because GL objects belong to the GL thread's context,
        // and only after that is the GL view paused.
        mHairData.onPause();
        mControlView.onPause();
        mGLImageView.queueEvent(new Runnable() {

            @Override
            public void run() {
                mProgram.release();
            }

        });
        mGLImageView.onPause();
        LOGD("onPause -------------->   ");
    }

    /**
     * Refills the style list from package mPackageId and shows the package name; the list is
     * cleared and refilled in place and then handed to the adapter, which is told to redraw.
     */
    private void updateHairPack() {
        mHairStyleItems.clear();
        HairstylePackage pack = MagicHairApp.getHairPackageManager()
                .getPackage(mPackageId);

        mHairStyleItems.addAll(pack.getStyles());
        mHairStyleAdapter.setHairStyleItems(mPackageId, mHairStyleItems);
        mHairStyleAdapter.notifyDataSetChanged();

        mPackageName = pack.getPackageName();
        mTvPackageName.setText(mPackageName);
    }

    /**
     * requestWindowFeature has to come before setContentView, or Android throws; the method then
     * binds views, attaches a SimpleGLImageProgram over mHairData to the GL view and sets the list
     * adapters.
     */
    @Override
    protected void initUI() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hair_filter);

        // define title bar
        mTitleBar = (TitleBar) findViewById(R.id.hair_editor_title_bar);
        // Title shown in the title bar.
        mTitleBar.setTitle("滤镜");
        mTitleBar.setPreBtnRes(R.drawable.icon_back);

        // The program draws from mHairData, which is why onCreate builds mHairData before calling
        // initUI.
        mProgram = new SimpleGLImageProgram(mHairData);
        mGLImageView = (GLImageView) findViewById(R.id.hair_editor_gl_view);
        mGLImageView.setupRendererWithProgram(mProgram);

        mControlView = (ControlPointsView) findViewById(R.id.hair_editor_gesture);

        mBtnHairColor = findViewById(R.id.hair_color);
        mBtnHairStyle = findViewById(R.id.hair_style);
        mBtnAdjustOutline = findViewById(R.id.hair_adjust_outline);
        mBtnFilter = findViewById(R.id.hair_filter);
        hair_control_panel = findViewById(R.id.hair_control_panel);

        mFilterView = findViewById(R.id.hair_editor_filter_panel);
        mHlvFilters = (HorizontalListView) mFilterView
                .findViewById(R.id.filters);
        mHlvFilters.setAdapter(mFilterHelper.getFilterAdapter());

        mColorView = findViewById(R.id.hair_color_panel);
        mHlvColors = (GridView) mColorView.findViewById(R.id.hair_color_list);
        mHlvColors.setAdapter(mColorAdapter);

        mHairStyleView = findViewById(R.id.hair_style_panel);
        mHairStyleView.setVisibility(View.GONE);
        mHlvStyles = (HorizontalListView) findViewById(R.id.hair_style_list);
        mHlvStyles.setAdapter(mHairStyleAdapter);
        mTvPackageName = (TextView) mHairStyleView
                .findViewById(R.id.hair_style_tag_select_btn);

        mGuideView = findViewById(R.id.hair_editor_guide);
        unselectAllBtns();

        mStyleBackView = (ImageView)findViewById(R.id.hair_editor_style_back_view);
        mToggleFrontBackBtn = (Button)findViewById(R.id.hair_editor_style_toggle_btn);
        more_show_panel = findViewById(R.id.more_show_panel);

        more_hair_bg = findViewById(R.id.more_hair_bg);
        View hair_style_cache_btn = findViewById(R.id.hair_style_cache_btn);
        // Opens the style center for a result; the chosen package and style come back under
        // REQUEST_CODE_STYLE_CENTER.
        hair_style_cache_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HairFilterActivity.this,HairStyleCenterActivity.class);
                startActivityForResult(intent, REQUEST_CODE_STYLE_CENTER);
            }
        });


        more_hairstyle = findViewById(R.id.more_hairstyle);
        hair_romote = (ImageView) findViewById(R.id.hair_romote);

        // Custom toast layout inflated once; only its text view is looked up.
        inflate = getLayoutInflater().inflate(R.layout.hair_toash_layout, null, false);
        toast_text = (TextView) inflate.findViewById(R.id.toast_text);
        showMoreStrleHair();
    }

    /**
     * Builds the back-view popup: a ViewPager with previous, next and back controls inside a
     * focusable PopupWindow, created here at size 0x0 and given its real size when shown.
     */
    private void showMoreStrleHair() {
        View viewpager_layout = getLayoutInflater().inflate(R.layout.hair_viewpager, null, false);
        style_viewpager = (ViewPager) viewpager_layout.findViewById(R.id.style_viewpager);
        more_showstyle_before = viewpager_layout.findViewById(R.id.more_showstyle_before);
        more_showstyle_before.setVisibility(View.INVISIBLE);
        more_showstyle_next = viewpager_layout.findViewById(R.id.more_showstyle_next);
        more_showstyle_back = viewpager_layout.findViewById(R.id.more_showstyle_back);

        // 下一页的监听器
        more_showstyle_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activityManager.resetTimer();
                // Moves one page forward unless already on the last index, backImgPath.size() - 1;
                // nothing happens while backImgPath is null.
                int currentItem = style_viewpager.getCurrentItem();
                if (backImgPath != null&& backImgPath.size()-1==currentItem) {
                    // already on the last page
                } else if(backImgPath!=null){
                    style_viewpager.setCurrentItem(currentItem + 1);
                }

            }
        });
        // 上一页的监听器
        more_showstyle_before.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activityManager.resetTimer();
                // Moves one page back unless already on page 0.
                int currentItem = style_viewpager.getCurrentItem();
                if (backImgPath != null && 0 == currentItem) {
                    // already on the first page
                } else if(backImgPath!=null){
                    style_viewpager.setCurrentItem(currentItem - 1);
                }
            }
        });
        // 返回图标
        more_showstyle_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activityManager.resetTimer();
                if (viewpager_layoutPop != null && viewpager_layoutPop.isShowing()) {
                    viewpager_layoutPop.dismiss();
                }
            }
        });
        backImgPath = new ArrayList<String>();



        // Keeps the arrows in step with the page: previous is hidden on page 0 and next on the
        // last page; with 3 paths, selecting page 2 shows previous and hides next.
        style_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    more_showstyle_before.setVisibility(View.INVISIBLE);
                } else if(backImgPath!=null){
                    more_showstyle_before.setVisibility(View.VISIBLE);
                }
                if (backImgPath != null && backImgPath.size() - 1 == position) {
                    more_showstyle_next.setVisibility(View.INVISIBLE);
                } else if(backImgPath!=null){
                    more_showstyle_next.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Focusable popup of zero size; onClick's update call gives it its real dimensions after
        // showAtLocation.
        viewpager_layoutPop = new PopupWindow(viewpager_layout, 0, 0, true);
        // On dismiss, the pager goes back to page 0 with first-page arrows, and the more-hairstyle
        // button and background hidden while the popup was open are restored.
        viewpager_layoutPop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                //恢复更多发型图标
                style_viewpager.setCurrentItem(0);
                more_showstyle_next.setVisibility(View.VISIBLE);
                more_showstyle_before.setVisibility(View.INVISIBLE);
                more_hairstyle.setVisibility(View.VISIBLE);
                more_hair_bg.setVisibility(View.INVISIBLE);
                more_hairstyle.setEnabled(true);
            }
        });

    }

    /**
     * Clears button selection, hides each control panel that is visible plus more_show_panel, and
     * returns true only if at least one panel was visible; callers then reopen the panel they
     * want.
     */
    private boolean hideControlPanels() {
        boolean hided = false;
        //hide the buttons' status
        unselectAllBtns();

        if (mFilterView.getVisibility() == View.VISIBLE) {
            mFilterView.setVisibility(View.GONE);
            hided = true;
        }

        if (mColorView.getVisibility() == View.VISIBLE) {
            mColorView.setVisibility(View.GONE);
            hided = true;
        }

        if (mHairStyleView.getVisibility() == View.VISIBLE) {
            mHairStyleView.setVisibility(View.GONE);
            hided = true;
        }

        if (mFilterView.getVisibility() == View.VISIBLE) {
            mFilterView.setVisibility(View.GONE);
            hided = true;
        }


        more_show_panel.setVisibility(View.INVISIBLE);

        return hided;
    }

    /**
     * Registers this activity as the click, navigation, point, layout and gesture listener and
     * adds inline handlers; most of them first reset activityManager's timer.
     */
    @Override
    protected void initListeners() {
        mHairStyleView.setOnClickListener(this);
        more_hairstyle.setOnClickListener(this);
        hair_romote.setOnClickListener(this);
        mTitleBar.setOnNavigationListener(this);
        mBtnHairColor.setOnClickListener(this);
        mBtnHairStyle.setOnClickListener(this);
        mBtnAdjustOutline.setOnClickListener(this);
        mBtnFilter.setOnClickListener(this);

        mControlView.setOnPointChangedListener(this);
        mGLImageView.setOnLayoutParamsChangeListener(this);

        mControlView.setOnScaleListener(this);
        mControlView.setOnMoveListener(this);
        mControlView.setOnRotateListener(this);

        // Returns false so the touch still reaches the control view's own gesture handling after
        // the timer reset.
        mControlView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activityManager.resetTimer();
                return false;
            }
        });

        mGuideView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activityManager.resetTimer();
                mGuideView.setVisibility(View.GONE);
            }
        });

        // Switches between front and back view; each switch to the back view reloads backImgPath
        // for the current package and style before the label changes.
        mToggleFrontBackBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activityManager.resetTimer();
                if (inBackMode) {
                    mStyleBackView.setVisibility(View.INVISIBLE);
                    mToggleFrontBackBtn.setText(R.string.hair_editor_show_back_view);
                } else {
                    mStyleBackView.setVisibility(View.VISIBLE);
                    backImgPath = MagicHairApp.getHairPackageManager().getHairstyleBackImg(mPackageId, mStyleId);
                    mToggleFrontBackBtn.setText(R.string.hair_editor_show_front_view);
                }

                inBackMode = !inBackMode;
            }
        });

        // Tapping a style shows a loading dialog and restores the launch reference points. A
        // posted runnable then marks the item selected, shows the more-hairstyle button only when
        // the style has extra display images, resets the color and requests the style detail,
        // which comes back as msg_get_style_detail_success.
        mHlvStyles.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                activityManager.resetTimer();
                isSelectStyle=true;
                if (mIsActivityAttachedToWindow) {
                    TipsDialog.getInstance().showProcess(
                            HairFilterActivity.this,
                            R.drawable.tips_loading,
                            getString(R.string.loading_img),
                            true);
                }
                // Restores the launch reference points, so contour edits made for the previous
                // style are dropped.
                mHairData.setRefPoints(mScreenRef);

                MagicHairApp.getUiHander().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHairStyleAdapter != null) {
                            mHairStyleAdapter.setSelected(position);
                            View view = mHlvStyles.getSelectedView();
                            if (view != null) {
                                view.setSelected(true);
                                mHairStyleAdapter.setLastSelectedView(view);
                            }

                        }

                        HairstyleItem item = (HairstyleItem) mHlvStyles.getItemAtPosition(position);
                        List<String> moreDisplay = item.getMoreDisplay();

                        if (moreDisplay!=null&&moreDisplay.size()>0) {
                            more_hairstyle.setVisibility(View.VISIBLE);
                        }else {
                            more_hairstyle.setVisibility(View.GONE);
                        }
                        hair_romote.setVisibility(View.VISIBLE);

                        mStyleId = item.getStyleId();
                        mHairData.onResume();
                        // Style id 0 means no style; only a real id resets to the uncolored state
                        // (ids -1, no color selected) and triggers a detail request.
                        if (mStyleId != 0x00000000) {
                            mCurrentColor = new ColorInfo(0, ColorType.DEFAULT, -1, -1);
                            if (mColorAdapter != null) {
                                mColorAdapter.setSelected(-1);
                                mColorAdapter.notifyDataSetChanged();
                            }

                            LOGD("~~~~~~~~~~~~~~~~~~start to get hair style detail~~~~~~~~~~~~~~~~~~");
                            mHairStyleHelper.getHairStyleDetail(
                                    mPackageId,
                                    mStyleId,
                                    mCurrentColor.getColorId(),
                                    mCurrentColor.getMapId(),
                                    mHandler);
                        }
                    }
                });
            }
        });

        // Coloring needs a selected style, otherwise a hint toast is shown; a color whose type is
        // INVALID is selected in the list but triggers no reload.
        mHlvColors.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                    long id) {
                activityManager.resetTimer();
                MagicHairApp.getUiHander().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStyleId != 0x00000000) {
                            if (mColorAdapter != null) {
                                mColorAdapter.setSelected(position);
                                mColorAdapter.notifyDataSetChanged();
                            }

                            mCurrentColor = mColorHelper
                                    .getColorInfoByIndex(position);
                            if (!ColorType.INVALID.equals(mCurrentColor
                                    .getColorType())) {
                                changeColor(mCurrentColor);
                            }
                        } else {
                            UiUtils.toastMessage(HairFilterActivity.this,
                                    R.string.hair_style_select_style_hint);
                        }

                    }
                });
            }

        });

        // Remembers the tapped index so the handler can rebuild the filter after later reloads,
        // then applies it and keeps the list on that item.
        mHlvFilters.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                    long id) {
                activityManager.resetTimer();
                MagicHairApp.getUiHander().post(new Runnable() {
                    public void run() {
                        mFilterTypeIndex = position;
                        FilterType type = mFilterHelper.getFilterType(position);
                        addFilter(type);
                        mHlvFilters.setSelection(position);
                    }
                });
            }
        });
    }

    /**
     * Clears the selected look of all four toolbar buttons.
     */
    private void unselectAllBtns() {
        mBtnHairColor.setSelected(false);
        mBtnHairStyle.setSelected(false);
        mBtnAdjustOutline.setSelected(false);
        mBtnFilter.setSelected(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A package id of -1 means nothing was chosen and the result is ignored. A style id of
            // -1 picks the package's first style; otherwise the matching id is searched, and if
            // none matches hairstyleItem stays null and the more-hairstyle button is hidden. For
            // example packId 5 with style -1 takes styles.get(0) and adopts its id.
            case REQUEST_CODE_STYLE_CENTER:
                if (resultCode==RESULT_OK&&data!=null) {
                    long packId   	 = data.getLongExtra(HairFilterActivity.EXTRA_PACKAGE_ID, (long)-1);
                    mStyleId   	 = data.getLongExtra(HairFilterActivity.EXTRA_STYLE_ID, (long)-1);
                    System.out.println("mStyleId ==="+mStyleId);
                    if (packId!=-1) {
                        mPackageId = packId;
                        HairstylePackage pack = MagicHairApp.getHairPackageManager().getPackage(mPackageId);
                        List<HairstyleItem> styles = pack.getStyles();

                        HairstyleItem hairstyleItem = null;
                        if (mStyleId!=-1) {
                            for (int i = 0; i < styles.size() ; i++) {
                                HairstyleItem hairstyleItem1 = styles.get(i);
                                if (hairstyleItem1.getStyleId()==mStyleId) {
                                    hairstyleItem = hairstyleItem1;
                                    break;
                                }
                            }
                        }else {
                            hairstyleItem = styles.get(0);
                            mStyleId = hairstyleItem.getStyleId();
                        }

                        updateHairPack();

                        List<String> moreDisplay = null;
                        if (hairstyleItem!=null) {
                             moreDisplay =hairstyleItem.getMoreDisplay();
                        }
                        if (moreDisplay!=null&&moreDisplay.size()>0) {
                            more_hairstyle.setVisibility(View.VISIBLE);
                        }else {
                            more_hairstyle.setVisibility(View.GONE);
                        }

                        // A real style resets the color to default; the style detail itself is not
                        // requested in this branch.
                        if (mStyleId != 0x00000000) {
                            mCurrentColor  = new ColorInfo(0,ColorType.DEFAULT,-1,-1);
                            if (mColorAdapter != null) {
                                mColorAdapter.setSelected(-1);
                                mColorAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }
                break;
        case REQUEST_CODE_HAIR_POS_ADJUST:
            if(resultCode == RESULT_OK){
                copyDataFormPositionAdjustResult(data);
            }
            break;
        // The contour editor returns new reference points.
        case REQUEST_CODE_HAIR_CONTOUR_ADJUST:
                if(resultCode == RESULT_OK){
                    updateRefPoints(data);
                }
                break;

        // A newly picked image restarts the flow at the contour confirm screen with the current
        // style, and this editor closes.
        case REQUEST_CODE_CAMERA:
        case REQUEST_CODE_LOCAL:
            if(resultCode == RESULT_OK && data != null && null != data.getData()){
                HairContourConfirmActivity.start(this, data.getData(), mStyleId);
                finish();
            }
            break;
        case REQUEST_CODE_THREE_CAMERA:
            if (resultCode == RESULT_OK) {
                PhotoEditActivity.start(HairFilterActivity.this,Uri.fromFile(imageFileByThere));
                finish();
            }
            break;
        default:
            break;

        }
    }

    private void copyDataFormPositionAdjustResult(Intent data){
    }
    /**
     * Reads edited reference points from the "ref_points" extra; when present, the old control
     * points are cleared before the new references are set, and when absent the hair data is left
     * as it was.
     */
    private void updateRefPoints(Intent data){
        float[] refPoints = data.getFloatArrayExtra("ref_points");
        if(refPoints != null){
            mHairData.clearControlPoints();
            mHairData.setRefPoints(refPoints);
        }
    }

    /**
     * The home menu item closes the screen; other items go to the default handling.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onMenuItemSelected(featureId, item);
        }
        return result;
    }

    /**
     * Handles toolbar and panel buttons; each panel button toggles, so tapping the button of the
     * open panel only hides panels, while tapping another hides all and opens its own.
     */
    @Override
    public void onClick(View v) {
        activityManager.resetTimer();
        switch (v.getId()) {
            case R.id.more_hairstyle :
                //更多发型
                backImgPath = MagicHairApp.getHairPackageManager().getHairstyleBackImg(mPackageId, mStyleId);
                if (backImgPath!=null&&backImgPath.size()<2) {
                    more_showstyle_next.setVisibility(View.INVISIBLE);
                }
                style_viewpager.setAdapter(new MyPagerAdapter(backImgPath));

                if (backImgPath != null && !backImgPath.isEmpty()) {
                    Toast.makeText(getApplicationContext(), backImgPath.get(0), Toast.LENGTH_LONG).show();
                }

                if (viewpager_layoutPop != null) {
                    if (!viewpager_layoutPop.isShowing()) {

                        // Shows the popup centered over the control view, then resizes it to full
                        // screen width and half height; a 1080x1920 display gives a 1080x960
                        // popup.
                        viewpager_layoutPop.showAtLocation(mControlView, Gravity.CENTER, 0, 0);
                        viewpager_layoutPop.setOutsideTouchable(true);
                        screenWidth = getResources().getDisplayMetrics().widthPixels;
                        screenHeight = getResources().getDisplayMetrics().heightPixels;
                        viewpager_layoutPop.update(0, 0, screenWidth, screenHeight/2);
                    }
                }
                more_hair_bg.setVisibility(View.VISIBLE);
                more_hairstyle.setVisibility(View.INVISIBLE);
                break;
            case R.id.hair_romote:
                // Flips the rotation flag read by onRotated and swaps the button icon to match.
                isRomote = !isRomote;
                if (isRomote) {
                    hair_romote.setImageResource(R.drawable.a_hair_rotote);
                }else {
                    this.hair_romote.setImageResource(R.drawable.hair_romote_r);
                }
                break;
            case R.id.hair_adjust_outline:
                unselectAllBtns();
                hideControlPanels();
            	// Opens the contour editor with the image, the current hair contour serialized to
            	// JSON from the reference points, and the current color and map ids; the edited
            	// points return under REQUEST_CODE_HAIR_CONTOUR_ADJUST.
            	HairContourEditorActivity.startForResult(    		
                   this, 
                   REQUEST_CODE_HAIR_CONTOUR_ADJUST, 
                   mImgUri, 
                   JSON.toJSONString(RefPoints.parse(mHairData.getRefPoints()).getHairContour()),
                   mCurrentColor.getColorId(),
                   mCurrentColor.getMapId());               	
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
            	break;
            case R.id.hair_color:
                if (mColorView.getVisibility() == View.VISIBLE) {
                    hideControlPanels();
                } else {
                    unselectAllBtns();
                    hideControlPanels();
                    mColorView.setVisibility(View.VISIBLE);
                    more_show_panel.setVisibility(View.VISIBLE);
                    mBtnHairColor.setSelected(true);
                }
                break;
            case R.id.hair_style:
                if (mHairStyleView.getVisibility() == View.VISIBLE) {
                    hideControlPanels();

                } else {
                    unselectAllBtns();
                    hideControlPanels();
                    mHairStyleView.setVisibility(View.VISIBLE);
                    mBtnHairStyle.setSelected(true);
                }
                break;

            case R.id.hair_filter:
                if (mFilterView.getVisibility() == View.VISIBLE) {
                    hideControlPanels();
                } else {
                    unselectAllBtns();
                    hideControlPanels();
                    more_show_panel.setVisibility(View.VISIBLE);
                    mFilterView.setVisibility(View.VISIBLE);
                    mBtnFilter.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs through Logger under this class's TAG.
     */
    private static void LOGD(String logMe) {
        Logger.d(TAG, logMe);
    }

    /**
     * Shows a progress dialog and requests the style detail again with mCurrentColor's color and
     * map ids, which the caller has just set; the reply goes through the same handler path as a
     * style load.
     */
    private void changeColor(ColorInfo colorInfo) {
        TipsDialog.getInstance().showProcess(HairFilterActivity.this, R.drawable.tips_loading,getString(R.string.changing_color),true);
        mHairStyleHelper.getHairStyleDetail(
                mPackageId,
                mStyleId,
                mCurrentColor.getColorId(),
                mCurrentColor.getMapId(),
                mHandler);
    }

    /**
     * Rebuilds the filter chain on the GL thread. Renderers are made for the filter type at the GL
     * view's current width and height, the program's previous renderers are cleared and the new
     * ones added, so filters replace each other. A redraw is then requested back on the UI thread.
     */
    private void addFilter(final FilterType filterType) {
        mGLImageView.queueEvent(new Runnable() {
            @Override
            public void run() {
                List<BaseGLRenderer> renderers = FilterFactory.
                        getRenderersByFilterCode(HairFilterActivity.this,
                                filterType,
                                mGLImageView.getWidth(), mGLImageView.getHeight());
                mProgram.clearFilterRenderers();
                for (BaseGLRenderer renderer : renderers) {
                    mProgram.addFilterRenderer(renderer);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mGLImageView != null) {
                            mGLImageView.requestRender();
                        }
                    }
                });
            }

        });
    }

    /**
     * Any change to the hair data triggers a redraw.
     */
    @Override
    public void onHairDataChanged(HairDataCache hairData) {
        if (mGLImageView != null) {
            mGLImageView.requestRender();
        }
    }

    /**
     * Converts the dragged point from view fractions to base-image pixels, so (0.5, 0.25) on an
     * 800x600 image becomes (400, 150). It then reads a square of rendered pixels around the point
     * for the control view's magnifier.
     */
    @Override
    public void onPointChanged(int index, final PointF point) {
        if (mHairData != null) {
            mHairData.updateControlPoint(
                    index,
                    point.x * mBaseImgWidth,
                    point.y * mBaseImgHeight);
            if (mGLImageView != null &&
                    mGLImageView.getWidth() > 0 &&
                    mGLImageView.getHeight() > 0) {
            	// size of the magnified area read around the touched point
            	int width = this.getWindowManager().getDefaultDisplay().getWidth();
            	// The square's side is two fifths of the display width, or of the GL view width if
            	// the display reports 0; a 1080 px display gives 432.
            	final int texSize = width <=0 ? 
            			mGLImageView.getWidth() * 2 / 5 : width * 2 / 5;
                final SimpleGLImageProgram program = mProgram;

                // Centers the square on the point. y is flipped with 1 - y, so top is measured
                // from the bottom edge: y 0.25 in a 1000 px view with side 432 gives 750 - 216 =
                // 534.
                final int left  = (int) (point.x * mGLImageView.getWidth() - texSize / 2);
                final int top   = (int) ((1.0f - point.y) * mGLImageView.getHeight() - texSize / 2);
                final ControlPointsView finalView = mControlView;
                
                // Before Honeycomb the pixels come from the renderer's sub-texture request; on
                // later versions readImage runs on the GL thread. In both cases the pixels are
                // handed to the control view on the UI thread.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                	mGLImageView.requestSubTex(
                			left, 
                			top,
                			texSize,
                			texSize,
                			new GLImageViewRenderer.OnReadSubTexListener() {
							@Override
							public void onSubTexRead(final int[] pixels) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										
										if (finalView != null) {
											finalView.setSubTex(pixels,texSize,texSize);											
										}
									}									
								});								
							}                		
                			});
                } 
                else {
                	mGLImageView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (program != null) {
                                final int[] pixels = program.readImage(
                                		left, 
                                		top, 
                                		texSize,
                                		texSize);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finalView != null) {
                                        	mControlView.setSubTex(pixels, texSize, texSize);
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
     * Passes the GL view's new layout width and height to the control view so its point mapping
     * follows the size of the displayed image.
     */
    @Override
    public void onLayoutChanged(View view, LayoutParams params) {
        if (mControlView != null) {
            Logger.d("huo","------------params.width   =  "+params.width +"    params.height   = "+params.height);
            mControlView.initTextureInfo(params.width, params.height);
            mControlView.invalidate();
        }
    }

    /**
     * Control points are stored as interleaved x, y pixel pairs, and each pair is divided by the
     * base image size; [400, 150, 200, 300] on 800x600 gives (0.5, 0.25) and (0.25, 0.5). An odd
     * trailing value is skipped.
     */
    private void updateControlPoints() {
        float[] ctrlPts = mHairData.getControlPoints();
        int size = ctrlPts.length / 2;
        List<PointF> points = new ArrayList<PointF>();

        for (int i = 0; i < size; ++i) {
            PointF point = new PointF(
                    ctrlPts[i * 2] / mBaseImgWidth,
                    ctrlPts[i * 2 + 1] / mBaseImgHeight
            );

            points.add(point);
        }

        mControlView.setPoints(points);
    }

    /**
     * Scales the hair only while control points are enabled, which the hair-item-updated message
     * turns on, then pushes the scaled points to the view.
     */
    @Override
    public void onScaled(float scale) {
        if (mHairData != null && mControlView.isCtrlPtsEnabled()) {
            mHairData.scale(scale);

            if (mHairData.getControlPoints() != null) {
                updateControlPoints();
            }
        }else {
            mControlView.isCtrlPtsEnabled();
        }
    }

    /**
     * Also requires the static ControlPointsView.isHairPosition flag; the offsets are truncated to
     * whole ints before translating.
     */
    @Override
    public void onMove(float x, float y) {
        if (mHairData != null && mControlView.isCtrlPtsEnabled() && ControlPointsView.isHairPosition) {
            mHairData.translate((int)x, (int)y);

            if (mHairData.getControlPoints() != null) {
                updateControlPoints();
            }
        }else {
            mControlView.isCtrlPtsEnabled();
        }
    }

    @Override
    public void onRotated(float degree) {
        if (mHairData != null && mControlView.isCtrlPtsEnabled() && isRomote) {
            // 2·degree·π/360 converts degrees to radians; 90 degrees gives about 1.571.
            final float rad = (float) (2.0f * degree * Math.PI / 360.0);

            mHairData.rotate(rad);

            if (mHairData.getControlPoints() != null) {
                updateControlPoints();
            }
        }
    }

    /**
     * Receives results from image loading, style list and style detail requests and GL texture
     * updates. It holds the activity weakly and skips each case once the activity is gone or
     * destroyed.
     */
    static class HairStyleEditorHandler extends Handler {
        private WeakReference<HairFilterActivity> mActivity = null;

        public HairStyleEditorHandler(HairFilterActivity activity) {
            this.mActivity = new WeakReference<HairFilterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final HairFilterActivity activity = mActivity.get();

            switch (msg.what) {
            case MSG_HAIR_ITEM_UPDATED:
                if (activity != null && !activity.mIsActivityDestroyed) {
                	TipsDialog.getInstance().dismiss();
                    final HairDataCache hairDataCache = activity.mHairData;
                    final float imgWidth = activity.mBaseImgWidth;
                    final float imgHeight = activity.mBaseImgHeight;

                    // Maps the pixel control points to fractions as in updateControlPoints,
                    // enables them so gestures take effect, and reapplies the chosen filter to the
                    // new texture.
                    if (hairDataCache != null) {
                        final float[] ctrlPts = hairDataCache.getControlPoints();
                        int size = ctrlPts.length / 2;
                        List<PointF> points = new ArrayList<PointF>();

                        for (int i = 0; i < size; ++i) {
                            PointF point = new PointF(
                                    ctrlPts[i * 2] / imgWidth,
                                    ctrlPts[i * 2 + 1] / imgHeight
                            );

                            points.add(point);
                        }
                        System.out.println("points = "+points);
                        activity.mControlView.setPoints(points);
                        activity.mControlView.setCtrlPtsEnabled(true);

                        if (activity.mFilterTypeIndex != -1) {
                            activity.addFilter(activity.mFilterHelper.getFilterType(activity.mFilterTypeIndex));
                        }
                    }

                    activity.mGLImageView.requestRender();
                }

                break;
            // arg1 and arg2 carry the base image width and height in pixels; these must be set
            // before any control-point conversion divides by them.
            case R.id.msg_base_image_load_success:
                if (activity != null && !activity.mIsActivityDestroyed) {
                	TipsDialog.getInstance().dismiss();

                    activity.mBaseImgWidth = msg.arg1;
                    activity.mBaseImgHeight = msg.arg2;

                    if (activity.mFilterTypeIndex != -1) {
                        activity.addFilter(activity.mFilterHelper.getFilterType(activity.mFilterTypeIndex));
                    }

                    // Reads the static style and package ids; a non-zero style id starts the
                    // style-detail fetch with the current color.
                    if (mStyleId != 0x00000000) {
                        if (activity.mIsActivityAttachedToWindow) {
                            TipsDialog.getInstance().showProcess(activity,
                                    R.drawable.tips_loading,
                                    activity.getString(R.string.loading_style_detail),
                                    true);
                        }

                        LOGD("~~~~~~~~~~~~~~~~~~start to get hair style detail~~~~~~~~~~~~~~~~~~");
                        activity.mHairStyleHelper.getHairStyleDetail(
                                mPackageId,
                                mStyleId,
                                activity.mCurrentColor.getColorId(),
                                activity.mCurrentColor.getMapId(),
                                activity.mHandler);
                    }
                }

                break;
            // msg.obj holds the fetched style list, copied into the shared list the adapter shows.
            case R.id.msg_get_worklist_success:
                if (activity != null && !activity.mIsActivityDestroyed
                        && msg.obj != null) {
                    activity.mHairStyleItems.clear();
                    activity.mHairStyleItems.addAll((List<HairstyleItem>) msg.obj);
                    activity.mHairStyleAdapter.setHairStyleItems(mPackageId,activity.mHairStyleItems);
                    activity.mHairStyleAdapter.notifyDataSetChanged();
                }

                break;
            // Toasts only when no styles are listed, so a failed refresh keeps an existing list
            // silently.
            case R.id.msg_get_wotklist_failure:
                if (activity != null && !activity.mIsActivityDestroyed
                        && (activity.mHairStyleItems == null || activity.mHairStyleItems.size() == 0)){
                    UiUtils.toastMessage(activity, R.string.hair_style_load_from_server_failed);
                }
                break;
            case R.id.msg_get_style_detail_success:
                if (activity != null && !activity.mIsActivityDestroyed
                        && msg.obj != null) {
                    // Updates the texture and then shows the guide overlay, which appears only on
                    // the first load ever.
                    handleGetStyleDetailSuccess(activity, (HairstyleItem) msg.obj);
                    activity.showGuideView();
                }
                break;
            case R.id.msg_get_style_detail_failure:
                if (activity != null && !activity.mIsActivityDestroyed) {
                	TipsDialog.getInstance().dismiss();
                    UiUtils.toastMessage(activity, R.string.hair_editor_get_style_detail_failed);
                }
                break;

            default:
                break;
            }
        }

        /**
         * Updates the hair texture on the GL thread and only then sends MSG_HAIR_ITEM_UPDATED, so
         * control points are built from the new style's data; the cache is captured when the
         * runnable is created.
         */
        private void handleGetStyleDetailSuccess(final HairFilterActivity activity, final HairstyleItem styleItem) {
            if (activity.mGLImageView != null) {
                activity.mGLImageView.queueEvent(new Runnable() {
                    final HairDataCache hairDataCache = activity.mHairData;

                    @Override
                    public void run() {
                        hairDataCache.updateHairTexture(styleItem);
                        activity.mHandler.sendEmptyMessage(R.id.msg_hair_item_updated);
                    }
                });
            }
        }
    }

    /**
     * Created in onCreate; the image-load task and the style helper post their results to it.
     */
    HairStyleEditorHandler mHandler = null;

    /**
     * Shows the guide overlay only on the first style load: the flag in a private preferences file
     * named after this class defaults to true and is set to false with a synchronous commit.
     */
    private void showGuideView() {
        final SharedPreferences sp = getSharedPreferences(
                HairFilterActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        boolean firstEnterHairEditor = sp.getBoolean(getString(R.string.pref_first_enter_hair_editor), true);

        if (firstEnterHairEditor) {
            sp.edit().putBoolean(getString(R.string.pref_first_enter_hair_editor), false).commit();
            mGuideView.setVisibility(View.VISIBLE);
        } else {
            mGuideView.setVisibility(View.GONE);
        }
    }


    /**
     * The title bar's back action closes the screen with a right-slide animation.
     */
    @Override
    public void onPre() {
        finish();
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    @Override
    public void onNext() {

    }
    /**
     * Pager over back-view image paths, one ImageView per path.
     */
    class MyPagerAdapter extends PagerAdapter{

        private ArrayList<String> backImgPath;


        public MyPagerAdapter(ArrayList<String> backImgPath) {
            super();
            this.backImgPath = backImgPath;
        }

        /**
         * Gives 0 pages for a null or empty list.
         */
        @Override
        public int getCount() {
            int i = 0;
            if (backImgPath!=null&&backImgPath.size()!=0) {
                i = backImgPath.size();
            }
            return i;

        }

        /**
         * instantiateItem returns the ImageView itself, so identity comparison matches pages to
         * their keys.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }
        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            container.removeView((View) object);
        }

        // 给每一个position返回一个界面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Decodes the file at full size if it exists; a missing file still gives an empty
            // ImageView, so the page count stays consistent.
            String path = backImgPath.get(position);
            File imgFile = new File(path);

            ImageView imageView = new ImageView(getApplicationContext());

            if(imgFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageView.setImageBitmap(myBitmap);
            }
            container.addView(imageView);
            return imageView;
        }
    }

    /**
     * Saves a bitmap read out of the GL view to local storage on the thread pool. If the bitmap is
     * null or the save gives no path, it shows a failure toast on the UI thread while the weakly
     * held activity is still alive.
     */
    static class OnBitmapSavedListener implements GLImageViewRenderer.OnBitmapReadOutCompleted {
        volatile WeakReference<HairFilterActivity> mActivity;

        public OnBitmapSavedListener(HairFilterActivity activity) {
            this.mActivity = new WeakReference<HairFilterActivity>(activity);
        }

        @Override
        public void onBitmapReadOutCompleted(final Bitmap bitmap) {
            final HairFilterActivity activity = mActivity.get();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        final String path = ImageUtils.saveBitmapForLocalPath(
                                MagicHairApp.getAppExContext(),
                                bitmap,
                                0,
                                false
                        );
                        // Recycled right after saving, so the bitmap must not be used past this
                        // point.
                        bitmap.recycle();

                        if (path != null) {
                            MagicHairApp.getUiHander().post(new Runnable() {
                                @Override
                                public void run() {
                                    HairFilterActivity activity = mActivity.get();

                                }
                            });
                            return;
                        }
                    }

                    MagicHairApp.getUiHander().post(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = mActivity.get();
                            if (activity != null) {
                                UiUtils.toastMessage(activity, R.string.save_failure);
                            }
                        }
                    });
                }
            });
        }

    }

}
