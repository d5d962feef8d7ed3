/*
 * Runs the camera capture screen. Key presses and button taps take a shot through the preview
 * view. The returned JPEG bytes are resized, rotated and cropped when needed, then written to a
 * fixed file on external storage. The preview screen is then started and this activity finishes. A
 * byte-size limit kept in private preferences decides when the photo is decoded and recompressed.
 * The static reader of that file is shared with the preview screen and moves that limit down as it
 * reads. Two-finger pinches change the preview zoom in whole steps.
 */
package com.telrivio.library.camera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;
import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.mjj.utils.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 启动摄像头的Intent Action。
	 */
	public static final String ACTION_CAPTURE = "org.dog.camera.Camera";

	/**
	 * 用于Intent传递参数。 boolean型，表示是否根据摄像头角度自动调整图片的方向。
	 * 默认值为false，表示采用摄像头默认方向。
	 */
	public static final String EXTRA_AUTO_ADJUST_DIRECTION = "EXTRA_AUTO_ADJUST_DIRECTION";

	/**
	 * Preferences file holding the current size limit under MAX_CAMERA_SIZE. initUI and getCamera
	 * both open it, so savePicture sees the level that getCamera last stored.
	 */
	private static final String SHARED_PREFERENCES_NAME = "dog_camera";
	private static final String MAX_CAMERA_SIZE = "MAX_CAMERA_SIZE";
	/**
	 * The three limit levels, compared against the raw JPEG length. The stored value starts at the
	 * first level, moves to the second and then the third, and stays at the third.
	 */
	private static final int MAX_CAMERA_SIZE1 = 0x70000;
	private static final int MAX_CAMERA_SIZE2 =0x60000 ;
	private static final int MAX_CAMERA_SIZE3 = 0x50000;
	
	private ImageView cameraButton, switchButton;
	private PreviewView cameraView;
	private TextView focusView, tv_quxiao;
	private SharedPreferences sharedPrefs;
	/**
	 * Starts at 0. savePicture sets it to 1 after a rotation and passes it on as the "angle"
	 * extra.
	 */
	private int cameraAngle;
	private static final int MODE_INIT = 0;
	private static final int MODE_ZOOM = 1;
	/**
	 * Finger spacing at the last applied zoom step. It is reset on each second-finger touch and
	 * after every step, so zoom follows movement since the last step.
	 */
	private float startDis;
	private int mode = MODE_INIT;

	@Override
	protected void onDestroy() {
		// With these fields cleared, the null guards in autoFocus, takePicture and switchCamera
		// skip their work if a call or focus callback arrives after destruction.
		cameraButton = null;
		focusView = null;
		cameraView = null;
		sharedPrefs = null;

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_ui);
		initUI();
		bindEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels and the camera or center key shoots, and both consume the event. An
		// exception from either falls back to the default key handling instead of propagating.
		boolean result = true;
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				cancelCamera();
				break;
			case KeyEvent.KEYCODE_CAMERA:// 拍照键
			case KeyEvent.KEYCODE_DPAD_CENTER:// 确定键
				takePicture();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
		} catch (Exception e) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer-index bits, so a second finger's down event matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_INIT;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 获取初始距离
			mode = MODE_ZOOM;
			startDis = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_ZOOM) {
				if (event.getPointerCount() < 2)
					return true;
				float endDis = distance(event);// 结束距离
				// 每变化10f zoom变1
				int scale = (int) ((endDis - startDis) / 10f);
				if (scale >= 1 || scale <= -1) {
					// The result is clamped to 0..getMaxZoom(), so a large pinch stops at the
					// limit instead of passing an out-of-range value.
					int zoom = cameraView.getmZoom() + scale;
					// zoom不能超过最大焦距
					if (zoom > cameraView.getMaxZoom())
						zoom = cameraView.getMaxZoom();
					// zoom不能小于0
					if (zoom < 0)
						zoom = 0;
					cameraView.setmZoom(zoom);
					startDis = endDis;
				}
			}
			break;
		}
		return true;
	}

	// 计算两个触摸点之间的距离
	private float distance(MotionEvent event) {
		// Uses pointer indexes 0 and 1. It is reached only on a pointer-down event or after the
		// two-pointer check, so a second pointer exists.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Reads the whole saved photo into memory, or returns null when the file is absent or reading
	 * throws. Before reading it stores the next lower limit, so later captures in savePicture aim
	 * for a smaller size.
	 */
	public static byte[] getCamera(Context context) {
		byte[] result = null;
		SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

		//每次调用把图片大小上限降一档（约 0.43M → 0.37M → 0.31M）
		int maxSize = pref.getInt(MAX_CAMERA_SIZE, MAX_CAMERA_SIZE1);
		

		if(MAX_CAMERA_SIZE1 == maxSize){
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt(MAX_CAMERA_SIZE, MAX_CAMERA_SIZE2);
			edit.commit();
		}else if(MAX_CAMERA_SIZE2 == maxSize){
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt(MAX_CAMERA_SIZE, MAX_CAMERA_SIZE3);
			edit.commit();
		}
		
		StringBuilder buffer = new StringBuilder();
		
		buffer.append(Environment.getExternalStorageDirectory().getPath()).append("/mycamera.jpg");
		
		File file = new File(buffer.toString());
		if (file.exists()) {
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(file);
				int length = fileInputStream.available();
				byte[] buf = new byte[length];
				fileInputStream.read(buf);
				result = buf;
			} catch (IOException e) {
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
						fileInputStream = null;
					} catch (IOException e) {
					}
				}
			}
		}
		return result;
	}

	/**
	 * Receives the JPEG bytes from the camera after takePicture and hands all processing to
	 * savePicture.
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			savePicture(data);
		}
	};

	/**
	 * Decodes the bytes only when resizing or rotation is needed, so a small back-camera shot
	 * without adjustment is written unchanged. finally ends the activity on every path. On success
	 * the preview screen is started first; on failure the result is RESULT_CANCELED.
	 */
	private void savePicture(byte[] data) {
		try {
			// Copy taken before cameraAngle may be overwritten with 1, so the front-camera check
			// below still sees the angle at capture time.
			int cAngle = cameraAngle;
			boolean isNeedAdjustDirection = getIntent().getBooleanExtra(
					EXTRA_AUTO_ADJUST_DIRECTION, false);
			Bitmap processedBitmap = null;
			Bitmap rawBitmap = null;
			int maxCameraSize = sharedPrefs.getInt(MAX_CAMERA_SIZE, MAX_CAMERA_SIZE1);
			// Example: with the first level stored, a 500000-byte JPEG exceeds it and is decoded
			// and resized. A smaller one is decoded only when direction adjustment is requested.
			if (data.length > maxCameraSize) {
				rawBitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
				processedBitmap = ImageUtils.resizeBitmapAndRecycleRawBitmap(rawBitmap);
				if (isNeedAdjustDirection) {
					processedBitmap = ImageUtils.adjustDirectionAndRecycleRawBitmap(processedBitmap, cameraAngle);
					cameraAngle = 1;
				}
			} else if (isNeedAdjustDirection) {
				rawBitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
				processedBitmap = ImageUtils.adjustDirectionAndRecycleRawBitmap(rawBitmap, cameraAngle);
				cameraAngle = 1;
			}

			if ("front".equals(cameraView.getCameraState())) {
				// For the front camera with an even angle (0 at start), an extra rotation with
				// argument 3 is applied. The raw data is decoded first if nothing was processed
				// yet.
				if (cAngle % 2 == 0) {
					if (processedBitmap != null) {
						processedBitmap = ImageUtils.adjustDirectionAndRecycleRawBitmap(processedBitmap, 3);
					} else {
						rawBitmap = BitmapFactory.decodeByteArray(data, 0,data.length);
						processedBitmap = ImageUtils.adjustDirectionAndRecycleRawBitmap(rawBitmap, 3);
					}
				}
			}

			if (processedBitmap != null) {
				// When the bitmap is a different object from the decoded raw one, it is cropped
				// and recompressed with maxCameraSize and 100. Otherwise data keeps the original
				// camera bytes.
				if (processedBitmap != rawBitmap) {
					//对图片进行框形占位裁剪
					processedBitmap = ImageCrop(processedBitmap, false);
					
					data = ImageUtils.compressBitmap(processedBitmap,
							maxCameraSize, 100);
				}
				if (!processedBitmap.isRecycled()) {
					processedBitmap.recycle();
				}
			}
			//把图片的显示方向放在了intent中
			getIntent().putExtra("angle", cameraAngle);

			StringBuilder buffer = new StringBuilder();
			
			buffer.append(Environment.getExternalStorageDirectory().getPath());
			buffer.append("/mycamera.jpg");
			
			
			// Writes to the same path that getCamera and the preview screen read, replacing any
			// earlier photo.
			if (outputDataToFile(buffer.toString(), data)) {
				//打开预览页面
				Intent intent=new Intent(CameraActivity.this, CameraPreviewActivity.class);
				startActivity(intent);
			} else {
				setResult(RESULT_CANCELED);
			}
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		} finally {
			finish();
		}
	}
	/**
	 * 方法用途和描述：中心裁剪，宽为短边长度，高比宽多100（不超过原图高度）
	 */
	public Bitmap ImageCrop(Bitmap bitmap, boolean isRecycled) {
	    Bitmap result = null;  
	    if(bitmap != null){  
	        int w = bitmap.getWidth();  
	        int h = bitmap.getHeight();  

	        int retX, retY;  
	        // Example: a 1200x1600 portrait gives wh=1200, retX=0, retY=200 and ch=min(1300,
	        // 1400)=1300, so the crop is 1200x1300. A 1600x1200 landscape gives retX=200, retY=0
	        // and ch=min(1300, 1200)=1200.
	        int wh = w > h ? h : w;// 裁切区域的宽度（短边长度）  

	        retX = w > h ? (w - h) / 2: 0;
	        retY = w > h ? 0 : (h - w) / 2;
	        int ch = Math.min(wh + 100, h - retY);// 裁切区域的高度
	        result = Bitmap.createBitmap(bitmap, retX, retY, wh, ch, null, false);  

	        // The source is recycled only when asked, and only when createBitmap returned a
	        // different object, since createBitmap can return the source itself.
	        if (isRecycled && (bitmap != null && !bitmap.equals(result) && !bitmap.isRecycled())) {  
	            bitmap.recycle();  
	        }  
	    }
	    return result;
	} 
	/**
	 * 方法用途和描述：用于带矩形框的裁剪，裁剪后回收原图
	 */
	public Bitmap ImageCropWithRect(Bitmap bitmap) {
	    Bitmap result = null;  
	    if(bitmap != null){  
	        int w = bitmap.getWidth();  
	        int h = bitmap.getHeight();  

	        int retX, retY;  //裁剪相对于原图的左上角的坐标
	        int nw, nh;		//裁剪以后的新宽度和新高度
	        // Example: a 1000x2000 portrait gives nw=500, nh=1000, retX=250, retY=500. Since
	        // 250+800 >= 1000, nw becomes min(800, 750)=750, and since h > 1086, nh becomes 1086.
	        if (w > h) {
	            nw = h / 2;
	            nh = h ;
	            retX = (w - nw) / 2;
	            retY = 0;
			}else{
	            nw = w / 2;
	            nh = w ;
	            retX = w / 4;
	            retY = (h - w) / 2;
			}
	        if((retX + 800 ) >= w || w > 800) {
	            nw = Math.min(800, w - retX);
	        }
	        if( h > 1086 ) {
	            nh = 1086;
	        }
	        System.out.println("w=" + w + "-----h=" + h);
	        System.out.println("nw=" + nw + "-->>>>>>>>>---nh=" + nh);
	        
	        result = Bitmap.createBitmap(bitmap, retX, retY, nw, nh, null, false);  

	        // Unlike ImageCrop, there is no flag: the source is recycled whenever a distinct
	        // result exists.
	        if (bitmap != null && !bitmap.equals(result) && !bitmap.isRecycled()) {  
	            bitmap.recycle();  
	        }  
	    }
	    return result;
	} 

	/**
	 * Returns true only when write and flush succeed. A null path or any exception gives false,
	 * and an opened stream is closed in either case.
	 */
	private boolean outputDataToFile(String file, byte[] data) {
		boolean result = false;
		if (file != null) {
			BufferedOutputStream bof = null;
			try {
				File desPath_file = new File(file);
				bof = new BufferedOutputStream(new FileOutputStream(desPath_file));
				bof.write(data);
				bof.flush();
				result = true;
			} catch (Exception e) {
				result = false;
			} finally {
				if (bof != null) {
					try {
						bof.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * The indicator is hidden only when focusing succeeds; after a failed focus it stays visible.
	 */
	private void autoFocus() {
		if (focusView != null)
			focusView.setVisibility(View.VISIBLE);
		if (cameraView != null) {
			cameraView.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera camera) {
					if (success && focusView != null) {
						focusView.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	private void takePicture() {
		if (cameraView != null) {
			cameraView.takePicture(pictureCallback);
		}
	}

	private void switchCamera() {
		if (cameraView != null) {
			cameraView.switchCamera();
		}
	}

	private void cancelCamera() {
		// Returns the launching intent as result data along with RESULT_CANCELED.
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	@Override
	protected void initUI() {
		cameraView = (PreviewView) findViewById(R.id.pv);
		cameraButton = (ImageView) findViewById(R.id.iv_paizhao);
		switchButton = (ImageView) findViewById(R.id.iv_switch);
		tv_quxiao= (TextView)findViewById(R.id.tv_quxiao);
		sharedPrefs = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	@Override
	protected void bindEvent() {
		cameraButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_switch) {
			switchCamera();
		} else if (v.getId() == R.id.iv_paizhao) {
			// The shutter button is disabled before shooting so further taps don't start another
			// capture. savePicture finishes the activity afterwards, so the button is not
			// re-enabled.
			cameraButton.setEnabled(false);
			takePicture();
		}else if(v.getId() == R.id.tv_quxiao) {
			// Unlike the back key, this finishes without setting a result.
			this.finish();
		}
	}

}
