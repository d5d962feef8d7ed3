/*
 * Crops each picture in an image list passed in the intent to a square and hands the list on to
 * MJJPhotosUploading. The picture at currentpicPosition is decoded at most 720 px per side into
 * mOrigImage and shown in a PhotoView. Every PhotoViewAttacher listener writes the visible RectF
 * into the view's tag, and savepic later reads that tag to map the on-screen window back to bitmap
 * pixels. Each item's edit state moves from 0 (untouched) to 1 (cropped) to 2 (final); switching
 * pictures saves the current crop first. The confirm button crops the shown picture from that
 * window and every untouched one from its top-left square on a worker thread.
 */
package com.telrivio.library.mjj.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.http.HttpHandler;
import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.mjj.adapter.MJJHeaderAdapter;
import com.telrivio.library.mjj.bean.ImageItem;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.JumpUtils;
import com.telrivio.library.mjj.utils.MJJTagImageViewUtil;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mjj.view.GLImageView;
import com.telrivio.library.view.HorizontalListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 编辑图片
 *
 */
public class MJJPhotosEdit extends BaseActivity implements View.OnClickListener {

	// 包id
	public static final String EXTRA_PACKAGE_ID = "packageId";
	/**
	 * Both extra keys are declared here but are not read anywhere in this class.
	 */
	public static final String EXTRA_PACKAGE_FORMIRROR_ID = "mirror_packageId";

