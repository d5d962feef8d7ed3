/*
 * Drives an editor that lets the user apply a GL filter and up to five text tags to each picture
 * in a passed-in list, then hands the list to an upload fragment. Each picture is decoded by
 * LoadImgForGLImgViewTask into mGLImageView, and on success HairStyleEditorHandler re-applies that
 * item's stored filter position and tags. Switching pictures or pressing the right button reads
 * the rendered bitmap back through OnBitmapSavedListener, which saves it off the UI thread and
 * then calls disposePic on the UI thread. disposePic writes the thumbnail and tags for the old
 * currentpicPosition before moving it, then either loads the next picture or opens the upload
 * fragment when isCommit is set. The GL program and filter renderers are touched only through
 * mGLImageView.queueEvent.
 */
package com.telrivio.library.mjj.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.mjj.adapter.MJJHeaderAdapter;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.bean.MJJFocusOrFansInfo;
import com.telrivio.library.mjj.bean.MJJTagBean;
import com.telrivio.library.mjj.bean.MJJTagDesinger;
import com.telrivio.library.mjj.bean.StoreListVo;
import com.telrivio.library.mjj.core.BaseGLRenderer;
import com.telrivio.library.mjj.core.FilterFactory;
import com.telrivio.library.mjj.core.FilterHelper;
import com.telrivio.library.mjj.core.HairDataCache;
import com.telrivio.library.mjj.core.SimpleGLImageProgram;
import com.telrivio.library.mjj.core.bean.FilterType;
import com.telrivio.library.mjj.fragment.MJJTagAddFragment;
import com.telrivio.library.mjj.fragment.MJJUploadPicFragment;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.mjj.utils.MJJTagImageViewUtil;
import com.telrivio.library.mjj.utils.StreamUtils;
import com.telrivio.library.mjj.utils.ThreadPoolManager;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mjj.view.GLImageView;
import com.telrivio.library.mjj.view.GLImageViewRenderer;
import com.telrivio.library.mjj.view.TagGLImageView;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.HorizontalListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * M街街图片编辑者
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class MJJPhotosUploading extends BaseActivity implements View.OnClickListener, HairDataCache.HairDataObserver,TagGLImageView.TagDelectface {

	public static final String EXTRA_PACKAGE_ID = "packageId";

	public static final String EXTRA_PACKAGE_FORMIRROR_ID = "mirror_packageId";

	// the filter helper
	FilterHelper mFilterHelper = null;

	// the hair data manager, for sending data to openGL render
	private HairDataCache mHairData = null;

	// the open gl render program
	private SimpleGLImageProgram mProgram = null;

	// the filter list
	HorizontalListView mHlvFilters = null;

	// it is activity attached window?
	private boolean mIsActivityAttachedToWindow = false;

	// 顶部左右两边的按钮
	private View btn_left, btn_right;

	// 分阶段的按钮
	private TextView mjj_filter_btn, mjj_tag_btn;

	// 页面脚本显示标记
	private View mjj_tag_toast;

	// 顶部photo张数文字显示
	private View tv_title;

	// 顶部照片列表
	private HorizontalListView mjj_select_listview;

	// 底部滤镜，视图图片显示
	private GLImageView mGLImageView;

	// 底部视图图片显示
	TagGLImageView tag_image;

	// 底部视图图片显示的临时imageView，切换图片时覆盖在TagGLImageView上显示
	ImageView iv_image_temp;

	// 标签操作父父视图
	private View tag_operate_lin;

	// 添加，导购标签，买家秀标签，设计师标签按钮
	private ImageView store_tag_btn, message_tag_btn, desinger_tag_btn;

	// 是否是标签模式
	private boolean isTagMode;

	// 是否是点击完成后的提交
	private boolean isCommit;

	/**
	 * Cached in initUI and used as the divisor when tag positions are saved in saveViewData.
	 */
	private int screenWidth;

	/**
	 * Last tag-add fragment opened from onClick; onKeyDown checks its visibility so Back closes it
	 * instead of asking to leave.
	 */
	private MJJTagAddFragment cityFragment;

	/**碎片**/
	private MJJUploadPicFragment uploadFragment;

	/**点击当前上传图片的临时高清图**/
	Bitmap currentCompletePic;

	/**存储传递过来的图片集合**/
	ArrayList<ImageItem> mjjList;

	/** 保存时使用 **/
	int currentpicPosition;

	// 图片上的点击x,y坐标

	private int tempX = 0;

	/**
	 * Last tap on tag_image in raw screen pixels, with the Y value shifted up by 60dp; the addTag
	 * overloads place new tags here.
	 */
	private int tempY = 0;

	private HttpHandler<String> httpHandler = null;

	/**
	 * Receives the load result messages that LoadImgForGLImgViewTask sends after decoding a
	 * picture.
	 */
	private HairStyleEditorHandler mHandler = null;

	/**
	 * 设置选中好友
	 * 
	 * @param selectList
	 */
	public void setSelectList(List<MJJFocusOrFansInfo> selectList) {

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < selectList.size(); i++) {
			builder.append("@" + selectList.get(i).fansName);

		}

		// The fragment exists only after goTOUploadPicFragment has run, so a selection made before
		// that is not forwarded.
		if (uploadFragment != null) {
			uploadFragment.setSelectList(selectList);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full-screen matters for saveCurrentStateImagePath, whose crop of the decor view is
		// measured from a fixed 60dp offset at the top.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();

		if (intent != null) {
			mjjList = intent.getParcelableArrayListExtra("mjjList");
		}

		// With no list nothing below is set up, so the method returns before the handler, caches
		// or layout are created.
		if (mjjList == null) {
			finish();
			return;
		} else {
			// initialize the handler
			mHandler = new HairStyleEditorHandler(this);
			// initialize the filter manager
			mHairData = new HairDataCache(this);
			// initialize the filter helper
			mFilterHelper = new FilterHelper(this);
		}

		setContentView(R.layout.newmjj_activity_photos_uploading);

		// initUI builds SimpleGLImageProgram from mHairData and the filter adapter from
		// mFilterHelper, so both must be created above first.
		initUI();

		bindEvent();

		initFilterState();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The observer is set only while resumed so onHairDataChanged only asks for renders while
		// the GL view is running.
		mHairData.onResume();
		mHairData.setHairDataObserver(this);
		mGLImageView.onResume();
		mGLImageView.requestRender();

		// This flag is true only between onAttachedToWindow and onDetachedFromWindow.
		if (mIsActivityAttachedToWindow) {
			// Tags shown on the view are written back to the item and cleared, since the reload
			// below adds the item's tags again.
			if (tag_image.getTagViewList() != null && tag_image.getTagViewList().size() > 0) {
				saveViewData();
			}
			TipsDialog.getInstance().showProcess(this,
					R.drawable.tips_loading,
					getString(R.string.loading_img), true);
		}

		// The current picture is decoded again on every resume, because onPause releases the GL
		// program.
		new LoadImgForGLImgViewTask(Uri.parse(getCurrentItem().getMjjPath()),
				mGLImageView, mHandler).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHairData.setHairDataObserver(null);
		mHairData.onPause();
		// The release is queued before mGLImageView.onPause so it runs on the GL thread, the same
		// thread addFilter uses for the program.
		mGLImageView.queueEvent(new Runnable() {

			@Override
			public void run() {
				mProgram.release();
			}
		});
		mGLImageView.onPause();

	}

	// 加载弹到右边的动画
	private void showListLayout() {

		// Makes the tag menu container visible, then animates the message and store buttons into
		// place and sets each visible when its animation ends.
		tag_operate_lin.setVisibility(View.VISIBLE);
		Animation bottomintoTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_right);

		bottomintoTop.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				message_tag_btn.setVisibility(View.VISIBLE);
			}
		});

		bottomintoTop.setDuration(300);
		message_tag_btn.startAnimation(bottomintoTop);

		// The store button uses the slide-out animation while the message button slides in; the
		// designer button is not animated.
		final Animation bottomintoTop2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_to_right);
		bottomintoTop2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				store_tag_btn.setVisibility(View.VISIBLE);
			}
		});

		bottomintoTop2.setDuration(300);
		store_tag_btn.startAnimation(bottomintoTop2);
	}

	/**图片处理
	 * @param activity 当前Activity
	 * @param completedPic 完成后的图片
	 * @param positon 进行保存的图片在集合中的位置
	 *  **/
	final void disposePic(int positon, Bitmap completedPic, MJJPhotosUploading activity) {
		// 点击图片尝试进行保存图片,重新进行图片处置

		iv_image_temp.setImageBitmap(completedPic);
		// The saved bitmap covers the GL view while the next picture loads; the load handler hides
		// it again after the tags are restored.
		iv_image_temp.setVisibility(View.VISIBLE);

		// The header strip has an adapter only when there is more than one picture, as set up in
		// bindEvent.
		if (mjjList != null && mjjList.size() > 1) {
			MJJHeaderAdapter mjjHeaderAdapter = (MJJHeaderAdapter) mjj_select_listview.getAdapter();

			//选中position对应的图片
			mjjHeaderAdapter.select(positon);
		}

		// Both saves read getCurrentItem, so they must run before currentpicPosition moves to the
		// new position or they would write into the wrong item.
		saveCurrentStateImagePath(activity);

		saveViewData();

		currentpicPosition = positon;

		// isCommit is true only after the right button was pressed, so the last save opens the
		// upload page instead of loading another picture.
		if (isCommit) {

			goTOUploadPicFragment();
		} else {
			new LoadImgForGLImgViewTask(Uri.parse(mjjList.get(positon).getMjjPath()), mGLImageView,
					mHandler).execute();
		}
	}

	/**
	 * Moves straight to a picture without reading back or saving the current one.
	 */
	public void reDisposePic(int position) {


		currentpicPosition = position;
		// Cleared so that a later disposePic loads a picture instead of opening the upload
		// fragment.
		isCommit = false;

		if (mjjList != null && mjjList.size() > 1) {
			MJJHeaderAdapter mjjHeaderAdapter = (MJJHeaderAdapter) mjj_select_listview.getAdapter();

			//选中position对应的图片
			mjjHeaderAdapter.select(position);
		}

		new LoadImgForGLImgViewTask(Uri.parse(mjjList.get(position).getMjjPath()), mGLImageView,
				mHandler).execute();

	}

	/**
	 * 跳转到下一页选择的图片页
	 * 
	 * */
	private void goTOUploadPicFragment() {
		//跳转时将所有没有处理的保存位置赋值为原图路径
		for (int i = 0; i < mjjList.size(); i++) {
			// An item never saved through OnBitmapSavedListener has no complete path, so the
			// untouched original is sent instead.
			ImageItem imageItem = mjjList.get(i);
			if (TextUtils.isEmpty(imageItem.getMjjCompletePath())) {
				imageItem.setMjjCompletePath(imageItem.getMjjPath());
			}
		}
		TipsDialog.getInstance().dismiss();

		// Re-enables the button that onClick disabled when the commit started.
		btn_right.setEnabled(true);

		// Replaces the editor body without a back-stack entry, so Back does not return to the
		// editor body.
		uploadFragment = MJJUploadPicFragment.newInstance(mjjList);

		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
		beginTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_right);
		beginTransaction.replace(R.id.tag_body, uploadFragment);
		beginTransaction.commit();
	}

	/**保存预览视图**/
	private void saveCurrentStateImagePath(MJJPhotosUploading activity) {

		// Captures the whole window through the drawing cache; savepic then crops the picture area
		// out of it.
		View decorview = activity.getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		Bitmap Bmp = decorview.getDrawingCache();

		ImageItem imageItem = mjjList.get(currentpicPosition);
		// Without a cache bitmap the item keeps its previous thumbnail path.
		if (Bmp != null) {
			imageItem.setMjjThumbnailPath(savepic(Bmp, Bmp.getWidth(), imageItem));
		}

	}

	/**
	 * 图片缩放比例
	 * 
	 * @param bgimage
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		// Scales each axis on its own, so aspect ratio is not kept; for example 1440x1080 to
		// 720x720 gives factors 0.5 and about 0.667.
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// The matrix scale is applied while copying, and filter=true smooths the resampled pixels.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	
	/**
	 * Crops a square as wide as the captured window from just below the top bar, scales it to
	 * 300x300 and saves it over the item's current thumbnail path.
	 */
	private String savepic(Bitmap bp, int width,ImageItem imageItem) {
		float density = BaseApplication.getInstance().getDensity();
		int w = BaseApplication.getInstance().getScreenWidth();
		// Both operands are ints, so the ratio is computed in integer arithmetic before it is
		// stored as a float.
		float sale = width / w;
		// For a 1080-pixel capture on a 1080-pixel screen with density 3, sale is 1 and the crop
		// spans y=180 to y=1260, a 1080x1080 square.
		RectF currentCropRect = new RectF(0, 60 * density * sale, width, width+60 * density * sale);

		Rect srcCropRect = new Rect((int) currentCropRect.left, (int) currentCropRect.top, (int) currentCropRect.right, (int) currentCropRect.bottom);
		Bitmap croppedImage = Bitmap.createBitmap(srcCropRect.width(), srcCropRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(croppedImage);

		Rect dstRect = new Rect(0, 0, srcCropRect.width(), srcCropRect.height());
		canvas.drawBitmap(bp, srcCropRect, dstRect, null);

		Bitmap zoomImage = zoomImage(croppedImage, 300, 300);

		// 保存缩略图
		String saveBitmapForLocalPath = ImageUtils.saveBitmapForMjj(this, zoomImage, imageItem.getMjjThumbnailPath());

		// Only the intermediate crop is recycled here; the 300x300 copy stays in memory.
		if (croppedImage != null && !croppedImage.isRecycled()) {
			croppedImage.recycle();
		}

		return saveBitmapForLocalPath;

	}

	/**
	 * 获取当前上传项
	 * 
	 * **/
	final ImageItem getCurrentItem() {
		// currentpicPosition must be a valid index into mjjList; onCreate has already finished the
		// activity when the list is missing.
		return mjjList.get(currentpicPosition);
	}

	/**
	 * 滤镜与标签的状态初始是滤镜
	 * 
	 * **/
	public void initFilterState() {
		// Filter mode hides the tag menu and hint, shows the filter strip and colours the two mode
		// buttons to match.
		isTagMode = false;

		tag_operate_lin.setVisibility(View.INVISIBLE);

		mjj_filter_btn.setTextColor(getResources().getColor(R.color.shipinliebiaoneirong));

		mjj_tag_btn.setTextColor(getResources().getColor(R.color.mjj_gray_text));

		mHlvFilters.setVisibility(View.VISIBLE);

		mjj_tag_toast.setVisibility(View.INVISIBLE);
	}

	/**
	 * 滤镜与标签的状态 初始是标签
	 * 
	 * **/
	public void initTagState() {

		// The touch listener on tag_image places tags only while this flag is true.
		isTagMode = true;

		// The tag menu slides in unless the view already holds five tags.
		if (tag_image.getTagViewList() == null || tag_image.getTagViewList().size() < 5) {
			showListLayout();
		}

		mjj_tag_btn.setTextColor(getResources().getColor(R.color.shipinliebiaoneirong));

		mjj_filter_btn.setTextColor(getResources().getColor(R.color.mjj_gray_text));

		mjj_tag_toast.setVisibility(View.VISIBLE);

		mHlvFilters.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onResume reads this flag to decide whether tags must be saved and a loading dialog shown
		// before reloading.
		mIsActivityAttachedToWindow = true;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mIsActivityAttachedToWindow = false;
	}

	public void addTag(String str) {
		// Text made only of whitespace shows a toast and adds nothing.
		if (!TextUtils.isEmpty(str.trim())) {
			tag_image.addMoveTextTag(str, tempX, tempY, this, "");
		} else {
			ToastUtils.showShort(MJJPhotosUploading.this, getResources().getString(R.string.mjj_shuruwenzibq));
		}
	}

	/**
	 * 添加设计师标签
	 * **/
	public void addTag(MJJTagDesinger str) {
		// The designer object is passed as the tag's data; saveViewData reads it back to store
		// type 4 and the designer user id.
		tag_image.addMoveTextTag(str.designerName, tempX, tempY, this, str);
	}
	
	public void addTag(StoreListVo str) {
		// The store object is passed as the tag's data; saveViewData reads it back to store type 2
		// and the branch id.
		tag_image.addMoveTextTag(str.getBranchName(), tempX, tempY, this, str);
	}

	/**
	 * add a filter, the renderers are set up on the GL thread
	 * 
	 * @param filterType
	 */
	final void addFilter(final FilterType filterType) {

		// The renderers are built with the view's current size and swapped on the GL thread, then
		// a render is requested back on the UI thread.
		mGLImageView.queueEvent(new Runnable() {

			@Override
			public void run() {

				List<BaseGLRenderer> renderers = FilterFactory.getRenderersByFilterCode(
						MJJPhotosUploading.this, filterType, mGLImageView.getWidth(), mGLImageView.getHeight());

				// Existing renderers are cleared first so only the chosen filter is applied.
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

	@Override
	public void onHairDataChanged(HairDataCache hairData) {
		// update the UI, only current activity don't destroyed. (mGLImageView
		// != null)

		if (mGLImageView != null) {
			// mGLImageView is null only before initUI, so this avoids a render request before the
			// layout exists.
			mGLImageView.requestRender();
		}
	}

	private void saveViewData() {

		// 保存标签集合，保存图片正式存放位置
		if (tag_image.getTagViewList() != null) {
			// Rebuilds the current item's tag list from the views on screen, replacing whatever
			// list it held before.
			ImageItem currentItem = getCurrentItem();

			ArrayList<MJJTagBean> listTagBean = new ArrayList<MJJTagBean>();
			for (int i = 0; i < tag_image.getTagViewList().size(); i++) {

				// 获取标签在画布中的位置
				float widthX = StreamUtils.setScaleValue(3, tag_image.getTagViewList().get(i).getLeft(), screenWidth);
				// Both X and Y are scaled by screen width; on reload HairStyleEditorHandler
				// multiplies both by screen width again.
				float heightY = StreamUtils.setScaleValue(3, tag_image.getTagViewList().get(i).getTop(), screenWidth);

				// Each tag view holds a TextView with id tag_text whose tag object tells which
				// kind of tag it is.
				TextView txt_tag = (TextView) tag_image.getTagViewList().get(i).findViewById(R.id.tag_text);

                MJJTagBean tagbean = new MJJTagBean();
                // Type codes: 2 for a store with its branch id, 4 for a designer with its user id,
                // 1 for plain text, including a null or any other object.
                Object object = txt_tag.getTag();
                if(object != null) {
                    if(object instanceof StoreListVo) {
                        StoreListVo v = (StoreListVo) object;
                        tagbean.setTagId(2);
                        tagbean.setTagStoreId(v.getBranchId());
                    } else if(object instanceof MJJTagDesinger) {
                        MJJTagDesinger v = (MJJTagDesinger) object;
                        tagbean.setTagId(4);
                        tagbean.setTagStoreId(v.designerUserId);
                    } else {
                        tagbean.setTagId(1);
                    }
                } else {
                    tagbean.setTagId(1);
                }

				// Positions are stored as strings; HairStyleEditorHandler parses them back with
				// Float.parseFloat.
				tagbean.setTagText(txt_tag.getText().toString());
				tagbean.setTagX(widthX+"");
				tagbean.setTagY(heightY+"");

				listTagBean.add(tagbean);
			}
			// The view's tags are cleared after this, so the item's list becomes the only copy
			// until they are added back on reload.
			currentItem.setTagList(listTagBean);

		}

		// 清除标签预览
		tag_image.clearTagView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back first closes an open tag-add fragment; otherwise it asks before finishing and
			// loses the edits.
			if (cityFragment != null && cityFragment.isVisible()) {
				cityFragment.finishFragmet();
			} else {
				BaseDialogs.showTwoBtnDialog(this,
						getResources().getString(R.string.dsjt_tishi),
						getResources().getString(R.string.mjj_fanhuidiushi),
						new BaseDialogs.DialogClickListener() {

							@Override
							public void confirm() {
								finish();
							}

							@Override
							public void cancel() {

							}
						});
			}
			// Returning true consumes Back, so the activity is not finished by the default
			// handling.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 标签功能点击按钮集合
	 * 
	 * **/
	@Override
	public void onClick(View v) {

		// The three tag buttons each open a new MJJTagAddFragment in the body; only the bundle
		// flag differs.
		if (v.getId() == R.id.store_tag_btn) {
			tag_operate_lin.setVisibility(View.INVISIBLE);

			FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
			cityFragment = new MJJTagAddFragment();

			Bundle args = new Bundle();
			// istore=true asks for a store tag.
			args.putBoolean("istore", true);

			cityFragment.setArguments(args);

			beginTransaction.setCustomAnimations(R.anim.slide_in_from_right, 0, R.anim.slide_in_from_right, 0);

			beginTransaction.replace(R.id.tag_body, cityFragment);

			// The back-stack entry lets the fragment be popped back to the editor.
			beginTransaction.addToBackStack(null);

			beginTransaction.commit();
		} else if (v.getId() == R.id.desinger_tag_btn) {

			tag_operate_lin.setVisibility(View.INVISIBLE);

			FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
			cityFragment = new MJJTagAddFragment();

			Bundle args = new Bundle();
			// isdesinger=true asks for a designer tag.
			args.putBoolean("isdesinger", true);

			cityFragment.setArguments(args);

			beginTransaction.setCustomAnimations(R.anim.slide_in_from_right, 0, R.anim.slide_in_from_right, 0);

			beginTransaction.replace(R.id.tag_body, cityFragment);

			beginTransaction.addToBackStack(null);

			beginTransaction.commit();
		} else if (v.getId() == R.id.message_tag_btn) {
			tag_operate_lin.setVisibility(View.INVISIBLE);

			FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
			cityFragment = new MJJTagAddFragment();

			Bundle args = new Bundle();
			// istore=false with no designer flag is the message tag.
			args.putBoolean("istore", false);

			cityFragment.setArguments(args);

			beginTransaction.setCustomAnimations(R.anim.slide_in_from_right, 0, R.anim.slide_in_from_right, 0);

			beginTransaction.replace(R.id.tag_body, cityFragment);

			beginTransaction.addToBackStack(null);

			beginTransaction.commit();
		} else if (v.getId() == R.id.mjj_tag_btn) {

			// 点击标签按钮，设为标签模式
			initTagState();

		} else if (v.getId() == R.id.mjj_filter_btn) {

			// 点击滤镜按钮，设为滤镜模式
			initFilterState();

		} else if (v.getId() == R.id.btn_left) {

			BaseDialogs.showTwoBtnDialog(this,
					getResources().getString(R.string.dsjt_tishi),
					getResources().getString(R.string.mjj_fanhuidiushi),
					new BaseDialogs.DialogClickListener() {

						@Override
						public void confirm() {
							finish();
						}

						@Override
						public void cancel() {

						}
					});
		} else if (v.getId() == R.id.btn_right) {
			// 保存

			btn_right.setEnabled(false);

			// The button is disabled to block repeat taps and is enabled again on each path that
			// ends the commit.
			tag_operate_lin.setVisibility(View.INVISIBLE);

			// Tags count if any item has a saved tag list or the current view shows at least one
			// tag; for example three pictures with no saved tags and an empty view show a toast
			// and switch to tag mode.
			boolean hasTag = false;
			for (int i = 0; i < mjjList.size(); i++) {
				ImageItem imageItem = mjjList.get(i);
				if(imageItem.getTagList() != null && imageItem.getTagList().size() > 0) {
					hasTag = true;
					break;
				}
			}
			
			if(!hasTag) {
				// 点击完成，若没有一项标签，则不进行保存
				if (tag_image.getTagViewList() == null || tag_image.getTagViewList().size() == 0) {
					ToastUtils.showShort(this, getResources().getString(R.string.mjj_zhishao1bq));
					btn_right.setEnabled(true);
					initTagState();
					return;
				}
			}

			if (mGLImageView != null) {

				// From here disposePic will open the upload fragment after the current picture is
				// saved.
				isCommit = true;

				String loadingTip = BaseApplication.getInstance()
						.getApplicationContext()
						.getString(R.string.loading_img);

				TipsDialog.getInstance().showProcess(MJJPhotosUploading.this,
						R.drawable.tips_loading, loadingTip, true);

				// The position passed is the current one, so disposePic saves in place and does
				// not switch pictures.
				mGLImageView.requestBitmap(new OnBitmapSavedListener(this, currentpicPosition), null);
			} else {
				btn_right.setEnabled(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that may still be showing when the activity goes away.
		TipsDialog.getInstance().dismiss();
		// 仅取消尚未结束（未成功、未失败、未取消）的请求
		if(httpHandler !=null &&httpHandler.getState() != HttpHandler.State.FAILURE
                &&httpHandler.getState() != HttpHandler.State.SUCCESS
                && httpHandler.getState()!= HttpHandler.State.CANCELLED){
            httpHandler.cancel();
        }

	}

	@Override
	public void delect(final View view) {
		// Asks before removing a tag view from tag_image; cancel leaves it in place.
		BaseDialogs.showTwoBtnDialog(this, getResources().getString(R.string.mjj_shanchubq), "", new BaseDialogs.DialogClickListener() {
			@Override
			public void confirm() {
				tag_image.removeView(view);
			}

			@Override
			public void cancel() {

			}
		});
	}

	/**
	 * Static and holding the activity weakly, so a pending GL readout does not keep a closed
	 * activity alive.
	 */
	static class OnBitmapSavedListener implements
			GLImageViewRenderer.OnBitmapReadOutCompleted {

		/**
		 * The activity is read once when the readout completes and again in the failure runnable.
		 */
		volatile WeakReference<MJJPhotosUploading> mActivity;
		int position;

		public OnBitmapSavedListener(MJJPhotosUploading activity, int position) {
			mActivity = new WeakReference<MJJPhotosUploading>(activity);
			this.position = position;
		}

		@Override
		public void onBitmapReadOutCompleted(final Bitmap bitmap) {

			// Fetched on the GL callback thread before the work moves to the pool, so the pool
			// task sees the same reference.
			final MJJPhotosUploading activity = mActivity.get();

			ThreadPoolManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {

					if (bitmap != null && activity != null) {
						// The readout is reduced to 720x720 before saving, matching the decode
						// limit used by LoadImgForGLImgViewTask.
						final Bitmap bitmapComplete = MJJPhotosUploading.zoomImage(bitmap, 720, 720);
						// This uses the activity's current position, the picture being left, not
						// the target position held by this listener.
						ImageItem imageItem = activity.mjjList.get(activity.currentpicPosition);

						String mjjCompletePath = imageItem.getMjjCompletePath();

						String path = null;

						// A first save gets a new path; later saves pass the item's existing
						// complete path to saveBitmapForMjj.
						if (TextUtils.isEmpty(mjjCompletePath)) {
							path = ImageUtils
									.saveBitmapForMjj(BaseApplication.getInstance().getApplicationContext(), bitmapComplete, "");
						} else {
							path = ImageUtils
									.saveBitmapForMjj(BaseApplication.getInstance().getApplicationContext(), bitmapComplete, mjjCompletePath);
						}

						// 先保存到本地后继续
						if (path != null) {
							// The path is stored on the background thread before disposePic runs
							// on the UI thread.
							imageItem.setMjjCompletePath(path);
							BaseApplication.getUiHander().post(new Runnable() {
								@Override
								public void run() {
									// disposePic runs on the UI thread because it changes views
									// and may start a fragment transaction.
									activity.disposePic(position, bitmapComplete, activity);

									if(activity.currentCompletePic != null && !activity.currentCompletePic.isRecycled()) {
										activity.currentCompletePic.recycle();
									}
									// The previous readout is recycled and this one kept, so at
									// most one full readout stays in currentCompletePic.
									activity.currentCompletePic = bitmap;

								}
							});

							return ;
						}
					}

					// Reached when the bitmap is null, the activity is gone or saving returned no
					// path; the commit is undone and the button enabled.
					BaseApplication.getUiHander().post(new Runnable() {

						@Override
						public void run() {
							Activity activityRef = mActivity.get();
							TipsDialog.getInstance().dismiss();
							if (activityRef != null) {
								((MJJPhotosUploading) activityRef).isCommit = false;
								((MJJPhotosUploading) activityRef).btn_right.setEnabled(true);
								ToastUtils.showShort(activityRef, R.string.save_failure);
							}
						}
					});

				}
			});

		}
	}

	/**
	 * Decodes one picture off the UI thread into the GL view, showing a loading dialog meanwhile
	 * and reporting the result to the handler.
	 */
	public class LoadImgForGLImgViewTask extends
			AsyncTask<Void, Void, Bitmap> {

		private static final String TAG = "LoadImgForGLImgViewTask";
		private Uri mImgUri = null;
		private WeakReference<GLImageView> mGLImageView = null;
		private WeakReference<Handler> mHandler = null;

		public static final int MSG_IMAGE_LOAD_SUCCESS = 10001;
		/**
		 * Equals 10000, so success and failure stay distinct what-codes on the same handler.
		 */
		public static final int MSG_IMAGE_LOAD_FAILURE = MSG_IMAGE_LOAD_SUCCESS - 1;

		public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView) {
			this(imgUri, glImageView, null);
		}

		public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView, Handler handler) {
			mImgUri = imgUri;
			mGLImageView = new WeakReference<GLImageView>(glImageView);
			// Both references are weak, so a slow decode holds neither the view nor the handler.
			mHandler = new WeakReference<Handler>(handler);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			// 解码出一张最大720x720的图片
			int maxWidth = 720;
			int maxHeight = 720;

			StringBuilder errorMsg = new StringBuilder();
			// The trailing 1 and errorMsg are passed through; the returned bitmap, or null, is the
			// only result used.
			Bitmap bmp = ImageUtils.scaleDecodeforMjj(
					BaseApplication.getInstance().getApplicationContext()
							.getContentResolver(), mImgUri, maxWidth, maxHeight,
					1, errorMsg);

			return bmp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			GLImageView view = mGLImageView.get();
			// The dialog needs an Activity, so it is shown only when the view's context is one.
			if (view != null && view.getContext() instanceof Activity) {
				String loadingTip = BaseApplication.getInstance()
						.getApplicationContext()
						.getString(R.string.loading_img);

				TipsDialog.getInstance().showProcess(
						(Activity) view.getContext(), R.drawable.tips_loading,
						loadingTip, true);
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// The dialog is dismissed whether or not decoding worked.
			TipsDialog.getInstance().dismiss();
			if (result != null) {
				GLImageView glImageView = mGLImageView.get();
				if (glImageView != null) {
					glImageView.setImage(result);
					glImageView.requestRender();
				}
                

				// The success message carries the decoded width and height.
				JumpUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_SUCCESS,
						result.getWidth(), result.getHeight(), null);
			} else {
				// Failure sends zero sizes; the handler's switch has no case for this code.
				JumpUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_FAILURE,
						0, 0, null);
			}

		}
	}


	/**
	 * Restores the current item's filter and tags once its picture has been decoded into the GL
	 * view.
	 */
	static class HairStyleEditorHandler extends Handler {

		private WeakReference<MJJPhotosUploading> mActivity = null;

		public HairStyleEditorHandler(MJJPhotosUploading activity) {
			mActivity = new WeakReference<MJJPhotosUploading>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The activity is held weakly and read fresh for each message.
			final MJJPhotosUploading activity = mActivity.get();
			switch (msg.what) {

				// getCurrentItem is read when the message arrives, so it uses whatever
				// currentpicPosition holds at that time.
				case LoadImgForGLImgViewTask.MSG_IMAGE_LOAD_SUCCESS:

					final ImageItem imageItem = activity.getCurrentItem();

					// The work is posted again to the UI handler rather than run inside
					// handleMessage.
					BaseApplication.getUiHander().post(new Runnable() {

						@Override
						public void run() {

							// Re-applies the filter saved for this item and marks it in the strip,
							// so each picture keeps its own filter.
							activity.addFilter(activity.mFilterHelper.getFilterType(imageItem.getFilterPositon()));

							FilterHelper.FilterAdapter filterAdapter = (FilterHelper.FilterAdapter)activity. mHlvFilters
									.getAdapter();

							filterAdapter.setSelect(imageItem.getFilterPositon());

							// 反读标签设置到图片上show
							// 设置标签效果
							ArrayList<MJJTagBean> tagList = activity.getCurrentItem().getTagList();
							// Both a store and a designer object are built for every tag, but only
							// the one matching the stored type code is passed to the view.
							if (tagList != null) {
								for (int i = 0; i < tagList.size(); i++) {
									StoreListVo store = new StoreListVo();
									store.setBranchId(tagList.get(i).getTagStoreId());
									MJJTagDesinger designer = new MJJTagDesinger();
									designer.designerUserId = tagList.get(i).getTagStoreId();

									// A tag whose position does not parse or that fails to add is
									// skipped and the rest are still added.
									try {
										activity.tag_image.addMoveTextTag(
												tagList.get(i).getTagText(),
												(int) (Float.parseFloat(tagList.get(i).getTagX()) * BaseApplication.getInstance().getScreenWidth()),
												(int) (Float.parseFloat(tagList.get(i).getTagY()) * BaseApplication.getInstance().getScreenWidth()),
												activity,
												tagList.get(i).getTagId() == 2 ? store : tagList.get(i).getTagId() == 4 ? designer : "");
									} catch (Exception e) {
										// 简单保护，跳过无法解析的标签
									}
								}
							}

							// Hides the overlay that disposePic showed during the switch.
							activity.iv_image_temp.setVisibility(View.INVISIBLE);

						}
					});

					break;

				// Any other what-code, including load failure, is ignored.
				default:
					break;
			}
		}

	}


	@Override
	protected void initUI() {

		// Read once here; saveViewData divides by it and the handler multiplies by the
		// application's screen width.
		screenWidth = BaseApplication.getInstance().getScreenWidth();

		btn_left = findViewById(R.id.btn_left);

		btn_right = (Button) findViewById(R.id.btn_right);

		tv_title = findViewById(R.id.tv_title);

		mjj_select_listview = (HorizontalListView) findViewById(R.id.mjj_select_listview);

		mjj_filter_btn = (TextView) findViewById(R.id.mjj_filter_btn);

		mjj_tag_btn = (TextView) findViewById(R.id.mjj_tag_btn);

		mjj_tag_toast = findViewById(R.id.mjj_tag_toast);

		tag_image = (TagGLImageView) findViewById(R.id.tag_image);

		iv_image_temp = (ImageView) findViewById(R.id.iv_image_temp);

		tag_operate_lin = findViewById(R.id.tag_operate_lin);

		store_tag_btn = (ImageView) findViewById(R.id.store_tag_btn);

		message_tag_btn = (ImageView) findViewById(R.id.message_tag_btn);

		desinger_tag_btn = (ImageView) findViewById(R.id.desinger_tag_btn);

		// A stored preference flag picks which icon set the store and designer buttons use.
		if (SPUtils.getSharePreBoolean(this, "isacdemic")) {
			store_tag_btn.setImageResource(R.drawable.sy_btn_tag_store_selecter);
			desinger_tag_btn.setImageResource(R.drawable.sy_btn_tag_desinger_selecter);
		} else {
			store_tag_btn.setImageResource(R.drawable.btn_tag_store_selecter);
			desinger_tag_btn.setImageResource(R.drawable.btn_tag_desinger_selecter);
		}

		MJJTagImageViewUtil.setSize(tag_image);

		MJJTagImageViewUtil.setSize(iv_image_temp);

		mGLImageView = (GLImageView) findViewById(R.id.iv_image);

		// create the simple open gl program
		mProgram = new SimpleGLImageProgram(mHairData);
		// The program draws from mHairData, which onCreate creates before this method runs.
		mGLImageView.setupRendererWithProgram(mProgram);

		mHlvFilters = (HorizontalListView) findViewById(R.id.filters);

		// The filter adapter comes from mFilterHelper; the load handler and the item click both
		// cast it to FilterAdapter.
		mHlvFilters.setAdapter(mFilterHelper.getFilterAdapter());
	}

	@Override
	protected void bindEvent() {

		// The picture strip is shown in place of the title only when there is more than one
		// picture.
		if (mjjList != null && mjjList.size() > 1) {
			MJJHeaderAdapter mjjHeaderAdapter = new MJJHeaderAdapter(this, false);
			mjjHeaderAdapter.updateToList(mjjList);
			mjj_select_listview.setAdapter(mjjHeaderAdapter);

			mjj_select_listview.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.INVISIBLE);
		}

		btn_left.setOnClickListener(this);

		btn_right.setOnClickListener(this);

		mjj_filter_btn.setOnClickListener(this);

		mjj_tag_btn.setOnClickListener(this);

		store_tag_btn.setOnClickListener(this);

		message_tag_btn.setOnClickListener(this);

		desinger_tag_btn.setOnClickListener(this);

		// 点击图片加载标签
		tag_image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {

				switch (ev.getAction()) {

					case MotionEvent.ACTION_DOWN:

						if (isTagMode) {
							// 点击图片时，关闭标签集合


							if (tag_image.getTagViewList() != null && tag_image.getTagViewList().size() == 5) {
								// At five tags a tap only shows a toast; initTagState uses the
								// same limit for the menu.
								ToastUtils.showShort(MJJPhotosUploading.this, getResources()
										.getString(R.string.mjj_zuiduo5bq));
								return false;
							}

							// Raw screen coordinates are kept; only Y is corrected, by the 60dp
							// top offset.
							int tagx = (int) ev.getRawX();
							int tagy = (int) ev.getRawY();

							int[] location = new int[2];

							tag_image.getLocationOnScreen(location);

							tempX = tagx;

							// 60dp偏移修正位置

							tempY = (tagy - (int) (60 * BaseApplication.getInstance().getDensity()));

							// A tap while the menu is open only closes it; a tap while it is
							// closed opens it at this position.
							if (tag_operate_lin.getVisibility() == View.VISIBLE) {

								tag_operate_lin.setVisibility(View.INVISIBLE);

								return true;

							} else {

								// 加载弹到右边的动画

								showListLayout();
							}
						}

						break;

					default:
						break;
				}

				return false;
			}
		});

		mHlvFilters.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// The chosen position is stored on the current item so it is re-applied when the
				// picture is loaded again.
				BaseApplication.getUiHander().post(new Runnable() {
					@Override
					public void run() {
						FilterType type = mFilterHelper
								.getFilterType(position);

						addFilter(type);

						FilterHelper.FilterAdapter filterAdapter = (FilterHelper.FilterAdapter) mHlvFilters
								.getAdapter();
						filterAdapter.setSelect(position);

						getCurrentItem().setFilterPositon(position);
					}
				});
			}

		});

		mjj_select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

				// Tapping the picture already shown does nothing.
				if (currentpicPosition == arg2) {
					return;
				}

				if (mGLImageView != null) {

					String loadingTip = MJJPhotosUploading.this
							.getString(R.string.loading_img);

					TipsDialog.getInstance().showProcess(
							MJJPhotosUploading.this,
							R.drawable.tips_loading,
							loadingTip, true);

					// Reads back the current render; the listener saves it for the current picture
					// and then disposePic loads picture arg2.
					mGLImageView.requestBitmap(
							new OnBitmapSavedListener(
									MJJPhotosUploading.this, arg2), null);
				}

			}
		});

	}
}
