/*
 * Runs the hair try-on editor. A photo is drawn in a GL image view with a hairstyle texture over
 * it, and a control-point overlay lets the user scale, move, rotate and reshape the hair. On each
 * resume a background task loads the photo and reports its pixel size to the nested handler, which
 * asks the style cache helper for the chosen style's detail. The texture is uploaded on the GL
 * thread, and a follow-up message pushes the hair control points into the overlay as 0..1
 * fractions. The style, colour and filter panels, the extra-angle pager popup and the save dialog
 * all work on the same hair data cache, GL program and static style and package ids. Saving reads
 * the rendered frame back, appends an optional logo strip and writes the result on a pool thread.
 */
package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.evnenor.phone.boss.util.CommonUtil;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the listener for its toolbar buttons, for the overlay's point, scale, move and rotate
 * callbacks, for the GL view's layout changes, for cache data changes and for title-bar
 * navigation, so all of these arrive as methods here.
 */
public class HairStyleEditorActivity extends BaseActivity implements View.OnClickListener,HairDataCache.HairDataObserver,ControlPointsView.OnPointChangedListener,
                                                                     GLImageView.OnLayoutParamsChangeListener,GestureView.OnScaleListener,GestureView.OnMoveListener,
                                                                     GestureView.OnRotateListener, TitleBar.OnNavigationListener{
    private static final String TAG = "HairEditorActivity";

    private TitleBar mTitleBar = null;
    public static Uri mImgUri = null;
    /**
     * Static, so the nested static handler reads it directly and the value outlives this instance;
     * 0 or less means no style has been chosen yet.
     */
    private static long mStyleId = 0L;
    /**
     * Static for the same reason as the style id; it decides which package's styles fill the list
     * and whose back images are looked up.
     */
    private static long mPackageId = 0;
    /**
     * Reference points passed in at start; they are reapplied to the hair data whenever a new
     * style is tapped, so each style is placed against the same points.
     */
    private float[] mScreenRef = null;
    private GLImageView mGLImageView = null;
    private ControlPointsView mControlView = null;
    private View mBtnHairColor = null;
    private View mBtnHairStyle = null;
    private View mBtnAdjustOutline = null;
    private View mBtnFilter = null;
    private View hair_save = null;
    private int mFilterTypeIndex = -1;              // filter type index of FilterType
    private ColorInfo mCurrentColor = null;         // the selected color
    private String mPackageName = "";               // package name
    private FilterHelper mFilterHelper = null;      // used to get filters
    private ChangeColorHelper mColorHelper = null;
    private HairStyleCacheHelper mHairStyleHelper = null;
    /**
     * Shared by the GL program, the handler and the gesture callbacks; it holds the reference
     * points, control points and hair texture that they all act on.
     */
    HairDataCache mHairData = null;                 // hair data cache
    private SimpleGLImageProgram mProgram = null;
    private View mGuideView = null;

    // filter panel
    private View mFilterView = null;
    private View mColorView = null;
    private View mHairStyleView = null;

    // filters list
    private HorizontalListView mHlvFilters = null;
    private GridView mHlvColors = null;
    private HorizontalListView mHlvStyles = null;
    private ColorAdapter mColorAdapter = null;
    private HairStyleAdapter mHairStyleAdapter = null;
    private List<HairstyleItem> mHairStyleItems = new ArrayList<HairstyleItem>();          // The hair style list
    private TextView mTvPackageName = null;
    private float mBaseImgWidth = 0;                        // base image's width, in pixels
    private float mBaseImgHeight = 0;                       // base image's height, in pixels
    private boolean mIsActivityDestroyed = false;   // whether activity is destroyed
    /**
     * Set and cleared by the window attach callbacks; loading dialogs are only shown while this is
     * true.
     */
    private boolean mIsActivityAttachedToWindow = false;

    private ImageView mStyleBackView = null;
    private Button mToggleFrontBackBtn = null;
    /**
     * True while the back view image is visible; the toggle button flips it and its own label
     * together.
     */
    private boolean inBackMode = false;
    
    private static final int REQUEST_CODE_HAIR_POS_ADJUST = 101;     // hair position adjust code
    private static final int REQUEST_CODE_HAIR_CONTOUR_ADJUST = 102; // hair contour code
    private static final int REQUEST_CODE_LOCAL = 103; // choose photo in local file
    private static final int REQUEST_CODE_CAMERA = 104;// take a photo in camera
    private static final int REQUEST_CODE_HISTROY = 105;// chose photo in histroy
    private static final int REQUEST_CODE_STYLE_CENTER = 1;// 发型中心
    private static final int REQUEST_CODE_LOGIN_FROM_SHOW = 108;
    private static final int REQUEST_CODE_THREE_CAMERA = 333;
    private View more_show_panel,inflate,more_hair_bg,more_hairstyle;
    private ImageView hair_romote;
    private TextView toast_text;
    /**
     * Rotation gate: onRotated changes the hair only while this is true; the hair_romote button
     * toggles it and swaps its icon.
     */
    private boolean isRomote=false;//远程
    /**
     * Created in onCreate and passed to the image load task and to the detail requests, which
     * reply through it.
     */
    HairStyleEditorHandler mHandler = null;          // A handler to deal with messages
    /**
     * Read later on a pool thread by the bitmap listener to choose between a gallery save and a
     * local-path save; the save button sets it to 0 before requesting the bitmap.
     */
    int saveState = 0;//0保存图片,1导出图片
    

    /** extras used to get start parameters */
    private static final String EXTRA_IMG_URI = "image_uri";
    private static final String EXTRA_STYLE_ID = "style_id";
    public static final String EXTRA_PACKAGE_ID="packageId";
    public static final String EXTRA_PACKAGE_FORMIRROR_ID="mirror_packageId";
    private static final String EXTRA_SCREEN_REF = "screen_ref";
    /** keys used to restore to old instance */
    private static final String KEY_IMG_URI = "image_uri";
    private static final String KEY_STYLE_ID = "style_id";
    private static final String KEY_PACKAGE_ID = "packageId";
    private static final String KEY_SCREEN_REF = "screen_ref";

    /**
     * Set when a style item is tapped and cleared in onCreate.
     */
    protected boolean isSelectStyle;
    
    /**
     * The handler sends this to itself once a style's texture has been uploaded on the GL thread.
     */
    private static final int MSG_HAIR_ITEM_UPDATED = R.id.msg_hair_item_updated;
    
    /**
     * start method used to display HairStyleEditorActivity
     * @param context           the context used to start HairStyleEditorActivity
     * @param data              the uri of the image
     * @param screenRefPoints   the screen reference points for the screen
     * @param packageId         the package id
     */
    public static void start(Activity context, Uri data, float[] screenRefPoints, long packageId) {
        // Delegates with no preselected style (0) and no mirror package id.
        start(context, data, null, 0L, packageId, screenRefPoints, 0L);
    }

    /**
     * Puts the style, the reference points and both package ids into the extras, then starts the
     * editor and finishes the caller, so the editor takes the caller's place.
     */
    public static void start(Activity context, Uri data,Uri orUrl, long selectItem, long packageId, float[] screenRefPoints,long packageIdFromMirror) {
        Log.i("huo", "start EditActivity");
        Intent intent = new Intent(context, HairStyleEditorActivity.class);
        intent.setData(data);
         intent.putExtra(EXTRA_STYLE_ID, selectItem);
        intent.putExtra(EXTRA_SCREEN_REF, screenRefPoints);
        intent.putExtra(EXTRA_PACKAGE_ID, packageId);
        intent.putExtra(EXTRA_PACKAGE_FORMIRROR_ID, packageIdFromMirror);
        context.startActivity(intent);
        context.finish();
    }
    /**
     * Style-first entry: the package id extra is fixed at 0, and the caller is finished after the
     * editor starts, as in the other overload.
     */
    public static void start(Activity context, Uri data, long styleId, float[] screenRefPoints) {
        Intent intent = new Intent(context, HairStyleEditorActivity.class);
        intent.setData(data);
        intent.putExtra(EXTRA_STYLE_ID, styleId);
        intent.putExtra(EXTRA_SCREEN_REF, screenRefPoints);
        intent.putExtra(EXTRA_PACKAGE_ID, 0L);
        LOGD("start : >>>>> "+Arrays.toString(screenRefPoints));
        context.startActivity(intent);
        context.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("onCreate-------------");
        mIsActivityDestroyed = false;
        isSelectStyle =false;
        // A default colour with -1 ids means no colour or map id is sent with the first style
        // detail request.
        mCurrentColor = new ColorInfo(0,ColorType.DEFAULT,-1, -1);
        Intent intent = getIntent();
        if (intent != null){
            // Read values from intent
        	mImgUri = intent.getData();
            mStyleId = intent.getLongExtra(EXTRA_STYLE_ID, 0);
            mScreenRef = intent.getFloatArrayExtra(EXTRA_SCREEN_REF);
            mPackageId = intent.getLongExtra(EXTRA_PACKAGE_ID,0);
        }

        // Restore values
        if (savedInstanceState != null){
            // Saved state is read after the intent, so when the activity is recreated its values
            // win over the original extras.
            String uriStr = savedInstanceState.getString(KEY_IMG_URI);
            mImgUri = Uri.parse(uriStr);
            mStyleId = savedInstanceState.getLong(KEY_STYLE_ID);
            mScreenRef = savedInstanceState.getFloatArray(KEY_SCREEN_REF);
            mPackageId = savedInstanceState.getLong(KEY_PACKAGE_ID, 0L);
        }
        
        Logger.d("edit-------------");
       
		// The screen size is kept to size the extra-angle popup to full width and half the height.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		float density = dm.density;

        // Without an image there is nothing to edit, so the activity closes before any helpers or
        // views are set up.
        if (mImgUri == null) {
            this.finish();
        } else {
            LOGD("get screen ref "+Arrays.toString(mScreenRef));
            mHandler = new HairStyleEditorHandler(HairStyleEditorActivity.this);
            // The hair data cache must exist before initUI, because the GL program is built around
            // it there.
            mHairData = new HairDataCache(this);
            mHairData.setRefPoints(mScreenRef);
            mFilterHelper = new FilterHelper(this);
            mColorHelper = new ChangeColorHelper(this);
            mColorAdapter = mColorHelper.getColorAdapter();
            mHairStyleHelper = new HairStyleCacheHelper(this);
            mHairStyleAdapter = new HairStyleAdapter(this);
            // Order matters: initUI finds the views that initListeners wires up and that
            // updateHairPack fills.
            initUI();
            initListeners();
            updateHairPack();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the same four values that onCreate restores, so a recreated editor reloads the
        // same image, style, package and reference points.
        if (outState != null) {
            if (mImgUri != null) {
                outState.putString(KEY_IMG_URI, mImgUri.toString());
            }

            outState.putLong(KEY_STYLE_ID, mStyleId);
            outState.putLong(KEY_PACKAGE_ID, mPackageId);
            outState.putFloatArray(KEY_SCREEN_REF, mScreenRef);
        }
    }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every handler case checks this flag, so late messages from the loading tasks leave a
        // destroyed activity alone.
        mIsActivityDestroyed = true;
        TipsDialog.getInstance().dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOGD("onResume >>>>>>>>>>>>>>>>>>>>>> ");
        // The cache is resumed and its observer registered first, so data changes during the
        // reload trigger renders.
        mHairData.onResume();
        mHairData.setHairDataObserver(this);
        mControlView.onResume();
        mGLImageView.onResume();
        mGLImageView.requestRender();

        // The dialog is only shown once the window is attached; the handler dismisses it when the
        // image load result arrives.
        if (mIsActivityAttachedToWindow)
        TipsDialog.getInstance().showProcess(this, R.drawable.tips_loading, getString(R.string.loading_img), true);
        // The photo is reloaded on every resume. The task reports its pixel size to mHandler as
        // msg_base_image_load_success, and that message in turn requests the style detail.
        new LoadImgForGLImgViewTask(mImgUri, mGLImageView, mHandler).execute();
        // With no style chosen yet, the style panel opens so the user can pick one.
        if(mStyleId<=0){
        	hideControlPanels();
            mHairStyleView.setVisibility(View.VISIBLE);
            mBtnHairStyle.setSelected(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer is dropped before pausing, so no render requests reach the paused GL view.
        mHairData.setHairDataObserver(null);
        mHairData.onPause();
        mControlView.onPause();
        // The program release is queued on the render thread ahead of the view's own pause, so GL
        // resources are freed on the thread that owns them; onResume reloads the image afterwards.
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
     * Get hair packages, update the views
     */
    private void updateHairPack() {
        // The list is cleared first, so a missing package leaves it empty rather than showing the
        // previous package's styles; in that case the name label keeps its old text.
        mHairStyleItems.clear();
        HairstylePackage pack = MagicHairApp.getHairPackageManager().getPackage(mPackageId);
        if(pack != null) {
            mHairStyleItems.addAll(pack.getStyles());
            mHairStyleAdapter.setHairStyleItems(mPackageId,mHairStyleItems);
            mHairStyleAdapter.notifyDataSetChanged();
            
            mPackageName = pack.getPackageName();
            mTvPackageName.setText(mPackageName);
        }
    }
    
    @Override
    protected void initUI() {
    	// Android requires window features to be requested before setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.hair_editor);

        mTitleBar = (TitleBar) findViewById(R.id.hair_editor_title_bar);
        mTitleBar.setTitle("佩戴");
        mTitleBar.setPreBtnRes(R.drawable.icon_back);
        // The program draws from mHairData, so it shares control points, texture and reference
        // points with the rest of the activity.
        mProgram = new SimpleGLImageProgram(mHairData);
        mGLImageView = (GLImageView) findViewById(R.id.hair_editor_gl_view);
        mGLImageView.setupRendererWithProgram(mProgram);

        mControlView = (ControlPointsView) findViewById(R.id.hair_editor_gesture);
        mBtnHairColor = findViewById(R.id.hair_color); 
        mBtnHairStyle = findViewById(R.id.hair_style);
        mBtnAdjustOutline = findViewById(R.id.hair_adjust_outline);
        mBtnFilter = findViewById(R.id.hair_filter);
        hair_save = findViewById(R.id.hair_save);
        mFilterView = findViewById(R.id.hair_editor_filter_panel);
        mHlvFilters = (HorizontalListView) mFilterView.findViewById(R.id.filters);
        mHlvFilters.setAdapter(mFilterHelper.getFilterAdapter());

        mColorView = findViewById(R.id.hair_color_panel);
        mHlvColors = (GridView) mColorView.findViewById(R.id.hair_color_list);
        mHlvColors.setAdapter(mColorAdapter);

        mHairStyleView = findViewById(R.id.hair_style_panel);
        // Starts hidden; onResume opens it when no style is selected.
        mHairStyleView.setVisibility(View.GONE);
        mHlvStyles = (HorizontalListView) findViewById(R.id.hair_style_list);
        mHlvStyles.setAdapter(mHairStyleAdapter);
        mTvPackageName = (TextView) mHairStyleView.findViewById(R.id.hair_style_tag_select_btn);
        mGuideView = findViewById(R.id.hair_editor_guide);

        unselectAllBtns();
        mStyleBackView = (ImageView) findViewById(R.id.hair_editor_style_back_view);
        mToggleFrontBackBtn = (Button) findViewById(R.id.hair_editor_style_toggle_btn);
        
        more_show_panel = findViewById(R.id.more_show_panel);
        more_hair_bg=findViewById(R.id.more_hair_bg);
        
        View stylecenter=findViewById(R.id.hair_style_cache_btn);
        stylecenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent=new Intent(HairStyleEditorActivity.this, HairStyleCenterActivity.class);
		        startActivityForResult(intent, REQUEST_CODE_STYLE_CENTER);
			}
		});
        more_hairstyle=findViewById(R.id.more_hairstyle);
        hair_romote=(ImageView) findViewById(R.id.hair_romote);
        inflate = this.getLayoutInflater().inflate(R.layout.hair_toash_layout, null, false);
        toast_text = (TextView) inflate.findViewById(R.id.toast_text);
        // Builds the popup once; its pages are refilled each time it is opened.
        showMoreStrleHair();
    }
    private View more_showstyle_before = null;
    private ViewPager style_viewpager;
    private PopupWindow viewpager_layoutPop;
    /**
     * Back image paths of the current style. They are reloaded on each popup open and by the
     * back-view toggle, and the pager arrows read them.
     */
    private ArrayList<String> backImgPath;
    private int screenWidth,screenHeight;
    /**
     * Builds the extra-angle popup: a ViewPager with previous, next and close controls, whose
     * arrows hide at the two ends of the page list.
     */
    private void showMoreStrleHair(){
    	View viewpager_layout = this.getLayoutInflater().inflate(R.layout.hair_viewpager, null, false);
        style_viewpager = (ViewPager) viewpager_layout.findViewById(R.id.style_viewpager);
        more_showstyle_before=viewpager_layout.findViewById(R.id.more_showstyle_before);
        // The pager starts on page 0, so the previous arrow starts hidden.
        more_showstyle_before.setVisibility(View.INVISIBLE);
    	more_showstyle_next=viewpager_layout.findViewById(R.id.more_showstyle_next);
		more_showstyle_back=viewpager_layout.findViewById(R.id.more_showstyle_back);
		
		more_showstyle_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityManager.resetTimer();
				int currentItem = style_viewpager.getCurrentItem();
				// Next does nothing on the last page or before any paths are loaded; for example,
				// with 3 paths and current page 2, 3 - 1 == 2, so the pager stays put.
				if (backImgPath != null && backImgPath.size() - 1 == currentItem) {
					// already on the last page
				} else {
					if(backImgPath != null){
					style_viewpager.setCurrentItem(++currentItem);
					}
				}
			}
		});
		more_showstyle_before.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityManager.resetTimer();
				int currentItem = style_viewpager.getCurrentItem();
				// Previous does nothing on page 0 or before any paths are loaded.
				if (backImgPath != null && 0 == currentItem) {
					// already on the first page
				} else {
					if(backImgPath != null){
						style_viewpager.setCurrentItem(--currentItem);
					}
				}
			}
		});
		more_showstyle_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityManager.resetTimer();
				if(viewpager_layoutPop != null && viewpager_layoutPop.isShowing()){
					viewpager_layoutPop.dismiss();
				}
			}
		});
    	backImgPath = new ArrayList<String>();
    	style_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
       		// Arrow visibility follows the page. With 3 images, page 0 hides previous, page 2
       		// hides next, and page 1 shows both.
       		@Override
       		public void onPageSelected(int position) {
       			if (position == 0) {
       				more_showstyle_before.setVisibility(View.INVISIBLE);
       			} else{
       				if(backImgPath != null){
						more_showstyle_before.setVisibility(View.VISIBLE);
					}
       			}
       			if (backImgPath != null && backImgPath.size() - 1 == position) {
       				more_showstyle_next.setVisibility(View.INVISIBLE);

       			} else {
       				if(backImgPath != null){
						more_showstyle_next.setVisibility(View.VISIBLE);
					}
       			}
       		}

       		@Override
       		public void onPageScrolled(int arg0, float arg1, int arg2) { }
       		@Override
       		public void onPageScrollStateChanged(int arg0) {}
       	});
		
		// Created with zero size and not focusable; the code that opens it shows it first and then
		// resizes it with update to the screen width and half the screen height.
		viewpager_layoutPop = new PopupWindow(viewpager_layout, 0, 0, false);
		viewpager_layoutPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing always resets the pager to the first page and the arrows to match,
				// hides the dim background and shows and re-enables the more-angles button.
				style_viewpager.setCurrentItem(0);
				more_showstyle_next.setVisibility(View.VISIBLE);
	       		more_showstyle_before.setVisibility(View.INVISIBLE);
	       		more_hair_bg.setVisibility(View.INVISIBLE);
	       		more_hairstyle.setEnabled(true);
	       		more_hairstyle.setVisibility(View.VISIBLE);
	       		mTitleBar.setNextBtnText("更多角度");
			}
		});
		
    }
    /**
     * Closes every panel, clears all toolbar selections and hides the shared panel backdrop;
     * returns true if at least one panel was open.
     */
    private boolean hideControlPanels() {
        unselectAllBtns();
        boolean hided = false;
        if(mFilterView.getVisibility() == View.VISIBLE) {
            mFilterView.setVisibility(View.GONE);
            hided = true;
        }

        if(mColorView.getVisibility() == View.VISIBLE) {
            mColorView.setVisibility(View.GONE);
            hided = true;
        }

        if(mHairStyleView.getVisibility() == View.VISIBLE) {
            mHairStyleView.setVisibility(View.GONE);
            hided = true;
        }
        if(mFilterView.getVisibility() == View.VISIBLE){
        	mFilterView.setVisibility(View.GONE);
        	hided=true;
        }
        // more_show_panel backs the colour and filter panels and is hidden whatever was open.
        more_show_panel.setVisibility(View.INVISIBLE);
        return hided;
    }
    
    @Override
    protected void initListeners() {
    	more_hair_bg.setOnClickListener(this);
    	mHairStyleView.setOnClickListener(this);
    	more_hairstyle.setOnClickListener(this);
    	hair_romote.setOnClickListener(this);
    	mTitleBar.setOnNavigationListener(this);
    	mBtnHairColor.setOnClickListener(this);
    	mBtnHairStyle.setOnClickListener(this);
        mBtnAdjustOutline.setOnClickListener(this);
        mBtnFilter.setOnClickListener(this);
        hair_save.setOnClickListener(this);

        mControlView.setOnPointChangedListener(this);
        mGLImageView.setOnLayoutParamsChangeListener(this);
        mControlView.setOnScaleListener(this);
        mControlView.setOnMoveListener(this);
        mControlView.setOnRotateListener(this);
        
        // Any touch on the overlay closes the panels; returning false lets the overlay still
        // handle the touch for its own dragging and gestures.
        mControlView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				activityManager.resetTimer();
				hideControlPanels();
				return false;
			}
		});
        mGuideView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	activityManager.resetTimer();
                mGuideView.setVisibility(View.GONE);
            }
        });

        mToggleFrontBackBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	activityManager.resetTimer();
                // Entering back mode refreshes the back image paths for the current package and
                // style; leaving it only hides the back view.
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
        
        mHlvStyles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
            	activityManager.resetTimer();
            	isSelectStyle =true;
                // The loading dialog stays up until the detail result reaches the handler, which
                // dismisses it on both the failure and the texture-updated paths.
                if (mIsActivityAttachedToWindow)
                TipsDialog.getInstance().showProcess(HairStyleEditorActivity.this, R.drawable.tips_loading, getString(R.string.loading_img), true);
                // The reference points are reset to the start values, so the new style is placed
                // afresh instead of inheriting the previous style's adjustments.
                mHairData.setRefPoints(mScreenRef);
                // The rest runs as a task posted to the UI handler, after the click dispatch has
                // finished.
                MagicHairApp.getUiHander().post(new Runnable() {
                    @Override public void run() {
                    	if(mHairStyleAdapter != null){
                    		mHairStyleAdapter.setSelected(position);
                    		View view = mHlvStyles.getSelectedView();
                            if(view != null){
                            	view.setSelected(true);
                                mHairStyleAdapter.setLastSelectedView(view);
                            }
                    	}
                    	HairstyleItem item = (HairstyleItem) mHlvStyles.getItemAtPosition(position);
                    	List<String> moreDisplay = item.getMoreDisplay();
                    	// The more-angles title button and shortcut only appear for styles that
                    	// list extra display images.
                    	if(moreDisplay != null && moreDisplay.size()>0){
                    		mTitleBar.setNextBtnText("更多角度");
                    		more_hairstyle.setVisibility(View.VISIBLE);
                    	}else{
                    		 mTitleBar.setNextBtnText(""); 
                    		 more_hairstyle.setVisibility(View.GONE);
                    	}
                    	mStyleId = item.getStyleId();
                    	// The cache is resumed again before the new detail is fetched.
                    	mHairData.onResume();
                        // A style change resets the colour to the default with -1 ids and clears
                        // the colour grid's selection, so the detail is fetched with the default
                        // colour instead of the previous one.
                        if (mStyleId != 0) {
                        	mCurrentColor = new ColorInfo(0, ColorType.DEFAULT, -1, -1);
                        	if(mColorAdapter != null){
                        		mColorAdapter.setSelected(-1);
                        		mColorAdapter.notifyDataSetChanged();
                        	}
                            LOGD("~~~~~~~~~~~~~~~~~~start to get hair style detail~~~~~~~~~~~~~~~~~~");
                            mHairStyleHelper.getHairStyleDetail(mPackageId,mStyleId,
                                                                mCurrentColor.getColorId(), 
                                                                mCurrentColor.getMapId(), 
                                                                mHandler);
                        }
                        

                    }
                });
            }
        });
        
        mHlvColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
            	activityManager.resetTimer();
                MagicHairApp.getUiHander().post(new Runnable() {
                    @Override public void run() {
                    	// A colour needs a style to apply to; with none chosen, only a hint is
                    	// shown.
                    	if (mStyleId != 0) {
                            if(mColorAdapter != null) {
                                mColorAdapter.setSelected(position);
                                mColorAdapter.notifyDataSetChanged();
                            }
                            mCurrentColor = mColorHelper.getColorInfoByIndex(position);
                            // Entries of type INVALID update the selection but trigger no request.
                            if (!ColorType.INVALID.equals(mCurrentColor.getColorType())) {
                                changeColor(mCurrentColor);
                            }
                        }else{
                        	UiUtils.toastMessage(HairStyleEditorActivity.this, R.string.hair_style_select_style_hint);
                        }
                    }
                });
            }
        });

        mHlvFilters.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                    long id) {
            	activityManager.resetTimer();
                MagicHairApp.getUiHander().post(new Runnable() {
                    @Override public void run() {
                        // The index is remembered, so the handler can reapply the same filter
                        // after each image load and each hair texture update.
                        mFilterTypeIndex = position;
                        FilterType type = mFilterHelper.getFilterType(position);
                        addFilter(type);
                        mHlvFilters.setSelection(position);
                        
                        // The adapter is told the position so it can mark the chosen item.
                        FilterHelper.FilterAdapter adapter = (FilterHelper.FilterAdapter)mHlvFilters.getAdapter();
                        adapter.setSelect(position);
                    }
                });
            }
        });
    }

    private void unselectAllBtns() {
    	mBtnHairColor.setSelected(false);
        mBtnHairStyle.setSelected(false);
        mBtnAdjustOutline.setSelected(false);
        mBtnFilter.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code that returns here is handled differently; codes not listed are
        // ignored.
        switch(requestCode) {
            case REQUEST_CODE_STYLE_CENTER:
				if (resultCode == RESULT_OK && data != null) {
						// -1 means no package came back, and then nothing changes.
						long packId = data.getLongExtra(EXTRA_PACKAGE_ID, -1);
						mStyleId = data.getLongExtra(EXTRA_STYLE_ID, -1);
						System.out.println("mStyleId ==="+mStyleId);
						if (packId != -1) {
							mPackageId = packId;
							HairstylePackage pack = MagicHairApp.getHairPackageManager().getPackage(mPackageId);
			                List<HairstyleItem> styles = pack.getStyles();
			                HairstyleItem hairstyleItem = null;
							// A missing style id (-1) picks the package's first style. Otherwise
							// the matching item is searched for; if none matches, the item stays
							// null and the more-angles controls are hidden.
							if(mStyleId!=-1){
								for (int i = 0; i < styles.size(); i++) {
			        				HairstyleItem hairstyleItem1 = styles.get(i);
			        			    if(hairstyleItem1.getStyleId()==mStyleId){
			        			    	hairstyleItem=hairstyleItem1;
			        			    	break;
			        			    }
								}
							}else{
								hairstyleItem = styles.get(0);
								mStyleId = hairstyleItem.getStyleId();
							}

							// Refills the style list from the newly chosen package.
							updateHairPack();
							List<String> moreDisplay = null;
							if(hairstyleItem != null){
								moreDisplay = hairstyleItem.getMoreDisplay();
							}
		                	if(moreDisplay != null && moreDisplay.size()>0){
		                		mTitleBar.setNextBtnText("更多角度");
		                		more_hairstyle.setVisibility(View.VISIBLE);
		                	}else{
		                		 mTitleBar.setNextBtnText(""); 
		                		 more_hairstyle.setVisibility(View.GONE);
		                	}
		                	// The colour is reset but no detail is requested here. onResume runs
		                	// after this result, reloads the image, and the load-success message
		                	// then fetches the detail for the new mStyleId.
		                	if (mStyleId != 0) {
		                    	mCurrentColor = new ColorInfo(0, ColorType.DEFAULT, -1, -1);
		                    	if(mColorAdapter != null){
		                    		mColorAdapter.setSelected(-1);
		                    		mColorAdapter.notifyDataSetChanged();
		                    	}
		                    }
		                }
				}
            	break;
            case REQUEST_CODE_HAIR_POS_ADJUST:
                if(resultCode == RESULT_OK) {
                    copyDataFormPositionAdjustResult(data);
                }
                break;
            case REQUEST_CODE_HAIR_CONTOUR_ADJUST:
                if (resultCode == RESULT_OK) {
                    updateRefPoints(data);
                }
                break;
            case REQUEST_CODE_LOCAL:
            case REQUEST_CODE_CAMERA:
                // A newly picked or captured photo restarts the flow at contour confirmation with
                // the current style, and this editor closes.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                	HairContourConfirmActivity.start(this, data.getData(), mStyleId);
                	finish();
				}
				break;
            case REQUEST_CODE_THREE_CAMERA:
            	// The camera output file goes on to the photo editor, and this editor closes.
            	if(resultCode == RESULT_OK ){
            		PhotoEditActivity.start(HairStyleEditorActivity.this, Uri.fromFile(imageFileByThere));
            		finish();
                }
                
            	break;
        }
    }
    private File imageFileByThere;

    private void copyDataFormPositionAdjustResult(Intent data) {
    }

    /**
     * Takes the contour editor's new reference points. Control points are cleared first, so old
     * positions do not stay against the new contour; a result without the extra changes nothing.
     */
    private void updateRefPoints(Intent data) {
        float[] refPoints = data.getFloatArrayExtra("ref_points");
        if (refPoints != null){
            mHairData.clearControlPoints();
            mHairData.setRefPoints(refPoints);
        } 
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The action bar home button closes the editor.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// While the extra-angle popup is showing, any key press just dismisses it and is consumed.
    	if (viewpager_layoutPop != null && viewpager_layoutPop.isShowing()) {
    		viewpager_layoutPop.dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
       
    }
	private View more_showstyle_back;
	private View more_showstyle_next;
	
    @Override
    public void onClick(View v) {
    	// Every click restarts the activity manager's timer before it is handled.
    	activityManager.resetTimer();
        switch (v.getId()) {
        // Loads the back images for the current style, sets a fresh pager adapter and shows the
        // popup centred over the overlay; with fewer than 2 images there is no next page, so the
        // next arrow is hidden.
        case R.id.more_hairstyle:
        	backImgPath = MagicHairApp.getHairPackageManager().getHairstyleBackImg(mPackageId, mStyleId);
        	if(backImgPath != null && backImgPath.size() < 2){
        		more_showstyle_next.setVisibility(View.INVISIBLE);
        	}
			style_viewpager.setAdapter(new MyPagerAdapter(backImgPath));
			if (backImgPath != null && !backImgPath.isEmpty()) {
				Toast.makeText(getApplicationContext(), backImgPath.get(0), Toast.LENGTH_LONG).show();
			}
			if (viewpager_layoutPop != null && ! viewpager_layoutPop.isShowing()) {
				viewpager_layoutPop.showAtLocation(mControlView, Gravity.CENTER, 0, 0);
				viewpager_layoutPop.setOutsideTouchable(true);
				// Applied after showing: full screen width and half the screen height, for example
				// 540 px tall on a screen 1080 px high.
				viewpager_layoutPop.update(0, 0, screenWidth,screenHeight / 2);
			}
			more_hair_bg.setVisibility(View.VISIBLE);
        	// The shortcut is hidden while the popup is open; the dismiss listener shows it and
        	// enables it again.
        	more_hairstyle.setVisibility(View.INVISIBLE);
            break;
        case R.id.hair_romote:
            // Toggles rotate mode; onRotated ignores rotation gestures unless it is on.
            isRomote=!isRomote;
        	if (isRomote) {
        		hair_romote.setImageResource(R.drawable.a_hair_rotote);
        	}else{
        		hair_romote.setImageResource(R.drawable.hair_romote_r);
        	}
            break;
        case R.id.more_hair_bg:
        	 // Tapping the dim background dismisses the popup, which runs the dismiss listener's
        	 // reset.
        	 viewpager_layoutPop.dismiss();
        	 
        	break;
        case R.id.hair_adjust_outline:
            unselectAllBtns();
            hideControlPanels();
            // Opens the contour editor with the photo, the hair contour of the current reference
            // points as JSON and the current colour ids; its result comes back under
            // REQUEST_CODE_HAIR_CONTOUR_ADJUST to updateRefPoints.
            HairContourEditorActivity.startForResult(this, REQUEST_CODE_HAIR_CONTOUR_ADJUST, 
                                                     mImgUri, 
                                                     JSON.toJSONString(RefPoints.parse(mHairData.getRefPoints()).getHairContour()), 
                                                     mCurrentColor.getColorId(), 
                                                     mCurrentColor.getMapId());
            break;
        case R.id.hair_color:
            // Each panel button toggles. Tapping it while its panel is open closes all panels;
            // otherwise all panels close and only its own opens, with its button selected.
            if(mColorView.getVisibility() == View.VISIBLE) {
            	hideControlPanels();
                
            } else {
            	unselectAllBtns();
            	hideControlPanels();
            	mColorView.setVisibility(View.VISIBLE);
            	// The colour and filter panels also show the shared backdrop; the style panel does
            	// not.
            	more_show_panel.setVisibility(View.VISIBLE);
                mBtnHairColor.setSelected(true);
            }
            break;
        case R.id.hair_style:
            if(mHairStyleView.getVisibility() == View.VISIBLE){
            	hideControlPanels();
            }else{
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
        case R.id.hair_save:
        	saveOrShare();
        	break;
        }
    }
    
    /**
     * Shows a bottom-sheet dialog as wide as the display, with cancel and save options. Saving
     * requests the rendered frame from the GL view, and the frame is passed to
     * OnBitmapSavedListener.
     */
    private void saveOrShare (){
    	View hair_save_layout = this.getLayoutInflater().inflate(R.layout.hair_save_layout, null);
    	final Dialog dialog = new Dialog(this, R.style.customDialog);
    	dialog.setContentView(hair_save_layout);
    	dialog.setCanceledOnTouchOutside(true);
    	// The window attributes are changed in place before show, so the gravity, animation and
    	// width apply when the dialog appears.
    	WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    	params.gravity = Gravity.BOTTOM;
    	params.windowAnimations = R.style.dialogAnimation;
    	WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	Display display = windowManager.getDefaultDisplay();
    	params.width = display.getWidth(); 
    	View save_cancel=dialog.findViewById(R.id.save_cancel);
    	View save_to_native=dialog.findViewById(R.id.save_to_native);
    	View save_my_mode=dialog.findViewById(R.id.save_my_mode);
    	
    	save_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    	save_to_native.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// saveState is set before the request because the listener reads it later, on a
				// pool thread, to pick the save path.
				saveState = 0;
				// The listener holds the activity weakly, so a readback that finishes after the
				// activity is gone does not keep it alive.
				mGLImageView.requestBitmap(new OnBitmapSavedListener(HairStyleEditorActivity.this),null);
			}
		});
    	save_my_mode.setVisibility(View.GONE);
    	save_my_mode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
    	dialog.show();
    }
    
    /**
     * Pages the extra-angle images; each page is a plain ImageView that also serves as its own
     * page key.
     */
    class MyPagerAdapter extends PagerAdapter{
		private ArrayList<String> backImgPath;

		public MyPagerAdapter(ArrayList<String> backImgPath){
			this.backImgPath = backImgPath;
		}
		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, otherwise the list size.
			return backImgPath == null ? 0 : (backImgPath.size() == 0) ? 0 : backImgPath.size(); 
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The ImageView returned by instantiateItem is the key, so an identity comparison is
			// enough.
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Removes the page view when the pager drops it.
			container.removeView((View)object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page decodes its file at full size when it is created; if the file is missing,
			// the page is an empty ImageView.
			final String path = backImgPath.get(position);
			final File imgFile = new  File(path);
			final ImageView imageView = new ImageView(getApplicationContext());
			if(imgFile.exists()){
			    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			    imageView.setImageBitmap(myBitmap);
			}
			container.addView(imageView);
			return imageView;
		}
		
	}

    /**
     * Static, so the static start overload and the nested handler can log with the activity tag.
     */
    private static void LOGD(String logMe) {
        Logger.d(TAG, logMe);
    }

    /**
     * Shows a colour-change dialog and requests the style detail again with the colour and map
     * ids. The request reads mCurrentColor, which the caller has just set to this same object, and
     * the handler's reply dismisses the dialog.
     */
    private void changeColor(ColorInfo colorInfo) {
        TipsDialog.getInstance().showProcess(this, 
                                             R.drawable.tips_loading, 
                                             getString(R.string.changing_color), 
                                             true);
        mHairStyleHelper.getHairStyleDetail(mPackageId,mStyleId, 
                mCurrentColor.getColorId(), 
                mCurrentColor.getMapId(), 
                mHandler);
    }
    
    /**
     * Rebuilds the filter chain on the GL thread. Renderers for the type are created at the view's
     * current size, the program's existing filters are cleared so that filters never stack, and a
     * render is requested back on the UI thread.
     */
    private void addFilter(final FilterType filterType) {
        mGLImageView.queueEvent(new Runnable() {
            
            @Override
            public void run() {
                List<BaseGLRenderer> renderers = FilterFactory.getRenderersByFilterCode(HairStyleEditorActivity.this, 
                                                                                        filterType, 
                                                                                        mGLImageView.getWidth(), 
                                                                                        mGLImageView.getHeight());
                mProgram.clearFilterRenderers();
                for(BaseGLRenderer renderer : renderers) {
                    mProgram.addFilterRenderer(renderer);
                }
                
                // requestRender is posted to the UI thread, which checks again that the view is
                // still set.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if(mGLImageView != null) {
                            mGLImageView.requestRender();
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Observer callback from the cache: a change in hair data redraws the frame when the view
     * exists.
     */
    @Override
    public void onHairDataChanged(HairDataCache hairData) {
        if(mGLImageView != null) {
            mGLImageView.requestRender();
        }
    }

    /**
     * The overlay reports points as 0..1 fractions of the image, and multiplying by the base size
     * gives image pixels; for example, (0.5, 0.25) on a 1000x800 image becomes (500, 200).
     */
    @Override
    public void onPointChanged(int index, PointF point) {
        if(mHairData != null) {
            mHairData.updateControlPoint(index, point.x * mBaseImgWidth, point.y * mBaseImgHeight);

            // A square around the touched point is then read back from the rendered frame and
            // handed to the overlay with setSubTex; this step is skipped until the view has a
            // size.
            if (mGLImageView != null && mGLImageView.getWidth() > 0 && mGLImageView.getHeight() > 0) {
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                int subTexWidth;
                if (screenWidth > 0) {
                    // The square's side is 2/5 of the screen width, for example 432 px on a 1080
                    // px screen; the view width is used instead if the display reports 0.
                    subTexWidth = screenWidth * 2 / 5;
                } else {
                    subTexWidth = mGLImageView.getWidth() * 2 / 5;
                }

                final SimpleGLImageProgram program = mProgram;
                // The square is centred on the point, and 1 - point.y flips y so top counts from
                // the view's bottom edge. With side 432, a 1080x1440 view and point (0.5, 0.25):
                // left = 540 - 216 = 324, top = 1080 - 216 = 864.
                final int left = (int)(point.x * mGLImageView.getWidth() - subTexWidth / 2);
                final int top = (int)(mGLImageView.getHeight() * (1 - point.y) - subTexWidth / 2);
                final int i1 = subTexWidth;
                final ControlPointsView finalView = mControlView;
                // Below Honeycomb, the view's own sub-texture request delivers the pixels to a
                // callback; otherwise the program reads them on the render thread. In both cases
                // the pixels reach the overlay on the UI thread.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    mGLImageView.requestSubTex(left,
                                               top,
                                               subTexWidth,
                                               subTexWidth, new GLImageViewRenderer.OnReadSubTexListener() {
                        @Override
                        public void onSubTexRead(final int[] pixels) {
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    if(finalView != null) {
                                        finalView.setSubTex(pixels, i1, i1);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    mGLImageView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if(program != null) {
                                final int[] pixels = program.readImage(left, top, i1, i1);
                                runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        if (finalView != null) {
                                            mControlView.setSubTex(pixels, i1, i1);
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
     * When the GL view's layout changes, the overlay gets the new texture size so its point
     * fractions map onto the same area, and then it redraws.
     */
    @Override
    public void onLayoutChanged(View view, ViewGroup.LayoutParams params) {
        if(mControlView != null) {
        	Logger.d("huo", "------------params.width   =  "+params.width+"    params.height   = "+params.height);
            mControlView.initTextureInfo(params.width, params.height);
            mControlView.invalidate();
        }
    }
    
    /**
     * Converts the cache's interleaved x,y control points from image pixels into 0..1 fractions
     * for the overlay; for example, (300, 400) on a 600x800 image gives (0.5, 0.5). It relies on
     * the base size set by the image load message.
     */
    private void updateControlPoints() {
        float[] ctrlPts = mHairData.getControlPoints();
        int size = ctrlPts.length / 2;
        List<PointF> points = new ArrayList<PointF>();
        for(int i = 0; i < size; ++ i) {
            PointF point = new PointF(ctrlPts[i * 2] / mBaseImgWidth ,ctrlPts[i * 2 + 1] / mBaseImgHeight);
            points.add(point);
        }
        mControlView.setPoints(points);
    }
    
    /**
     * Scaling only applies while control points are enabled, which the hair-updated message turns
     * on; the overlay is then refreshed from the cache's new points.
     */
    @Override
    public void onScaled(float scale) {
        if(mHairData != null && mControlView.isCtrlPtsEnabled()) {
            mHairData.scale(scale);
            if(mHairData.getControlPoints() != null) {
                updateControlPoints();
            }
        } else {
            if (mControlView.isCtrlPtsEnabled()){
            }
        }
    }

    @Override
    public void onMove(float x, float y) {
        // Moves also need the overlay's static isHairPosition flag, and the offsets are cut to
        // whole units before translating.
        if(mHairData != null && mControlView.isCtrlPtsEnabled() && ControlPointsView.isHairPosition) {
            mHairData.translate((int)x, (int)y);

            if(mHairData.getControlPoints() != null) {
                updateControlPoints();
            }
        } else {
            if (mControlView.isCtrlPtsEnabled()){
            }
        }
    }

    @Override
    public void onRotated(float degree) {
        if(mHairData != null && mControlView.isCtrlPtsEnabled() && isRomote) {
            // Rotation needs rotate mode on. Degrees become radians here; for example, 90 * 2π /
            // 360 = π/2 ≈ 1.571.
            mHairData.rotate((float) (degree * 2 * Math.PI / 360));
            if(mHairData.getControlPoints() != null) {
                updateControlPoints();
            }
        }
    }

    /**
     * A handler used to deal with messages
     */
    
    static class HairStyleEditorHandler extends Handler{
        /**
         * Weak reference, so messages still queued do not keep a finished activity alive.
         */
        private WeakReference<HairStyleEditorActivity> mActivity = null;
         
        public HairStyleEditorHandler(HairStyleEditorActivity activity) {
            mActivity = new WeakReference<HairStyleEditorActivity>(activity);
        }
        
        /**
         * Runs on the UI thread that created it and drives the load sequence: image loaded, then
         * style detail fetched, texture uploaded and points shown.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case checks that the activity still exists and is not destroyed before touching
            // it.
            final HairStyleEditorActivity activity = mActivity.get();
            switch(msg.what) {
            case R.id.msg_base_image_load_success:
                if (activity != null && !activity.mIsActivityDestroyed){
                    TipsDialog.getInstance().dismiss();
                    // The load task passes the image's pixel width and height in arg1 and arg2;
                    // every later conversion between fractions and pixels divides or multiplies by
                    // these.
                    activity.mBaseImgWidth = msg.arg1;
                    activity.mBaseImgHeight = msg.arg2;

                    // A filter chosen earlier is reapplied to the freshly loaded image.
                    if(activity.mFilterTypeIndex != -1) {
                        activity.addFilter(activity.mFilterHelper.getFilterType(activity.mFilterTypeIndex));
                    }

                    // mStyleId is static, so the handler reads it directly. With a style chosen,
                    // the detail request continues the sequence with the current colour.
                    if (mStyleId != 0) {
                        if (activity.mIsActivityAttachedToWindow)
                        TipsDialog.getInstance().showProcess(activity, R.drawable.tips_loading, activity.getString(R.string.loading_style_detail), true);
                        LOGD("~~~~~~~~~~~~~~~~~~start to get hair style detail~~~~~~~~~~~~~~~~~~");
                        CommonUtil.log("huo","~~~~~~~~~~~~~~~~~~start to get hair style detail~~~~~~~~~~~~~~~~~~");
                        activity.mHairStyleHelper.getHairStyleDetail(mPackageId,mStyleId,
                                                                     activity.mCurrentColor.getColorId(), 
                                                                     activity.mCurrentColor.getMapId(), 
                                                                     activity.mHandler);
                    }
                }
                
                break;

            case R.id.msg_hair_item_updated:
                if(activity != null && !activity.mIsActivityDestroyed) {
                    TipsDialog.getInstance().dismiss();
                    
                    final HairDataCache hairData = activity.mHairData;
                    float imgWidth = activity.mBaseImgWidth;
                    float imgHeight = activity.mBaseImgHeight;

                    if(hairData != null) {
                        // Same fraction conversion as updateControlPoints, using the sizes
                        // captured above. Enabling the points is what lets the scale, move and
                        // rotate gestures take effect.
                        float[] ctrlPts = hairData.getControlPoints();
                        int size = ctrlPts.length / 2;
                        List<PointF> points = new ArrayList<PointF>();
                        for(int i = 0; i < size; ++ i) {
                            PointF point = new PointF(ctrlPts[i * 2] / imgWidth ,ctrlPts[i * 2 + 1] / imgHeight);
                            points.add(point);
                        }
                        CommonUtil.log("huo","points = "+points);
                        activity.mControlView.setPoints(points);
                        activity.mControlView.setCtrlPtsEnabled(true);

                        if(activity.mFilterTypeIndex != -1) {
                            activity.addFilter(activity.mFilterHelper.getFilterType(activity.mFilterTypeIndex));
                        }
                    }

                    activity.mGLImageView.requestRender();
                }
                
                break;

            case R.id.msg_get_worklist_success:
                // A fetched style list replaces the current one, under the current package.
                if (activity != null && !activity.mIsActivityDestroyed  && msg.obj != null) {
                	activity.mHairStyleItems.clear();
                	activity.mHairStyleItems.addAll((List<HairstyleItem>)msg.obj);
                	activity.mHairStyleAdapter.setHairStyleItems(mPackageId,activity.mHairStyleItems);
                	activity.mHairStyleAdapter.notifyDataSetChanged();
                    
                    CommonUtil.log("huo","~~~~~~~~~~~~~~~~~~MSG_GET_WORKLIST_SUCCESS~~~~~~~~~~~~~~~~~~");
                }
                break;
            case R.id.msg_get_wotklist_failure:
                if (activity != null && !activity.mIsActivityDestroyed) {
                    // The failure toast only appears when there is no list at all to fall back on.
                    if (activity.mHairStyleItems == null || activity.mHairStyleItems.size() == 0){
                        CommonUtil.log("huo","~~~~~~~~~~~~~~~~~~MSG_GET_WORKLIST_FAILURE~~~~~~~~~~~~~~~~~~");
                        UiUtils.toastMessage(activity, R.string.hair_style_load_from_server_failed);
                    }
                }
                break;
            case R.id.msg_get_style_detail_success:
            	CommonUtil.log("huo","~~~~~~~~~~~~~~~~~~MSG_GET_STYLE_DETAIL_SUCCESS~~~~~~~~~~~~~~~~~~");
                if(activity != null && !activity.mIsActivityDestroyed && msg.obj != null) {
                    // On success the texture upload starts, and the first-run guide may be shown.
                    handleGetStyleDetailSuccess(activity, (HairstyleItem)msg.obj);
                    activity.showGuideView();
                }
                break;
                
            case R.id.msg_get_style_detail_failure:
               // Dismisses the loading dialog left by the request and reports the failure.
               if(activity != null && !activity.mIsActivityDestroyed) {
                   CommonUtil.log("huo","~~~~~~~~~~~~~~~~~~MSG_GET_STYLE_DETAIL_FAILURE~~~~~~~~~~~~~~~~~~");
                        TipsDialog.getInstance().dismiss();
                        UiUtils.toastMessage(activity, R.string.hair_editor_get_style_detail_failed);
                }
                break;

            default:
                break;
            }
        }
        
        /**
         * Uploads the style's hair texture on the GL thread, then sends MSG_HAIR_ITEM_UPDATED, so
         * the points are applied on the UI thread only after the texture is in place. Nothing
         * happens if the GL view is null.
         */
        private void handleGetStyleDetailSuccess(final HairStyleEditorActivity activity,final HairstyleItem styleItem) {
            if(activity.mGLImageView != null) {
                final HairDataCache hairDataCache = activity.mHairData;
                activity.mGLImageView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        hairDataCache.updateHairTexture(styleItem);
                        activity.mHandler.sendEmptyMessage(MSG_HAIR_ITEM_UPDATED);
                    }
                });
            }
        }
    }

	/**
	 * The title bar's back button closes the editor.
	 */
	@Override
	public void onPre() {
		this.finish();
	}

	/**
	 * The title bar's next button opens the same extra-angle popup as the more_hairstyle shortcut,
	 * but without hiding the shortcut.
	 */
	@Override
	public void onNext() {
		backImgPath = MagicHairApp.getHairPackageManager().getHairstyleBackImg(mPackageId, mStyleId);
    	if(backImgPath != null && backImgPath.size() < 2){
    		more_showstyle_next.setVisibility(View.INVISIBLE);
    	}
		style_viewpager.setAdapter(new MyPagerAdapter(backImgPath));
		if (viewpager_layoutPop != null && ! viewpager_layoutPop.isShowing()) {
			System.out.println("viewpager_layoutPop != null && !viewpager_layoutPop.isShowing()");
			viewpager_layoutPop.showAtLocation(mControlView, Gravity.CENTER, 0, 0);
			viewpager_layoutPop.setOutsideTouchable(true);
			viewpager_layoutPop.update(0, 0, screenWidth,screenHeight / 2);
		}
		more_hair_bg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The guide is shown once. The first call finds the default true, stores false with a
	 * synchronous commit and shows the guide; later calls hide it.
	 */
	private void showGuideView(){
    	SharedPreferences preferences = getSharedPreferences(HairStyleEditorActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        boolean firstEnter = preferences.getBoolean(getString(R.string.pref_first_enter_hair_editor), true);
        if (firstEnter) {
                preferences.edit().putBoolean(getString(R.string.pref_first_enter_hair_editor), false).commit();
                mGuideView.setVisibility(View.VISIBLE);
        } else {
                mGuideView.setVisibility(View.GONE);
        }
    }
	/**
	 * Receives the frame read back from the GL view and does the slow composition and file writing
	 * on a pool thread, posting toasts back to the UI handler.
	 */
	static class OnBitmapSavedListener implements GLImageViewRenderer.OnBitmapReadOutCompleted {
		volatile WeakReference<HairStyleEditorActivity> mActivity;

		public OnBitmapSavedListener(HairStyleEditorActivity activity) {
			mActivity = new WeakReference<HairStyleEditorActivity>(activity);
		}

		@Override
		public void onBitmapReadOutCompleted(final Bitmap bitmap) {
			ThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					final HairStyleEditorActivity activity = mActivity.get();
					if (bitmap != null && activity != null) {	
					// An optional logo address is read from shared preferences. Its image is
					// looked up in the external cache dir under the MD5-based file name the image
					// loader uses, and is only used if that file exists.
					String logo_picAddress = SharedPregerencesUtils.getString(activity, "logo_picAddress", "");
					Bitmap bFlogPic = null;
					if (!TextUtils.isEmpty(logo_picAddress)) {
						File picFile = new File(activity.getExternalCacheDir(),new Md5FileNameGenerator().generate(logo_picAddress));
						if(picFile.exists()){
							bFlogPic = BitmapFactory.decodeFile(activity.getExternalCacheDir() + "/" + new Md5FileNameGenerator().generate(logo_picAddress));
						}
					}
					// operateImage returns a new bitmap with the logo, if any, appended below the
					// frame.
					bFlogPic = operateImage(bitmap, bFlogPic, activity);
										
						// saveState 0 writes to the gallery; success posts a toast and returns,
						// while a null Uri falls through to the failure toast.
						if ( activity != null && activity.saveState == 0) {
							Uri saveBitmapToGallery = ImageUtils.saveBitmapToGallery1(
									MagicHairApp.getAppExContext(), bFlogPic, 0,
									true);
							
							bFlogPic.recycle();
							if (saveBitmapToGallery != null) {
								MagicHairApp.getUiHander().post(new Runnable() {
									@Override
									public void run() {
											LOGD("发送到我的素材中之前登录检测之前！！！！！！！！！！！！");
                                    UiUtils.toastMessage(activity, R.string.save_success);
										
									}
								});

								return;
							}
						}else if ( activity != null && activity.saveState == 1){
							String savePath = ImageUtils.saveBitmapForLocalPath(MagicHairApp.getAppExContext(), bFlogPic, 0, false);//保存至本地
							bFlogPic.recycle();
							if (savePath != null) {
								MagicHairApp.getUiHander().post(new Runnable() {
									@Override
									public void run() {
											HairStyleEditorActivity activity = mActivity.get();
										}
								});
								return;
							}
						}
					}
					// Reached on a null bitmap, a collected activity or a failed write; the toast
					// is skipped if the activity is gone.
					MagicHairApp.getUiHander().post(new Runnable() {
						@Override
						public void run() {
							Activity activity = mActivity.get();
							if (activity != null){
								UiUtils.toastMessage(activity, R.string.save_failure);
							}
						}
					});
				}
			});
				}
	} 
	/**
	 * Stacks the logo, scaled to the frame's width, below the frame on a white canvas. For
	 * example, with an 800x1000 frame and a 200x50 logo, the logo becomes 800x200, the result is
	 * 800x1200 and the logo is drawn at y = 1000; with no logo the result is a copy of the same
	 * size on white.
	 */
	public static Bitmap operateImage(Bitmap decodeResource,Bitmap logo,Activity activity){
		int width = decodeResource.getWidth();
		int height = decodeResource.getHeight();

		int allHitght = height;
		if(logo == null){
		}else{
			logo = resizeImage(logo,width,height);
			int widght = logo.getWidth();
			int logoHeight = logo.getHeight();
			
			
			allHitght = height+logoHeight;
		}
		// ARGB_8888 with a white fill, so any transparent pixels in the frame come out white.
		Bitmap whiteBgBitmap = Bitmap.createBitmap(width, allHitght, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(whiteBgBitmap);
		canvas.drawColor(Color.WHITE);

		
		
		canvas.drawBitmap(decodeResource, 0, 0, null);
		
			if(logo != null){
			canvas.drawBitmap(logo,0,height, null);	
			// The scaled logo is recycled once drawn; the returned bitmap is the caller's to
			// recycle.
			logo.recycle();
		}
		
		return whiteBgBitmap;
		
	}
	/**
	 * Scales the bitmap to width w and keeps its aspect ratio: height * scaleWidth / height equals
	 * scaleWidth, so both axes use the same factor. For example, 200x50 scaled to w = 800 gives
	 * factor 4 and 800x200.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = height * scaleWidth / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
		
		return resizedBitmap;
	}

}
