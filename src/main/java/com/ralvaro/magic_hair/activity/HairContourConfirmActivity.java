/*
 * Shows a loaded photo under a fixed hair reference outline so the user can move, scale and
 * step-rotate it into place before editing. onCreate takes the image URI and style id from saved
 * state or the intent, then LoadImageTask decodes the photo, runs face detection on a smaller copy
 * and hands the sizes and the face back to the activity. When the photo view reports its size,
 * initMatrix places the image either by matching the detected eyes to the outline's eye positions
 * or by fitting it centred. GestureView keeps the current matrix, and onNext maps the outline
 * through its inverse into image coordinates for HairStyleEditorActivity.
 */
package com.ralvaro.magic_hair.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.mjj.core.HairDataCache;
import com.telrivio.library.mjj.core.bean.RefPoints;
import com.ralvaro.magic_hair.MagicHairApp;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.ralvaro.magic_hair.cache.ImageCacheManager;
import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.view.GestureView;
import com.ralvaro.magic_hair.view.ResizableAsyncImageView;
import com.ralvaro.magic_hair.view.TitleBar;
import com.evnenor.phone.boss.aer.R;

import java.lang.ref.WeakReference;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

public class HairContourConfirmActivity extends BaseActivity implements
		ResizableAsyncImageView.OnSizeChangedListener, View.OnClickListener,
		TitleBar.OnNavigationListener {
	/**
	 * The intent extra keys and the saved-state keys below are read in separate places, so each
	 * pair has to stay in step with start, onCreate and onSaveInstanceState.
	 */
	private static final String EXTRA_BASE_IMAGE_URI = "base_image_uri";
	private static final String EXTRA_STYLE_ID = "style_id";

	private static final String KEY_BASE_IMAGE_URI = "base_image_uri";
	private static final String KEY_STYLE_ID = "style_id";

	private static final String TAG = "HairContourConfirmActivity";

	/**
	 * Bundled sample photo used when no image URI is given; saveScreenRef compares the current URI
	 * against it as a string.
	 */
	private static final String MODEL_ASSET_NAME = "file:///android_asset/model.jpg";
	/**
	 * Ratio of bitmap size to view size from the fit-centred fallback; the matrix scales by its
	 * inverse.
	 */
	private float mImageScale = 1.0f;
	private GestureView mGestureView = null;
	private ResizableAsyncImageView mPhotoView;
	private ImageView mRefHairView = null;
	private View mViewRotateLeft = null;
	private View mViewRotateRight = null;
	private TitleBar mTitleBar = null;

	/**
	 * Last photo view size from onSizeChanged and decoded bitmap size from LoadImageTask; a zero
	 * bitmap size makes initMatrixByFace return null.
	 */
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	private int mBitmapWidth = 0;
	private int mBitmapHeight = 0;
	/**
	 * Display density, passed to the loader truncated to int, so 1.5 becomes 1.
	 */
	private float mScreenDensity = 1;

	private Uri mImgUri;
	private long mStyleId;
	/**
	 * First detected face and the size of the downsampled bitmap it was found in; face coordinates
	 * are scaled by bitmap size over these before use.
	 */
	private FaceDetector.Face mFace = null;
	private int mFaceBmpWidth = 0;
	private int mFaceBmpHeight = 0;

	/**
	 * Opens the screen without a style id, which start encodes as -1.
	 */
	public static void start(Activity from, Uri imgUri) {
		start(from, imgUri, -1);
	}

	/**
	 * A null URI falls back to the sample asset. A styleId of -1 is left out of the intent, so
	 * onCreate then reads the default 0.
	 */
	public static void start(Activity from, Uri imgUri, long styleId) {
		Intent intent = new Intent(from, HairContourConfirmActivity.class);

		if (imgUri == null) {
			imgUri = Uri.parse(MODEL_ASSET_NAME);
		}

		intent.putExtra(EXTRA_BASE_IMAGE_URI, imgUri.toString());
		if (styleId != -1) {
			intent.putExtra(EXTRA_STYLE_ID, styleId);
		}
		from.startActivity(intent);

		from.overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			String strUri = intent.getStringExtra(EXTRA_BASE_IMAGE_URI);
			mImgUri = Uri.parse(strUri);
			mStyleId = intent.getLongExtra(EXTRA_STYLE_ID, 0);
		}

		// Saved state, when present, overrides the intent values, so a recreated activity keeps
		// the same image and style.
		if (savedInstanceState != null) {
			mImgUri = Uri.parse(savedInstanceState
					.getString(KEY_BASE_IMAGE_URI));

			mStyleId = savedInstanceState.getLong(KEY_STYLE_ID, 0);
		}

		// With no image there is nothing to show, so the activity closes before building any UI.
		if (mImgUri == null) {
			finish();
			return;
		}

		// 计算密度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenDensity = dm.density;

		// The UI must exist before the task starts, since the task is handed the photo view it
		// will fill.
		initUI();
		initListeners();

		TipsDialog.getInstance().showProcess(this, R.drawable.tips_loading,
				getString(R.string.loading_img), true);

		// 异步加载图像
		LoadImageTask task = new LoadImageTask(this, mPhotoView, mImgUri,
				(int) mScreenDensity);
		task.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if ((outState != null) && (mImgUri != null)) {
			outState.putString(KEY_BASE_IMAGE_URI, mImgUri.toString());
			outState.putLong(KEY_STYLE_ID, mStyleId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		TipsDialog.getInstance().dismiss();
	}

	/**
	 * Returns the reference contour in image coordinates. The standard outline points are scaled
	 * and centred into the reference view the same way initMatrixByFace fits its eyes, then mapped
	 * through the inverse of the gesture matrix. While the reference view has no size yet, it
	 * returns an array of zeros.
	 */
	private float[] getScreenRefPoints(Matrix mat) {
		float[] screenPnts = new float[HairDataCache.DEFAULT_REF_CONTOUR_POINTS.length];

		// 参考线的真实大小

		int refWidth = mRefHairView.getWidth();
		int refHeight = mRefHairView.getHeight();

		if ((refWidth <= 0) || (refHeight <= 0)) {
			return screenPnts;
		}

		// 获取参考线在屏幕上的位置
		float ratio = 1.0f;
		float stdWidth = STD_REF_WIDTH;
		float stdHeight = STD_REF_HEIGHT;
		float dx = 0.0f;
		float dy = 0.0f;
		// Fits the 320x412 standard box inside the reference view. Example: a 640x1000 view gives
		// 412*640=263680, not above 320*1000=320000, so ratio is 2 and the box is centred
		// vertically; with a 1000-high photo view dy=(1000-824)/2=88, and point (120,215) lands at
		// (240,518).
		if ((stdHeight * refWidth) > (stdWidth * refHeight)) {
			ratio = refHeight / stdHeight;
			dx = (mPhotoView.getWidth() - stdWidth * ratio) / 2;
		} else {
			ratio = refWidth / stdWidth;
			dy = (mPhotoView.getHeight() - stdHeight * ratio) / 2;
		}

		float[] stdContourPnts = new float[HairDataCache.DEFAULT_REF_CONTOUR_POINTS.length];

		for (int i = 0; i < (stdContourPnts.length / 2); i++) {
			stdContourPnts[2 * i] = dx
					+ ratio * HairDataCache.DEFAULT_REF_CONTOUR_POINTS[2 * i];
			stdContourPnts[2 * i + 1] = dy
					+ ratio
					* HairDataCache.DEFAULT_REF_CONTOUR_POINTS[2 * i + 1];

		}

		Logger.d("Matrix: " + mat.toString());

		// Undoing the photo matrix turns on-screen outline positions into positions on the unmoved
		// bitmap.
		Matrix invMat = new Matrix();
		mat.invert(invMat);

		// 将参考线转换到photo发生前的位置
		invMat.mapPoints(screenPnts, stdContourPnts);

		return screenPnts;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		View v = View.inflate(this, R.layout.hair_actionbar_nextstep, null);
		Button b = (Button) v.findViewById(R.id.btn_next_step);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		menu.add(R.string.hair_adjust_pos_finish)
				.setActionView(v)
				.setShowAsAction(
						android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void initUI() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hair_contour_confirm);
		mPhotoView = (ResizableAsyncImageView) findViewById(R.id.hair_confirm_photo);
		mGestureView = (GestureView) findViewById(R.id.hair_confirm_gesture);
		mGestureView.initParams(1, 0, 0, 0);
		mRefHairView = (ImageView) findViewById(R.id.hair_confirm_contour);
		mViewRotateLeft = findViewById(R.id.hair_confirm_rotate_left);
		mViewRotateRight = findViewById(R.id.hair_confirm_rotate_right);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.hair_contour_confirm);

		mTitleBar.setTitle("校对图片");
		mTitleBar.setNextBtnText("下一步");
		mTitleBar.setPreBtnRes(R.drawable.icon_back);

		// The photo stays hidden until LoadImageTask sets its drawable and shows it.
		mPhotoView.setVisibility(View.GONE);

		// Rotation by gesture is turned off; rotation happens only in ROTATE_STEP steps from the
		// two rotate buttons.
		mGestureView.setRotateGestureEnabled(false);
	}

	@Override
	protected void initListeners() {
		// The move and scale listeners copy GestureView's matrix to the photo, so the image
		// follows the fingers.
		mGestureView.setOnMoveListener(new MoveListener());
		mGestureView.setOnScaleListener(new ScaleListener());
		mGestureView.setOnRotateListener(new RotateListener());
		mPhotoView.setOnSizeChangedListener(this);
		mViewRotateLeft.setOnClickListener(this);
		mViewRotateRight.setOnClickListener(this);
		mTitleBar.setOnNavigationListener(this);
	}

	private void saveScreenRef(Uri imgUri, float[] screenRef) {
		if ((mImgUri != null)
				&& (MODEL_ASSET_NAME.equals(mImgUri.toString()))) {
			// 模板图，不需要记录轮廓线
			return;
		}

		// 记录人像的轮廓线
		RefPoints refPoints = RefPoints.parse(screenRef);

		String json = JSON.toJSONString(refPoints);

		Logger.d("save screen ref >>>" + json);
	}

	/**
	 * Builds a matrix that scales the photo so its eye distance equals the standard outline's,
	 * then moves the face midpoint onto the outline's eye centre, then rotates by the face's Z
	 * angle. It pushes that matrix to both the gesture view and the photo view. It returns null,
	 * leaving the caller to fall back, when there is no face, when confidence is under 0.3, or
	 * when any size is zero.
	 */
	private Matrix initMatrixByFace(FaceDetector.Face face, int viewWidth, int viewHeight) {
		if (face == null) {
			return null;
		} else {
			if (face.confidence() < 0.3) {
				return null;
			}
		}

		if ((viewWidth == 0) || (viewHeight == 0) || (mFaceBmpHeight == 0)
				|| (mFaceBmpWidth == 0) || (mBitmapHeight == 0)
				|| (mBitmapWidth == 0)) {
			return null;
		}

		int imgWidth = mBitmapWidth;
		// 计算标准发片的大小和位置
		float ratio = 1.0f;
		float stdWidth = STD_REF_WIDTH;
		float stdHeight = STD_REF_HEIGHT;
		float dx = 0.0f;
		float dy = 0.0f;
		// Example: a 640x1000 view gives ratio 2 and dy 88, so the standard eyes sit at x 240 and
		// 400 (distance 160) and their centre at (320,518).
		if ((stdHeight * viewWidth) > (stdWidth * viewHeight)) {
			ratio = viewHeight / stdHeight;
			dx = (viewWidth - stdWidth * ratio) / 2;
		} else {
			ratio = viewWidth / stdWidth;
			dy = (viewHeight - stdHeight * ratio) / 2;
		}
		float stdLeftEyeX = dx + STD_LEFT_EYE_X * ratio;
		float stdRightEyeX = dx + STD_RIGHT_EYE_X * ratio;
		float stdEyesDistance = stdRightEyeX - stdLeftEyeX;
		float stdCenterY = dy + STD_EYE_Y * ratio;
		float stdCenterX = (stdLeftEyeX + stdRightEyeX) / 2;

		Matrix retMat = new Matrix();

		// Face data come from the smaller detection bitmap, so its lengths and points are rescaled
		// to the full bitmap. Example: 720 wide over 360 gives 2, turning an eye distance of 40
		// into 80.
		float faceBmpRatioX = ((float) imgWidth) / mFaceBmpWidth;
		float faceBmpRatioY = ((float) mBitmapHeight) / mFaceBmpHeight;

		float eyesDistance = faceBmpRatioX * face.eyesDistance();
		PointF centerPnt = new PointF();
		face.getMidPoint(centerPnt);
		centerPnt.x *= faceBmpRatioX;
		centerPnt.y *= faceBmpRatioY;

		float angleZ = face.pose(FaceDetector.Face.EULER_Z);// 图像绕Z轴的偏转角

		// 先缩放
		float scale = stdEyesDistance / eyesDistance;

		// 后平移
		float dx1 = stdCenterX - scale * centerPnt.x;
		float dx2 = stdCenterY - scale * centerPnt.y;

		// Post-order means the scale applies first, then the translation, then the rotation about
		// the view origin.
		retMat.postScale(scale, scale);
		retMat.postTranslate(dx1, dx2);
		retMat.postRotate(angleZ);

		// GestureView starts from the same scale, angle and offset, so later gestures continue
		// from this placement.
		mGestureView.initParams(scale, angleZ, dx1, dx2);

		mPhotoView.setImageMatrix(retMat);

		LOGD("matrix initliazed by face  " + retMat.toShortString());

		return retMat;

	}

	/**
	 * Fit-centre fallback: scales the whole image to fit the view and centres it. Example: a
	 * 720x960 image in a 640x1000 view gives 960*640=614400, below 720*1000=720000, so
	 * mImageScale=720/640=1.125; the image shows at 640x853 and dy is about 73.
	 */
	private void initMatrix(int viewWidth, int viewHeight, int imgWidth,
			int imgHeight) {
		if ((mFace != null)
				&& (initMatrixByFace(mFace, viewWidth, viewHeight) != null)) {
			// 已按人脸位置初始化
		} else {
			// 计算缩放程度
			mImageScale = 1;
			// With a zero size the scale stays 1, and the offsets then come from the raw sizes.
			if ((imgWidth > 0) && (imgHeight > 0) && (viewWidth > 0)
					&& (viewHeight > 0)) {
				if ((imgHeight * viewWidth) < (imgWidth * viewHeight)) {
					mImageScale = ((float) imgWidth) / (float) viewWidth;
				} else {
					mImageScale = ((float) imgHeight) / (float) viewHeight;
				}
			}

			// 计算偏移量
			float dx = (viewWidth - (imgWidth / mImageScale)) / 2;
			float dy = (viewHeight - (imgHeight / mImageScale)) / 2;
			mGestureView.initParams(1 / mImageScale, 0, dx, dy);

			Matrix mat = new Matrix();
			mat.postScale(1 / mImageScale, 1 / mImageScale);
			mat.postTranslate(dx, dy);
			mPhotoView.setImageMatrix(mat);
		}

	}

	/**
	 * Each size change rebuilds the placement from scratch through initParams, discarding any
	 * gesture adjustments made so far.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		mViewWidth = w;
		mViewHeight = h;

		initMatrix(mViewWidth, mViewHeight, mBitmapWidth, mBitmapHeight);
	}

	private class MoveListener implements GestureView.OnMoveListener {
		@Override
		public void onMove(float x, float y) {
			mPhotoView.setImageMatrix(mGestureView.getCurrentMatrix());
		}
	}

	private class ScaleListener implements GestureView.OnScaleListener {
		@Override
		public void onScaled(float scale) {
			mPhotoView.setImageMatrix(mGestureView.getCurrentMatrix());
		}
	}

	private class RotateListener implements GestureView.OnRotateListener {

		@Override
		public void onRotated(float degree) {
		}
	}

	/**
	 * Each tap turns the gesture matrix by ROTATE_STEP degrees, negative for left and positive for
	 * right, and copies the result to the photo.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hair_confirm_rotate_left:
			mGestureView.postRotate(-ROTATE_STEP);
			mPhotoView.setImageMatrix(mGestureView.getCurrentMatrix());
			break;
		case R.id.hair_confirm_rotate_right:
			mGestureView.postRotate(ROTATE_STEP);
			mPhotoView.setImageMatrix(mGestureView.getCurrentMatrix());
			break;

		}
	}

	private static void LOGD(String logMe) {
		Logger.d(TAG, logMe);
	}

	/**
	 * Carries everything the background load produces to the UI thread; zero face sizes mean no
	 * usable face data.
	 */
	private static class LoadImageResult {
		CacheableBitmapDrawable drawable;
		int bmpWidth = 0;
		int bmpHeight = 0;
		FaceDetector.Face face; // 人脸分析结果
		int faceBmpWidth = 0;
		int faceBmpHeight = 0;
	}

	/**
	 * Loads the image off the UI thread. It holds the activity and view only through weak
	 * references, and onPostExecute skips updating whichever has been collected.
	 */
	private static class LoadImageTask extends
			AsyncTask<Void, Void, LoadImageResult> {
		private WeakReference<HairContourConfirmActivity> mActivity = null;
		private WeakReference<ImageView> mImageView = null;
		private Uri mUri = null;
		private int mScreenDensity = 1;

		public LoadImageTask(HairContourConfirmActivity activity,
				ImageView imageView, Uri uri, int screenDensity) {
			mActivity = new WeakReference<HairContourConfirmActivity>(activity);
			mImageView = new WeakReference<ImageView>(imageView);
			mUri = uri;
			mScreenDensity = screenDensity;
		}

		@Override
		protected LoadImageResult doInBackground(Void... params) {
			// 读取图片到内存Cache中
			LoadImageResult result = null;

			if (mUri != null) {
				result = new LoadImageResult();

				// Display copy decoded within 720 by 720 as ImageUtils handles it; its size
				// becomes the activity's bitmap size.
				Bitmap bmp = ImageUtils.scaleDecode(MagicHairApp
						.getAppExContext().getContentResolver(), mUri, 720,
						720, mScreenDensity);

				if (bmp == null) {
					return null;
				} else {
					int bmpW = bmp.getWidth();
					int bmpH = bmp.getHeight();
					// 进行人脸分析
					FaceDetector.Face[] faces = new FaceDetector.Face[3];

					// The sample size is the larger of the display copy's width and height divided
					// by 300, used when decoding the source again. Example: 720x540 gives 2 and 1,
					// so 2; images under 300 give 0, which is raised to 1. RGB_565 is the format
					// Android's FaceDetector accepts.
					int sizeX = bmpW / 300;
					int sizeY = bmpH / 300;
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = sizeX > sizeY ? sizeX : sizeY;
					if (opts.inSampleSize == 0) {
						opts.inSampleSize = 1;
					}
					opts.inPreferredConfig = Bitmap.Config.RGB_565;

					Bitmap faceBmp = ImageUtils.decode(MagicHairApp
							.getAppExContext().getContentResolver(), mUri, opts);
					if (faceBmp != null) {
						final int cntOfFaces = 3;
						FaceDetector faceDetector = new FaceDetector(
								faceBmp.getWidth(), faceBmp.getHeight(),
								cntOfFaces);
						int numOfFace = faceDetector.findFaces(faceBmp, faces);

						LOGD("Face Detect  NumberOfFace=" + numOfFace);

						// Only the first face is kept, with the detection bitmap as its size
						// reference; the confidence check here only gates logging.
						if (numOfFace >= 1) {
							FaceDetector.Face face = faces[0];
							result.face = face;
							result.faceBmpWidth = faceBmp.getWidth();
							result.faceBmpHeight = faceBmp.getHeight();
							if ((face != null) && (face.confidence() > 0.3)) {
								LOGD("Face Detect  Confidence="
										+ face.confidence());
								LOGD("Face Detect  EyeDistance="
										+ face.eyesDistance());
								PointF pnt = new PointF();
								face.getMidPoint(pnt);
								LOGD("Face Detect  Center=" + pnt.toString());
								LOGD("Face Detect Z Pos="
										+ face.pose(FaceDetector.Face.EULER_Z));
								LOGD("Face Detect Y Pos="
										+ face.pose(FaceDetector.Face.EULER_Y));
								LOGD("Face Detect X Pos="
										+ face.pose(FaceDetector.Face.EULER_X));
							}
						}
						// The detection bitmap is released once the face values have been copied
						// out.
						faceBmp.recycle();
					}
					// The display bitmap goes into the memory cache keyed by its URI, and the
					// returned drawable is what the view shows.
					CacheableBitmapDrawable drawable = ImageCacheManager
							.getInstance(MagicHairApp.getAppExContext()).putToMem(
									bmp, "normal_picture",
									mUri.toString());
					result.drawable = drawable;
					result.bmpHeight = bmpH;
					result.bmpWidth = bmpW;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(LoadImageResult result) {
			// The activity fields are set before the view is made visible, so the size callback
			// that builds the matrix can read them.
			ImageView imageView = mImageView.get();

			if (imageView != null && result != null
					&& result.drawable != null) {
				HairContourConfirmActivity activity = mActivity.get();
				if (activity != null) {
					activity.mBitmapHeight = result.bmpHeight;
					activity.mBitmapWidth = result.bmpWidth;

					if ((result.face != null) && (result.faceBmpWidth > 0)
							&& (result.faceBmpHeight > 0)) {
						activity.mFace = result.face;
						activity.mFaceBmpHeight = result.faceBmpHeight;
						activity.mFaceBmpWidth = result.faceBmpWidth;
					}
				}
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(result.drawable);
				imageView.invalidate();
			}

			// The loading dialog is dismissed on every outcome, including a failed decode.
			TipsDialog.getInstance().dismiss();
		}
	}

	// 标准参考发片的尺寸和眼睛位置
	private static final float STD_REF_WIDTH = 320;
	private static final float STD_REF_HEIGHT = 412;

	/**
	 * Eye positions inside the standard outline box, used to align a detected face.
	 */
	private static final float STD_LEFT_EYE_X = 120;
	private static final float STD_RIGHT_EYE_X = 200;
	private static final float STD_EYE_Y = 215;

	private static final float ROTATE_STEP = 3.0f;

	/**
	 * Back leaves with the reverse of the slide that start uses.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		this.overridePendingTransition(R.anim.activity_right_in,
				R.anim.activity_right_out);
	}

	/**
	 * The title bar's back button closes the screen with the same reverse slide as the back key.
	 */
	@Override
	public void onPre() {
		finish();
		this.overridePendingTransition(R.anim.activity_right_in,
				R.anim.activity_right_out);
	}

	/**
	 * Reads the outline in image coordinates from the current gesture matrix before finishing,
	 * then opens the editor with the image, the style id and those points.
	 */
	@Override
	public void onNext() {
		float[] screenRef = getScreenRefPoints(mGestureView.getCurrentMatrix());

		finish();

		HairStyleEditorActivity.start(this, mImgUri, mStyleId,
				screenRef);
	}
}
