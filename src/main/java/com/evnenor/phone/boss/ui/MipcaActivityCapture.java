/*
 * Scans QR codes from the camera preview. The camera opens once the preview surface exists and
 * CAMERA permission is granted, and frames are requested one at a time through a one-shot
 * callback. Each frame is posted to a background decode thread, and the result is posted back to
 * the main thread. There the code either returns the text to the caller and finishes, or asks for
 * the next frame. The decode thread lives from onResume to onPause, and the camera is released in
 * onPause.
 */
package com.evnenor.phone.boss.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrivio.library.activity.BaseActivity;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.boss.aer.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

/**
 * 扫一扫：相机预览，逐帧交给 zxing 识别二维码；识别出的文字以 "result" 返回给启动者（RESULT_OK）
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;

	private SurfaceView preview;
	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed; opening the camera needs both this and the
	 * permission, and whichever arrives last triggers it.
	 */
	private boolean hasSurface;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler();
	/**
	 * Used only on the decode thread, one frame at a time, because the next frame is requested
	 * only after the previous decode has finished.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_capture);
		initUI();
		bindEvent();
	}

	@Override
	protected void initUI() {
		preview = (SurfaceView) findViewById(R.id.home_preview);
		((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
	}

	@Override
	protected void bindEvent() {
		ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// Limits decoding to QR codes; decodeWithState keeps these hints across frames.
		reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS,
				Collections.singletonList(BarcodeFormat.QR_CODE)));
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread is made on each resume, because onPause quits the previous one and a thread
		// cannot be started twice.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		} else if (hasSurface) {
			openCamera(preview.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// The camera is released before the thread quits, and super is called last.
		closeCamera();
		decodeThread.quit();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty results array, which the request can return when it is interrupted, is treated
		// like a denial. requestCode is not checked; this class only ever requests REQUEST_CAMERA.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (hasSurface) {
				openCamera(preview.getHolder());
			}
		} else {
			ToastUtils.showShort(this, "请允许使用相机后再扫码");
			finish();
		}
	}

	private void openCamera(SurfaceHolder holder) {
		// Both surfaceCreated and the resume or permission path can call this, so a second call
		// while the camera is open returns at once.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; the frames passed to onPreviewFrame are not
			// rotated by this.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// One-shot means exactly one frame is delivered; each further frame must be requested
			// again.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Any failure releases whatever was opened, tells the user and closes the screen.
			closeCamera();
			ToastUtils.showShort(this, "无法打开相机");
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Drops any pending preview callback before stopping.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 一帧预览（NV21）：在解码线程识别，没识别出就要下一帧 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// The size is read here, before posting, so the decode thread touches only the byte array
		// and never the Camera.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							setResult(RESULT_OK, new Intent().putExtra("result", text));
							finish();
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
						}
					}
				});
			}
		});
	}

	private String decode(byte[] data, int width, int height) {
		try {
			// The first width×height bytes of an NV21 frame are the luminance plane, which is all
			// zxing needs; the crop is the whole frame, unmirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Clears reader state after every attempt, hit or miss.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause does that.
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
