/*
 * Builds and holds one OpenGL texture for a hairstyle image, alongside two float point arrays that
 * the caller passes in and that come back unchanged. The constructor stores the arrays and then
 * decodes the image. When the mask path equals the default hair URI string, it loads the bundled
 * asset named by the text after the last slash. Otherwise it asks HairStyleManager to merge the
 * original and mask images using the item's color and map ids. The bitmap is recycled right after
 * upload, so only the texture remains, and release() frees it.
 */
package com.telrivio.library.mjj.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.mjj.utils.ImageUtils;

public class HairTextureData {
	private float[] mRefPoints;
	private float[] mHairPoints;
	private GLUtils.GLTexture mTexture;

	public HairTextureData(float[] refPoints, float[] hairPoints,
			HairstyleItem hairStyleItem) {
		this.mRefPoints = refPoints;
		this.mHairPoints = hairPoints;
		initTextureFromUri(hairStyleItem);
	}

	public float[] getHairPoints() {
		return mHairPoints;
	}

	public float[] getRefPoints() {
		return mRefPoints;
	}

	public GLUtils.GLTexture getTexture() {
		return mTexture;
	}

	public void release() {
		if (mTexture != null) {
			mTexture.release();
		}
	}

	private void initTextureFromUri(HairstyleItem hairStyleItem) {
		if (hairStyleItem != null
				&& !TextUtils.isEmpty(hairStyleItem.getMaskPath())
				&& !TextUtils.isEmpty(hairStyleItem.getOrigPath())) {
			Bitmap hairBmp = null;
			if (HairDataCache.DEFAULT_HAIR_URI.toString().equals(
					hairStyleItem.getMaskPath())) {
				// default hair is bundled as an asset
				int idx = hairStyleItem.getMaskPath().lastIndexOf("/");
				if(idx < hairStyleItem.getMaskPath().length()){
					String assetName = hairStyleItem.getMaskPath().substring(idx + 1);

					hairBmp = ImageUtils.decodeAsset(BaseApplication.getInstance().getApplicationContext(), assetName);
					if (hairBmp != null) {
						mTexture = GLUtils.setupTextureFromBitmap(hairBmp, false);
						hairBmp.recycle();
					}
					// Returns even if the asset failed to decode, so the default hair never falls
					// through to merging and mTexture stays null.
					return;
				}
			}

			if (!TextUtils.isEmpty(hairStyleItem.getMaskPath())
					&& !TextUtils.isEmpty(hairStyleItem.getOrigPath())) {
				hairBmp = HairStyleManager
						.getInstance(BaseApplication.getInstance().getApplicationContext())
						.mergeImgs(hairStyleItem.getOrigPath(),
								hairStyleItem.getMaskPath(),
								hairStyleItem.getColorId(),
								hairStyleItem.getMapId());
			}
			
			if (hairBmp != null) {
				mTexture = GLUtils.setupTextureFromBitmap(hairBmp, false);
				hairBmp.recycle();
			}
		}
	}
}