	private View tv_title;
	private ImageView mjj_pic_next_show;
	/**
	 * The decoded bitmap for the current item. Rotation and switching replace it, and the replaced
	 * bitmap is recycled in some paths, so readers must not keep old references.
	 */
	private Bitmap mOrigImage;
	private boolean isTagMode;
	private PhotoView mjj_pic_edit_show;
	/**
	 * Reused for each rotation; turnRight resets it before adding a new 90° turn, so turns never
	 * stack inside the matrix.
	 */
	private Matrix mMatrix = new Matrix();
	private HttpHandler<String> httpHandler = null;
	private HorizontalListView mjj_select_listview;
	private ArrayList<ImageItem> mjjList;
	private ImageView mjj_pic_edit_roate;
	private View btn_left, btn_right;
	/**
	 * Index requested by the caller; it is only adopted as currentpicPosition when it is inside
	 * the list.
	 */
	private int lastPosition;// 当前点击的位置
	/**
	 * Index into mjjList of the item shown in the editor; savepic uses it to choose which item's
	 * state and path to consult.
	 */
	private int currentpicPosition = 0;// 当前选择的位置

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		if (intent != null) {
			mjjList = intent.getParcelableArrayListExtra("mjjList");
			lastPosition = intent.getIntExtra("lastPosition", 0);
		}
		// A missing list ends the activity before any layout is inflated, so the rest of the
		// activity never runs with a null list.
		if (mjjList == null) {
			finish();
			return;
		}
		setContentView(R.layout.newmjj_activity_photos_edit);
		initUI();
		bindEvent();
	}

	/**
	 * 更新编辑页面的显示的图片
	 */
	private void updateEditPic() {
		// Decodes from the item's current path, which after a crop is the saved file rather than
		// the source picture.
		mOrigImage = loadPic(mjjList.get(currentpicPosition).getMjjPath(), 720, 720);

		mjj_pic_edit_show.setImageBitmap(mOrigImage);
		// A fresh attacher is created for each new bitmap, and its listener keeps the view tag in
		// step with the displayed rectangle. savepic casts that tag, so it needs at least one
		// matrix change to have been reported.
		PhotoViewAttacher mAttacher = new PhotoViewAttacher(mjj_pic_edit_show);
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);

		mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
			@Override
			public void onMatrixChanged(RectF rect) {
				mjj_pic_edit_show.setTag(rect);
			}
		});
	}

	/**
	 * 切图
	 * 
	 * @param positon
	 */
	private void disposePic(int positon) {
		// Moves the header selection, then crops and saves the outgoing picture while
		// currentpicPosition still points at it, and only then switches. Reordering these steps
		// would write the crop into the wrong item.
		MJJHeaderAdapter mjjHeaderAdapter = (MJJHeaderAdapter) mjj_select_listview
				.getAdapter();
		mjjHeaderAdapter.select(positon);

		// --这里切图完成，并保存路径
		String savepic = savepic(mOrigImage.getWidth(),
				mjj_pic_edit_show);

		mjjList.get(currentpicPosition).setMjjPath(savepic);
		mjjList.get(currentpicPosition).setEditState(1);// 已经切好
		currentpicPosition = positon;
		updateEditPic();
	}

	@Override
	protected void initUI() {
		btn_left = findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		tv_title = findViewById(R.id.tv_title);
		mjj_pic_edit_roate = (ImageView) findViewById(R.id.mjj_pic_edit_roate);
		mjj_pic_next_show = (ImageView) findViewById(R.id.mjj_pic_next_show);
		mjj_select_listview = (HorizontalListView) findViewById(R.id.mjj_select_listview);
		mjj_pic_edit_show = (PhotoView) findViewById(R.id.mjj_pic_edit_show);
		MJJTagImageViewUtil.setSize(mjj_pic_edit_show);
		MJJTagImageViewUtil.setSize(mjj_pic_next_show);
	}

	@Override
	protected void bindEvent() {

		// The thumbnail strip only appears for two or more pictures; with one picture
		// currentpicPosition stays 0 and the title stays visible.
		if (mjjList != null && mjjList.size() > 1) {// 如果是多图展示出来
			MJJHeaderAdapter mjjHeaderAdapter = new MJJHeaderAdapter(this, true);
			mjjHeaderAdapter.updateToList(mjjList);
			mjjHeaderAdapter.select(lastPosition);
			// The adapter is told to select lastPosition before this range check, but the editor
			// only adopts it when it is a valid index; otherwise it falls back to item 0.
			if (lastPosition < mjjList.size()) {
				currentpicPosition = lastPosition;
			}
			mjj_select_listview.setAdapter(mjjHeaderAdapter);
			mjj_select_listview.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.INVISIBLE);
		}
		updateEditPic();
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		mjj_pic_edit_roate.setOnClickListener(this);

		// Tapping a thumbnail switches only to a different item whose state is below 2. Items
		// already marked final are ignored.
		mjj_select_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (currentpicPosition != position) {
					if(mjjList.get(position).getEditState()<2){// 还未最终完成时才可切换
						disposePic(position);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (v.getId() == R.id.btn_right) {// 切图并保存
			
			
			// Disabling the button stops a second tap from starting a second cropping thread over
			// the same list.
			btn_right.setEnabled(false);
			//显示弹框
			String loadingTip = getResources().getString(R.string.loading_img);
			TipsDialog.getInstance().showProcess(this, R.drawable.tips_loading, loadingTip, true);
			
			// 编辑图片转为自动切图
			new Thread(new Runnable() {
				// Crops the visible picture from the on-screen window and marks it 1. Every item
				// still at state 0 is then decoded and cut to a square without user framing, after
				// which all items are set to 2.
				@Override
				public void run() {
					// 切当前显示的图
					String savepic = savepic(mOrigImage.getWidth(),
				 mjj_pic_edit_show);
					mjjList.get(currentpicPosition).setMjjPath(savepic);
					mjjList.get(currentpicPosition).setEditState(1);// 已经切好
					
					// Remembers the bitmap the PhotoView is displaying so the loop never recycles
					// it while it is on screen. Only the bitmaps decoded inside the loop are
					// released.
					final Bitmap shownBmp = mOrigImage;
					for (int i = 0; i < mjjList.size(); i++) {// 循环切图
						if (mjjList.get(i).getEditState() == 0) {
							currentpicPosition = i;
							if (mjjList.get(i).getEditState() == 0) {
								currentpicPosition = i;
								// The previous bitmap is released before the next decode, except
								// the one still shown by the photo view.
								if (mOrigImage != shownBmp) {
									recycleBmp(mOrigImage);
								}
								mOrigImage = loadPic(
										mjjList.get(currentpicPosition)
												.getMjjPath(), 720, 720);
								// Cuts the square from the top-left corner, with a side equal to
								// the shorter edge. For a 540×720 decode this is a 540×540 square.
								Bitmap centerSquareScaleBitmap = centerSquareScaleBitmap(
										mOrigImage, 1);
								String saveBitmapForLocalPath = ImageUtils
										.saveBitmapForMjj(MJJPhotosEdit.this,
												centerSquareScaleBitmap, "");
								mjjList.get(currentpicPosition).setMjjPath(
										saveBitmapForLocalPath);
								mjjList.get(currentpicPosition).setEditState(1);// 已经切好
							}
						}
					}
					// State 2 is what makes onItemClick refuse later switches, so the list handed
					// to the next screen is treated as final.
					for (int i = 0; i < mjjList.size(); i++) {
						mjjList.get(i).setEditState(2);// 已经切好
					}
					// The dialog and activity calls must run on the UI thread, so they are posted
					// to the handler created with the activity.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 关闭弹框
							TipsDialog.getInstance().dismiss();
							Intent intent = new Intent(MJJPhotosEdit.this,
									MJJPhotosUploading.class);
							intent.putExtra("mjjList", mjjList);
							startActivity(intent);
							finish();
						}
					});
				}
			}).start();
		} else if (v.getId() == R.id.mjj_pic_edit_roate) {
			// turnRight swaps mOrigImage for a rotated copy. The view is then given the new
			// bitmap, and a new attacher re-registers the tag listener so the crop window matches
			// the rotated dimensions.
			turnRight();// 旋转
			mjj_pic_edit_show.setImageBitmap(mOrigImage);
			PhotoViewAttacher mAttacher = new PhotoViewAttacher(
					mjj_pic_edit_show);
			mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);

			mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
				@Override
				public void onMatrixChanged(RectF rect) {
					mjj_pic_edit_show.setTag(rect);
				}
			});
		}
	}

	/**
	 * 加载新的图片.
	 * 
	 * @param path
	 *            本地路径
	 * @param maxWidth
	 *            宽度
	 * @param maxHeight
	 *            高度
	 * @return Bitmap
	 */
	private Bitmap loadPic(String path, int maxWidth, int maxHeight) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outHeight > 0 && opts.outWidth > 0) {
			int initSampleSize;
			if (opts.outWidth * maxHeight < opts.outHeight * maxWidth) {

				// Sides already below the limit give a sample size of 1, so small images are never
				// upscaled here.
				float height = ((float) opts.outHeight < maxHeight) ? 1.0f
						: ((float) opts.outHeight / (float) maxHeight);
				initSampleSize = Math.round(height);
			} else {
				float width = ((float) opts.outWidth < maxWidth) ? 1.0f
						: ((float) opts.outWidth / (float) maxWidth);
				initSampleSize = Math.round(width);
			}
				// A fresh Options object drops inJustDecodeBounds so the second call returns real
				// pixels.
				opts = new BitmapFactory.Options();
				opts.inSampleSize = initSampleSize;
				bitmap = BitmapFactory.decodeFile(path, opts);
		}

		return bitmap;
	}

	/**
	 * 向右旋转
	 */
	private void turnRight() {
		if (mOrigImage != null && !mOrigImage.isRecycled()) {
			mMatrix.reset();
			// Rotates 90° clockwise about the bitmap centre. createBitmap turns this into a new
			// bitmap whose width and height are swapped.
			mMatrix.postRotate(90, mOrigImage.getWidth() / 2,
					mOrigImage.getHeight() / 2);
			updateImage();
		}
	}

	/**
	 * 更新图片
	 */
	private void updateImage() {

		int width = mOrigImage.getWidth();
		int height = mOrigImage.getHeight();
		Bitmap bmp = Bitmap.createBitmap(mOrigImage, 0, 0, width, height,
				mMatrix, false);

		// The source is recycled only after the rotated copy exists, because createBitmap reads
		// from it.
		recycleBmp(mOrigImage);
		mOrigImage = bmp;
	}

	/**
	 * 释放一个bitmap
	 * 
	 * @param bmp
	 */
	private void recycleBmp(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * 按预览区域裁剪当前图片并保存
	 * 
	 * @param width
	 * @param imageView
	 * @return 返回保存图片的路径
	 */
	private String savepic(int width, View imageView) {
		BaseApplication.getInstance().getDensity();
		float density = 1.0f;
		int mScreenWidth = BaseApplication.getInstance().getScreenWidth();

		RectF currentCropRect = (RectF) imageView.getTag();// 预览裁剪区域坐标

		float tempW = currentCropRect.width();

		float tempH = currentCropRect.height();

		float sale = width / tempW;

		// The displayed rect's left and top are at or left of/above the view origin when zoomed
		// in, so their absolute values are the offsets into the image.
		float left = Math.abs(currentCropRect.left);
		float top = Math.abs(currentCropRect.top);

		// The window is as tall as it is wide (screen width on both axes) because the preview view
		// is sized square.
		RectF scaledRect = new RectF(left * sale * density, top * sale
				* density, (mScreenWidth / density + left) * sale * density,
				(mScreenWidth / density + top) * sale * density);
		Rect srcCropRect = new Rect((int) scaledRect.left,
				(int) scaledRect.top, (int) scaledRect.right,
				(int) scaledRect.bottom);

		Bitmap croppedImage = Bitmap.createBitmap(srcCropRect.width(),
				srcCropRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(croppedImage);
		Rect dstRect = new Rect(0, 0, srcCropRect.width(), srcCropRect.height());
		canvas.drawBitmap(mOrigImage, srcCropRect, dstRect, null);
		// zoomImage recycles croppedImage itself, so only zoomImage needs releasing afterwards.
		Bitmap zoomImage = zoomImage(croppedImage, 720, 720);
		String saveBitmapForLocalPath = "";
		// State 0 asks for a new file with an empty path. Any later crop passes the item's current
		// path, so the earlier crop's file is the one reused.
		if(mjjList.get(currentpicPosition).getEditState()==0){
			// 首次新文件
			saveBitmapForLocalPath = ImageUtils.saveBitmapForMjj(MJJPhotosEdit.this,
					zoomImage, "");
		}else{
			// 文件重复利用
			saveBitmapForLocalPath = ImageUtils.saveBitmapForMjj(MJJPhotosEdit.this,
					zoomImage, mjjList.get(currentpicPosition).getMjjPath());
		}
		recycleBmp(zoomImage);
		return saveBitmapForLocalPath;
	}

	
	/**
	 * 根据短边，生成正方形
	 * 
	 * @param bitmap
	 * @param edgeLength
	 * @return
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		// A null bitmap, a non-positive edgeLength, or a failing createBitmap all yield null.
		// Apart from that check, edgeLength does not affect the result.
		if (null == bitmap || edgeLength <= 0) {
			return null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		int xTopLeft = 0; // 截取正方形图片左上角x坐标
		int yTopLeft = 0;
		// Despite the name, this is the shorter side, so the square always fits inside the bitmap.
		int longerEdge = widthOrg > heightOrg ? heightOrg : widthOrg;

		try {
			// 截取正方形图片
			result = Bitmap.createBitmap(bitmap, xTopLeft, yTopLeft,
					longerEdge, longerEdge);
		} catch (Exception e) {
			return null;
		}

		return result;
	}

	/**
	 * 改变Bitmap大小
	 * 
	 * @param bgimage
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// Scales each axis independently to exactly newWidth × newHeight, so a non-square input is
		// stretched. For example, 540×540 to 720 uses 1.333 on both axes. The input is recycled
		// before returning.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		if (bgimage != null && !bgimage.isRecycled()) {
			bgimage.recycle();
		}
		return bitmap;
	}

	private ImageItem getCurrentItem() {
		return mjjList.get(currentpicPosition);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TipsDialog.getInstance().dismiss();
		// Cancels only while the request is still in progress. Terminal states (failure, success,
		// cancelled) are left alone.
		if (null != httpHandler
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
	/**
	 * 加载图片异步类.
	 *
	 */
	public class LoadImgForGLImgViewTask extends AsyncTask<Void, Void, Bitmap> {

	    private static final String TAG = "LoadImgForGLImgViewTask";
	    /**
	     * 加载图失败.
	     */
	    public final static int MSG_IMAGE_LOAD_FAILURE = 10000;
	    /**
	     * 加载图片成功.
	     */
	    public final static int MSG_IMAGE_LOAD_SUCCESS = 10001;
	    private Uri mImgUri = null;
	    private WeakReference<GLImageView> mGLImageView = null;
	    private WeakReference<Handler> mHandler = null;


	    /**
	     * 带返回消息处理.
	     *
	    **/
	    public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView, Handler handler) {
	        mImgUri = imgUri;
	        mGLImageView = new WeakReference<GLImageView>(glImageView);
	        mHandler = new WeakReference<Handler>(handler);
	    }

	    /**
	     * 无返回消息处理.
	     *
	    **/
	    public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView) {
	        this(imgUri, glImageView, null);
	    }

	    @Override
	    protected Bitmap doInBackground(Void... params) {
	        int maxWidth = 720;
	        int maxHeight = 720;

	        //计算实际缩放比例
	        StringBuilder errorMsg = new StringBuilder();
	        // Caps the decode at 720×720. A null result is reported as failure in onPostExecute.
	        Bitmap bmp = ImageUtils.scaleDecodeforMjj(getContentResolver(), mImgUri, maxWidth, maxHeight, 1, errorMsg);


	        return bmp;
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        //显示弹框
	        GLImageView glImageView = mGLImageView.get();
	        if (null == glImageView) {
	            return;
	        }
	        // The loading dialog is shown only while the view is still alive and belongs to an
	        // Activity.
	        if(glImageView.getContext() instanceof Activity){
	        	String loadingTip = getResources().getString(R.string.loading_img);
	        	TipsDialog.getInstance().showProcess((Activity)glImageView.getContext(), R.drawable.tips_loading, loadingTip, true);
	        }

	    }

	    @Override
	    protected void onPostExecute(Bitmap result) {
	        super.onPostExecute(result);
	        //关闭弹框
	        TipsDialog.getInstance().dismiss();

	        // On success the view is updated if it still exists, and the message carries the
	        // bitmap's width and height as arguments. Failure sends zeros. The handler is null
	        // when the two-argument constructor is used.
	        if (null != result) {
	            GLImageView glImageView = mGLImageView.get();
	            if (null != glImageView) {
	                //显示图片
	                glImageView.setImage(result);
	                //重绘GLImageview
	                glImageView.requestRender();
	            }
	            //发送加载图片成功消息
	            JumpUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_SUCCESS, result.getWidth(), result.getHeight(), null);
	        } else {
	            JumpUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_FAILURE, 0, 0, null);
	        }
	    }
	}
}
