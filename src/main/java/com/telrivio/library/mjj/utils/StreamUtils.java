package com.telrivio.library.mjj.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * Small helpers of the mjj screens: reading a stream to text, tag positions as shares of the
 * screen width, and loading a bitmap into a GL texture.
 */
public class StreamUtils {

	/** The whole stream as UTF-8 text; the stream is closed. */
	public static String isToStr(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** value / total rounded half up to scale decimals, e.g. (3, 540, 1080) gives 0.5. */
	public static float setScaleValue(int scale, int value, int total) {
		if (total == 0) {
			return 0;
		}
		return new BigDecimal(value).divide(new BigDecimal(total), scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/** The number a coordinate string holds, 0 when it holds none. */
	public static float str2Float(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Uploads the bitmap into a new linear, edge-clamped texture and returns its id. */
	public static int loadTexture(Bitmap bitmap) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return textures[0];
	}
}
