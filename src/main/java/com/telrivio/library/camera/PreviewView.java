/*
 * Ties the camera's lifetime to the surface. surfaceCreated opens the first camera facing the
 * wanted way and starts its preview on this holder; surfaceDestroyed stops and releases it. While
 * no camera is open, focus and picture calls do nothing, getMaxZoom reports 0 and setmZoom only
 * stores the value.
 */
package com.telrivio.library.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview of CameraActivity: opens the back camera while its surface exists, switches
 * between back and front, zooms, focuses and takes the picture.
 */
public class PreviewView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	/**
	 * false means the back camera.
	 */
	private boolean mFront;
	private int mZoom;

	public PreviewView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public PreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** "front" or "back", the camera in use. */
	public String getCameraState() {
		return mFront ? "front" : "back";
	}

	public int getmZoom() {
		return mZoom;
	}

	public int getMaxZoom() {
		if (mCamera == null) {
			return 0;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		// 0 covers both no camera and no zoom support, which lets setmZoom skip setParameters.
		return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
	}

	public void setmZoom(int zoom) {
		mZoom = zoom;
		if (mCamera != null && getMaxZoom() > 0) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setZoom(zoom);
			mCamera.setParameters(parameters);
		}
	}

	public void autoFocus(Camera.AutoFocusCallback callback) {
		if (mCamera != null) {
			mCamera.autoFocus(callback);
		}
	}

	public void takePicture(Camera.PictureCallback callback) {
		if (mCamera != null) {
			mCamera.takePicture(null, null, callback);
		}
	}

	public void switchCamera() {
		mFront = !mFront;
		// With no open camera only the flag flips, and the next surfaceCreated opens the new
		// facing.
		if (mCamera != null) {
			close();
			open();
			// If no camera of the new facing exists, or its preview failed, mCamera is null here,
			// so the flag flips back and the previous camera reopens.
			if (mCamera == null) {
				mFront = !mFront;
				open();
			}
		}
	}

	private void open() {
		int wanted = mFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The first camera with the wanted facing is used. If there is none, mCamera stays null.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == wanted) {
				mCamera = Camera.open(i);
				break;
			}
		}
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (Exception e) {
			// A preview that cannot start releases the camera rather than keeping it open.
			close();
		}
	}

	private void close() {
		if (mCamera != null) {
			// The preview stops before release, and the field is nulled so every other method sees
			// no camera.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		open();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		close();
	}
}
