// Plain stand-in for the native library "img" (it can't be had here), as a Robolectric shadow of
// NativeImageUtil listed in robolectric.properties: mergeImgs writes the style's photo where its
// mask is set and transparent elsewhere; a colour id other than -1 dyes that hair one plain colour.
package com.telrivio.library.mjj.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeImageUtil.class, isInAndroidSdk = false)
public class ShadowNativeImageUtil {

	@Implementation
	protected static void mergeImgs(Context context, int[] pixels, String origPath, String maskPath, int width,
			int height, int colorId, int mapId) {
		mergeImgs(context, pixels, pixelsOf(origPath, width, height), pixelsOf(maskPath, width, height), width,
				height, colorId, mapId);
	}

	@Implementation
	protected static void mergeImgs(Context context, int[] pixels, int[] origPixels, int[] maskPixels, int width,
			int height, int colorId, int mapId) {
		int dye = Color.HSVToColor(new float[] { colorId * 36 % 360, 0.7f, 1f });
		for (int i = 0; i < width * height; i++) {
			int p = origPixels[i];
			if (colorId != -1) {
				int lum = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
				p = Color.rgb(Color.red(dye) * lum / 255, Color.green(dye) * lum / 255, Color.blue(dye) * lum / 255);
			}
			pixels[i] = Color.red(maskPixels[i]) >= 128 ? p : Color.TRANSPARENT;
		}
	}

	private static int[] pixelsOf(String path, int width, int height) {
		int[] pixels = new int[width * height];
		BitmapFactory.decodeFile(path).getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}
