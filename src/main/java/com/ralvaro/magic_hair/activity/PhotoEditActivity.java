/*
 * Loads the image named by the launching Intent's data Uri into a bitmap of at most 720 by 720 on
 * a background task, then paints it centred on a SurfaceView and lets the user rotate it in
 * 90-degree steps or crop it through a CropImageView laid over the surface. mOrigImage is the one
 * working bitmap that every edit reads and replaces, recycling the old one, and drawImage repaints
 * it once the surface size is known. onNext writes it to a temporary JPEG and passes that file's
 * Uri to one of two follow-up activities, chosen by the forMJJ extra. Separately, onCreate posts
 * the user id to the server and caches the returned logo image in the external cache directory.
 */
package com.ralvaro.magic_hair.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnenor.phone.boss.net.Config;
import com.ralvaro.magic_hair.MagicHairApp;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.telrivio.library.mjj.utils.FileUtil;
import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.util.UiUtils;
import com.ralvaro.magic_hair.view.CropImageView;
import com.ralvaro.magic_hair.view.TitleBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.ApplicationEx;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.util.SharedPregerencesUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PhotoEditActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener,
		TitleBar.OnNavigationListener {

	// 用于保存当前图片的翻转状态
	private static final String KEY_IMAGE_FLIPPED = "image_flipped";

	// 用于保存当前图片的旋转角度
	private static final String KEY_ORIENTATION = "orientation";

	// 用于保存当前图片的路径
	private static final String KEY_IMG_URI = "image_uri";

	/**
	 * Passed as both sides of the crop aspect ratio, so with the fixed ratio enabled the crop box
	 * stays square (10:10).
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;

	/**
	 * Request code matched in onActivityResult, which reloads the image from imageFileByThere when
	 * it returns RESULT_OK.
	 */
	private static final int REQUEST_CODE_THREE_CAMERA = 333;

	// 标题
	private TitleBar mTitleBar = null;

	// 用于预览的surface
	private SurfaceView mSvPreview = null;

	// 用于裁切的覆盖于surface上的imageview
	private CropImageView mCropImageView = null;

	// 错误信息栏
	private TextView mErrorMsg = null;

	// 进入裁切模式图标
	private View cut_button = null;

	// 向左旋转图标
	private View mRotateLeftBtn = null;

	// 向右旋转图标
	private View mRotateRightBtn = null;

	/**
	 * The confirm/cancel crop panel is shown only in cut mode, the rotate panel is toggled by
	 * romote_button, and the control panel is hidden while cutting.
	 */
	private View cut_operate_button_rel;
	private View remote_operate_button_rel;
	private View photo_edit_control_cut_panel;
	private View romote_button;
	private View cut_right;
	private View cut_error;
	private File imageFileByThere;
	
	/**
	 * Read from the Intent extra "forMJJ" with default false; it selects the crop-ratio setup in
	 * onClick and which activity onNext starts.
	 */
	private boolean forMJJ;

	// 当前图片的翻转状态
	private boolean mFlipped = false;

	// 当前图片的旋转角度
	private int mOrientation = 0;

	// 当前要编辑的图的Uri
	private Uri mImgUri = null;

	// 当前的Bitmap
	private Bitmap mOrigImage = null;

	/**
	 * Copy of mOrigImage taken when the rotate panel opens; onPre in rotate state puts it back,
	 * discarding the rotations made since.
	 */
	private Bitmap mTmpImage = null;

	/**
	 * Reused by turnLeft and turnRight and reset before each use, so rotations add up in the
	 * bitmap itself, not in the matrix.
	 */
	private Matrix mMatrix = new Matrix();

	// 预览界面的宽度,此值通常应等于SurfaceView的宽度
	private int mPreviewWidth = 0;

	// 预览界面的高度,此值通常应等于SurfaceView的高度
	private int mPreviewHeight = 0;

	// 预览图片在预览界面的显示区域，这个区域是经过调整的位于预览界面的正中央
	private RectF mPreviewRect = null;

	// 用于画笔的背景
	private Paint mPaint = new Paint();

	public enum EditState {
		STATE_NONE, STATE_IN_CUT, STATE_IN_ROTATE
	};

	/**
	 * Decides what the back action in onPre does: leave cut mode, undo rotation, or cancel the
	 * activity.
	 */
	private EditState mEditState = EditState.STATE_NONE;

	// 异步任务：载入图片到内存
	private static class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Held weakly so a pending load does not keep a destroyed activity alive; onPostExecute
		 * stops early when it has been collected.
		 */
		WeakReference<PhotoEditActivity> mActivity = null;

		Uri mUri = null;

		/**
		 * Handed to ImageUtils.scaleDecode, and its text is copied into mErrorMsg after the load
		 * whatever the result.
		 */
		StringBuilder errorMsg = new StringBuilder();

		public LoadImageTask(PhotoEditActivity activity, Uri uri) {
			mActivity = new WeakReference<PhotoEditActivity>(activity);
			mUri = uri;
		}

		@Override
		public Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;				
			//作为最大加载尺寸720*720
			if (mUri != null) {
				// Runs off the UI thread with the application's content resolver and decodes
				// within a 720 by 720 bound.
				bitmap = ImageUtils.scaleDecode(MagicHairApp.getAppExContext()
						.getContentResolver(),
						mUri, 720, 720, 1, errorMsg);
				Log.i("PhotoEditLog", "PhotoEditActivity   onCreate  "
						+ "LoadImageTask  doInBackground");
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			PhotoEditActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.mErrorMsg.setText(errorMsg.toString());
			// On a null result mOrigImage keeps its earlier value (null on first load), and
			// drawImage then paints nothing.
			if (activity != null && result != null) {
				activity.mOrigImage = result;
				System.out.println("width = "+result.getWidth()
						+"      hight = "+result.getHeight());
			}

			// drawImage needs the surface size; if surfaceChanged has not run yet it does nothing
			// here and surfaceChanged paints later.
			activity.drawImage();
			activity.clearCutMode();
			
			Log.i("PhotoEditLog", "PhotoEditActivity   onCreate  "
						+ "LoadImageTask  onPostExecute drawImage");
			
			// The cut and rotate buttons are enabled after every load, including one whose decode
			// failed.
			activity.cut_button.setEnabled(true);
			activity.romote_button.setEnabled(true);
		}
	};

	// 进入编辑界面，传递语图片Uri
	public static void start(Activity activity, Uri imgUri) {
		// The image Uri travels as the intent data and is read back with getData in onCreate.
		Intent intent = new Intent(activity, PhotoEditActivity.class);
		intent.setData(imgUri);
		activity.startActivity(intent);
	}

	// 进入编辑界面，传递语图片Uri,等待返回对图片的处理结果
	public static void startForResult(Activity activity, Uri imgUri,
			int requestCode) {
		Intent intent = new Intent(activity, PhotoEditActivity.class);
		intent.setData(imgUri);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//从intent中取出编辑图片的uri
		Intent intent = getIntent();
		if (intent != null) {
			mImgUri = intent.getData();
			forMJJ = intent.getBooleanExtra("forMJJ", false);
		}
		// 尝试从saveInstanceState中读取屏幕旋转前的信息
		if (savedInstanceState != null) {
			// A saved Uri overrides the intent's; onSaveInstanceState stores the Uri of a JPEG of
			// the edited bitmap, so rotations and crops survive recreation.
			String strUri = savedInstanceState.getString(KEY_IMG_URI);
			if (!TextUtils.isEmpty(strUri))
				mImgUri = Uri.parse(strUri);

			mFlipped = savedInstanceState.getBoolean(KEY_IMAGE_FLIPPED, false);
			mOrientation = savedInstanceState.getInt(KEY_ORIENTATION, 0);
		}

		// Without any Uri the activity finishes at once, but getLogoPic below still runs because
		// it sits outside this branch.
		if (mImgUri == null) {
			UiUtils.toastMessage(getApplicationContext(),
					R.string.error_photo_uri_null);
			finish();
		} else {
			initUI();// 初始化view
			initListeners();// 设置所有view的监听器

			mPaint.setColor(getResources().getColor(R.color.content_bg));// 画笔的背景

			// 从图片的uri中读出不大于720*720的图片
			// 异步任务doInBackground（）不能操作UI
			// 异步任务onPostExecute ()可以操作UI
			new LoadImageTask(this, mImgUri).execute();
		}
		// The logo request runs on every creation, independent of whether an image was loaded.
		getLogoPic();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 如果surface已经创建就绘制图像
		if (mOrigImage != null && !mOrigImage.isRecycled()) {
			drawImage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The crop view may still hold mOrigImage from cut mode, so it is detached before the
		// bitmap is recycled.
		if (mCropImageView != null) {
			mCropImageView.setImageBitmap(null);
		}

		recycleBmp(mOrigImage);
	}

	// 在屏幕翻转的时候保存参数到bundle
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			outState.putBoolean(KEY_IMAGE_FLIPPED, mFlipped);
			outState.putInt(KEY_ORIENTATION, mOrientation);

			// Rotations and crops live only in the bitmap, so it is saved and reloaded instead of
			// the original.
			Uri edited = saveCurrentImage();
			// When saving fails, the previous Uri is kept and the image reloads without the edits.
			if (edited != null)
				mImgUri = edited;
			if (mImgUri != null)
				outState.putString(KEY_IMG_URI, mImgUri.toString());
		}
	}

	@Override
	protected void initUI() {
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//界面xml的布局文件在hair中
		setContentView(R.layout.hair_photo_edit);
		
		// 标题栏
		mTitleBar = (TitleBar) findViewById(R.id.photo_edit_title_bar);
		mTitleBar.setTitle("编辑图片");
		mTitleBar.setNextBtnText("下一步");
		mTitleBar.setPreBtnRes(R.drawable.icon_back);

		// 画布，调整过后的图片在画布上
		mSvPreview = (SurfaceView) findViewById(R.id.photo_edit_preview);

		// 用于裁切的图片，调整前的图片在此
		mCropImageView = (CropImageView) findViewById(R.id.photo_edit_crop_imageview);

		// The crop overlay starts hidden; only the cut button shows it, and clearCutMode hides it
		// again.
		mCropImageView.setGuidelines(0);
		mCropImageView.setCropOverlayVisible(false);

		cut_button = findViewById(R.id.cut_button);
		cut_operate_button_rel = findViewById(R.id.cut_operate_button_rel);
		remote_operate_button_rel = findViewById(R.id.remote_operate_button_rel);
		photo_edit_control_cut_panel = findViewById(R.id.photo_edit_control_cut_panel);
		romote_button = findViewById(R.id.romote_button);
		mRotateLeftBtn = findViewById(R.id.photo_edit_rotate_left);
		mRotateRightBtn = findViewById(R.id.photo_edit_rotate_right);

		mErrorMsg = (TextView) findViewById(R.id.photo_edit_error_msg);

		cut_right = findViewById(R.id.cut_right);
		cut_error = findViewById(R.id.cut_error);
	}

	@Override
	protected void initListeners() {
		// Every clickable view shares one onClick, which dispatches on view id.
		cut_right.setOnClickListener(this);
		cut_error.setOnClickListener(this);
		romote_button.setOnClickListener(this);
		cut_button.setOnClickListener(this);

		mTitleBar.setOnNavigationListener(this);
		// Registering the callback here makes surfaceChanged deliver the preview size that
		// drawImage depends on.
		mSvPreview.getHolder().addCallback(this);

		mRotateLeftBtn.setOnClickListener(this);
		mRotateRightBtn.setOnClickListener(this);

	}

	private void recycleBmp(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * Each successful call writes a new timestamp-named JPEG at quality 100 and returns its file
	 * Uri; it returns null when there is no live bitmap, no temp file, the stream cannot open, or
	 * compress reports failure.
	 */
	private Uri saveCurrentImage() {
		if (mOrigImage != null && !mOrigImage.isRecycled()) {
			if (mOrigImage != null) {
				File file = ImageUtils.getTempImageFile("dbn_orig_"
						+ System.currentTimeMillis() + ".jpg");
				if (file != null) {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						if (mOrigImage.compress(Bitmap.CompressFormat.JPEG, 100, fos))
							return Uri.fromFile(file);
					} catch (FileNotFoundException e) {

					} finally {
						FileUtil.closeQuietly(fos);
					}
				}
			}
		}

		return null;
	}

	// 画板已经创建
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		// The first call is the first moment drawImage has a nonzero size and can actually paint.
		mPreviewWidth = width;
		mPreviewHeight = height;

		drawImage();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onClick(View v) {
		activityManager.resetTimer();
		switch (v.getId()) {
		// Rotation changes mOrigImage at once, whatever the edit state; only onPre in rotate state
		// can undo it.
		case R.id.photo_edit_rotate_right:
			turnRight();
			drawImage();
			break;

		case R.id.photo_edit_rotate_left:
			turnLeft();
			drawImage();
			break;
		case R.id.cut_error:
			clearCutMode();
			photo_edit_control_cut_panel.setVisibility(View.VISIBLE);
			cut_operate_button_rel.setVisibility(View.INVISIBLE);

			break;

		// getCropImage reads from mOrigImage, so the old bitmap is recycled only after the cropped
		// copy exists.
		case R.id.cut_right:
			photo_edit_control_cut_panel.setVisibility(View.VISIBLE);
			cut_operate_button_rel.setVisibility(View.INVISIBLE);
			Bitmap croppedImg = getCropImage();

			recycleBmp(mOrigImage);
			mOrigImage = croppedImg;
			clearCutMode();
			break;
		case R.id.romote_button:
			if (remote_operate_button_rel.getVisibility() == View.VISIBLE) {
				remote_operate_button_rel.setVisibility(View.INVISIBLE);
			} else {
				remote_operate_button_rel.setVisibility(View.VISIBLE);

				// The copy must be mutable and independent, because turnLeft and turnRight recycle
				// the bitmap they replace.
				mTmpImage = mOrigImage != null
						? mOrigImage.copy(mOrigImage.getConfig(), true) : null;

				cut_operate_button_rel.setVisibility(View.INVISIBLE);
				remote_operate_button_rel.setVisibility(View.VISIBLE);
				mEditState = EditState.STATE_IN_ROTATE;// 设置编辑状态为旋转图片
			}
			break;

		case R.id.cut_button:
			// Both branches enter cut mode by hiding the surface and showing the crop view on
			// mOrigImage; this one keeps the square ratio fixed, the other ends with the fixed
			// ratio switched off so the box can be resized freely.
			if (forMJJ) {
				photo_edit_control_cut_panel.setVisibility(View.INVISIBLE);
				cut_operate_button_rel.setVisibility(View.VISIBLE);
				remote_operate_button_rel.setVisibility(View.INVISIBLE);
				mEditState = EditState.STATE_IN_CUT;

				mSvPreview.setVisibility(View.INVISIBLE);

				mCropImageView.setImageBitmap(mOrigImage);
				mCropImageView.setVisibility(View.VISIBLE);
				mCropImageView.setCropOverlayVisible(true);
				mCropImageView.setFixedAspectRatio(true);
				mCropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
						DEFAULT_ASPECT_RATIO_VALUES);
			} else {
				photo_edit_control_cut_panel.setVisibility(View.INVISIBLE);
				cut_operate_button_rel.setVisibility(View.VISIBLE);
				remote_operate_button_rel.setVisibility(View.INVISIBLE);
				mEditState = EditState.STATE_IN_CUT;

				mSvPreview.setVisibility(View.INVISIBLE);

				mCropImageView.setImageBitmap(mOrigImage);
				mCropImageView.setVisibility(View.VISIBLE);
				mCropImageView.setCropOverlayVisible(true);
				mCropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
						DEFAULT_ASPECT_RATIO_VALUES);
				mCropImageView.setFixedAspectRatio(true);

				mCropImageView.setCropOverlayVisible(true);
				mCropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
						DEFAULT_ASPECT_RATIO_VALUES);
				mCropImageView.setFixedAspectRatio(false);
			}

			break;
		default:
			break;
		}
	}
	/**
	 * 拍照返回后重新载入图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_THREE_CAMERA:
				// The reload replaces mOrigImage without recycling the old bitmap, and
				// onPostExecute also leaves cut mode.
				new LoadImageTask(this, Uri.fromFile(imageFileByThere)).execute();
				break;
			}
		}
	}

	// 清除所有状态框选限制
	private void clearEditMode() {
		mEditState = EditState.STATE_NONE;
	}

	// 清除裁剪状态
	private void clearCutMode() {
		// Resets the state before swapping views back, so onPre afterwards takes its cancel
		// branch.
		clearEditMode();
		mCropImageView.setVisibility(View.INVISIBLE);
		mSvPreview.setVisibility(View.VISIBLE);
		mCropImageView.setCropOverlayVisible(false);
	}

	// 清除旋转模式
	private void clearRotateMode() {
		// Unlike clearCutMode, it leaves mTmpImage alone; onPre decides whether to restore it.
		clearEditMode();
		mSvPreview.setVisibility(View.VISIBLE);
		remote_operate_button_rel.setVisibility(View.INVISIBLE);
	}
	// 用于将一个图片缩放适宜地显示在整个窗口
	// A,宽高比与窗口相同时，调整图片充满整个窗口
	// B,宽高比与窗口不相同时，保持宽高比将图片完整显示在窗口的中央
	private void drawImage() {
		// Example: a 720x480 image on a 1080x1920 surface gives 720*1920 = 1382400 > 1080*480 =
		// 518400, so the image is relatively wider; newHeight = 1080*480/720 = 720 and the rect
		// runs from y 600 to 1320 across the full width.
		if (mPreviewWidth > 0 && mPreviewHeight > 0 && mOrigImage != null
				&& !mOrigImage.isRecycled()) {
			// 先计算出预览图片在画布上的位置,用于缩放
			if (mOrigImage.getWidth() * mPreviewHeight > mPreviewWidth
					* mOrigImage.getHeight()) {
				float newHeight = (float) (mPreviewWidth * mOrigImage
						.getHeight()) / mOrigImage.getWidth();
				mPreviewRect = new RectF(0, (mPreviewHeight - newHeight)
						/ 2, mPreviewWidth, (mPreviewHeight - newHeight)
						/ 2 + newHeight);
			} else {
				// Taller image: the full height is used and the width scales the same way, e.g.
				// 480x720 on 1080x1080 gives newWidth 720, left 180, right 900.
				float newWidth = (float) (mPreviewHeight * mOrigImage
						.getWidth()) / mOrigImage.getHeight();
				mPreviewRect = new RectF((mPreviewWidth - newWidth) / 2,
						0, (mPreviewWidth - newWidth) / 2 + newWidth,
						mPreviewHeight);
			}

			//rect，长宽都不能超过mOrigImage的最大宽或高！！
			Rect rect = new Rect(0, 0, mOrigImage.getWidth(),
					mOrigImage.getHeight());
			SurfaceHolder holder = mSvPreview.getHolder();
			// lockCanvas returns null when the surface is not ready, and the frame is then
			// skipped; the background fill first clears the bars around the image.
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawRect(new Rect(0, 0, mPreviewWidth, mPreviewHeight),
						mPaint);// 覆盖整个画布
				canvas.drawBitmap(mOrigImage, rect, mPreviewRect, null);// 旋转后的图片
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	// 按mMatrix变换当前图片
	private void updateImage() {
		// A 90-degree matrix swaps the sides, so 720x480 becomes 480x720, and the previous bitmap
		// is recycled after the new one is built.
		int width = mOrigImage.getWidth();
		int height = mOrigImage.getHeight();

		Bitmap bmp = Bitmap.createBitmap(mOrigImage, 0, 0, width, height,
				mMatrix, false);
		recycleBmp(mOrigImage);
		mOrigImage = bmp;
	}

	// 向左旋转90度
	private void turnLeft() {

		if (mOrigImage != null && !mOrigImage.isRecycled()) {
			mMatrix.reset();
			// The pivot is half the current size, truncated by integer division.
			mMatrix.postRotate(-90f, mOrigImage.getWidth() / 2,
					mOrigImage.getHeight() / 2);
			updateImage();
		}
	}

	// 向右旋转90度
	private void turnRight() {
		if (mOrigImage != null && !mOrigImage.isRecycled()) {
			mMatrix.reset();
			mMatrix.postRotate(90f, mOrigImage.getWidth() / 2,
					mOrigImage.getHeight() / 2);
			updateImage();
		}
	}

	// 水平翻转/垂直翻转
	private void mirror(boolean isHorizontal) {
		if (mOrigImage != null && !mOrigImage.isRecycled()) {
			// The new bitmap is built before the old one is recycled, since mirror reads its
			// pixels.
			Bitmap bmp = mirror(mOrigImage, isHorizontal);
			recycleBmp(mOrigImage);
			mOrigImage = bmp;
		}
	}

	// 水平翻转/垂直翻转图片
	private Bitmap mirror(Bitmap src, boolean isHorizontal) {
		// Swaps pixels in place across the centre line; for width 5, halfWidth is 2, so columns 0
		// and 1 swap with 4 and 3 and column 2 stays.
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		int halfWidth = src.getWidth() / 2;
		int halfHeight = src.getHeight() / 2;
		int width = src.getWidth();
		int height = src.getHeight();
		src.getPixels(pixels, 0, width, 0, 0, width, height);

		// 将像素调整为翻转后的位置
		if (isHorizontal) {
			for (int col = 0; col < halfWidth; col++) {
				for (int row = 0; row < height; row++) {
					int oPos = row * width + col;// 当前像素
					int mPos = row * width + width - col - 1;// 镜像翻转的像素
					int tmp = pixels[oPos];
					pixels[oPos] = pixels[mPos];
					pixels[mPos] = tmp;
				}
			}
		} else {
			for (int row = 0; row < halfHeight; row++) {
				for (int col = 0; col < width; col++) {
					int oPos = row * width + col;// 当前像素
					// Vertical mode mirrors rows instead: row r swaps with row height - r - 1, and
					// the middle row of an odd height is left as is.
					int mPos = (height - row - 1) * width + col;// 镜像翻转的像素
					int tmp = pixels[oPos];
					pixels[oPos] = pixels[mPos];
					pixels[mPos] = tmp;
				}
			}
		}

		// The result is always ARGB_8888, whatever the source config.
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void onPre() {
		// In cut mode the crop is discarded and mOrigImage is left as it was.
		if (mEditState.equals(EditState.STATE_IN_CUT)) {
			clearCutMode();
			photo_edit_control_cut_panel.setVisibility(View.VISIBLE);
			cut_operate_button_rel.setVisibility(View.INVISIBLE);
		} else if (mEditState.equals(EditState.STATE_IN_ROTATE)) {
			clearRotateMode();
			// After this, mTmpImage and mOrigImage are the same bitmap.
			recycleBmp(mOrigImage);
			mOrigImage = mTmpImage;
			drawImage();
		} else {
			// With no edit mode active, back cancels the whole activity.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onNext() {
		// On a failed save the activity just finishes, without starting the next screen or setting
		// a result.
		Uri uri = saveCurrentImage();
		if (uri != null) {
			if (forMJJ) {
				//进入发色过滤界面
				HairFilterActivity.start(this, uri, 0L, null);
				// A zero id and a null argument go to HairFilterActivity.start along with the
				// saved Uri.
				finish();
			} else {
				HairContourConfirmActivity.start(this, uri);
				finish();
			}
		} else {
			finish();
		}
	}

	// 得到裁剪后的照片
	private Bitmap getCropImage() {
		// The returned rect is used as bitmap pixel coordinates; truncating to int drops fractions
		// toward zero.
		RectF currentCropRect = mCropImageView.getActualCropRect(); // 得到当前裁剪的矩形
		Rect srcCropRect = new Rect((int) (currentCropRect.left),
				(int) (currentCropRect.top), (int) (currentCropRect.right),
				(int) (currentCropRect.bottom));

		// A crop rect with zero width or height makes createBitmap throw IllegalArgumentException.
		Bitmap croppedImage = Bitmap.createBitmap(srcCropRect.width(),
				srcCropRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(croppedImage);

		Rect dstRect = new Rect(0, 0, srcCropRect.width(),
				srcCropRect.height());
		canvas.drawBitmap(mOrigImage, srcCropRect, dstRect, null);
		return croppedImage;

	}

	/**
	 * Builds one combined color filter and paints bm through it into a new ARGB_8888 bitmap of the
	 * same size; the matrices are chained by postConcat, so the RGB scale applies first, then
	 * saturation, then the rotation matrix.
	 */
	public Bitmap handleImage(Bitmap bm, float mLumValue,
			float mSaturationValue, float mHueValue) {
		Bitmap bmp = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		ColorMatrix mAllMatrix = new ColorMatrix();
		ColorMatrix mLightnessMatrix = new ColorMatrix();
		ColorMatrix mSaturationMatrix = new ColorMatrix();
		ColorMatrix mHueMatrix = new ColorMatrix();

		mHueMatrix.reset();
		// Scales red, green and blue equally by mHueValue and leaves alpha at 1, so 1 keeps the
		// colors and 0.5 halves each channel.
		mHueMatrix.setScale(mHueValue, mHueValue, mHueValue, 1);

		mSaturationMatrix.reset();
		// setSaturation(0) gives grey and 1 leaves saturation unchanged.
		mSaturationMatrix.setSaturation(mSaturationValue);

		mLightnessMatrix.reset();
		mLightnessMatrix.setRotate(0, mLumValue);
		mLightnessMatrix.setRotate(1, mLumValue);
		mLightnessMatrix.setRotate(2, mLumValue);

		mAllMatrix.postConcat(mHueMatrix);
		mAllMatrix.postConcat(mSaturationMatrix);
		mAllMatrix.postConcat(mLightnessMatrix);

		paint.setColorFilter(new ColorMatrixColorFilter(mAllMatrix));
		canvas.drawBitmap(bm, 0, 0, paint);

		return bmp;
	}


	//获取logo图片并缓存到本地
	private void getLogoPic() {
		// Asks the server for the user's logo address and, the first time, saves the downloaded
		// image under the external cache directory.
		LogUtils.i("getDate =");
		String url = Config.HOST + "/HairLogo/findUserPic/";
		RequestParams params = new RequestParams();
		// The user id comes from the shared ApplicationEx boss info, which must be loaded before
		// this request runs.
		params.addBodyParameter("userId", ApplicationEx.getInstance()
				.getBossInfo().getUserId());
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("onSuccess =" + responseInfo.result);
				try {
					// The reply holds an int status and a data field that is itself JSON with
					// picAddress; any parse failure ends in the outer catch without effect.
					JSONObject json = new JSONObject(responseInfo.result);
					int status = json.getInt("status");
					String data = json.getString("data");
					if (status == 200) {
						JSONObject dataJson = new JSONObject(data);
						//logo
						 String picAddress = dataJson.getString("picAddress");
						 if(!TextUtils.isEmpty(picAddress)){
							 // The address is stored under "logo_picAddress" even when the image
							 // file already exists.
							 SharedPregerencesUtils.putString(getApplicationContext(), "logo_picAddress", picAddress);
							 // The cache file is named by the MD5 of the address, so the same
							 // address always maps to the same file, and it is downloaded only if
							 // that file is missing.
							 File picFile = new File(getExternalCacheDir(),
										new Md5FileNameGenerator().generate(picAddress));
							if(!picFile.exists()){
									ImageLoader.getInstance().loadImage(picAddress,new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri,View view) {
									}
									
									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
									}
									
									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
										// Recomputes the same MD5-based file name and writes the
										// image as a quality-100 JPEG, closing the stream even
										// when opening fails.
										File picFile = new File(getExternalCacheDir(),
												new Md5FileNameGenerator().generate(picAddress));
										FileOutputStream fos = null;
										if (picFile != null) {
											try {
												fos = new FileOutputStream(picFile);
												loadedImage.compress(
														Bitmap.CompressFormat.JPEG,
														100, fos);
											} catch (FileNotFoundException e) {
											} finally {
												FileUtil.closeQuietly(fos);
											}
										}
									}
									
									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
									}
									
								});
							}
						 }
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("onFailure  msg" + msg);
			}
		};

		// The request is sent as a POST, and the callbacks above run when it completes.
		HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params,
				callBack);
	}

}
