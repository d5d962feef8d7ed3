/*
 * Wraps OpenGL ES texture handles together with their image sizes, and defines a vertex that pairs
 * a 2D position with a texture coordinate. A bitmap, or an image decoded from a Uri, is uploaded
 * through StreamUtils.loadTexture and returned as a GLTexture. The texture sizes recorded beside
 * it are rounded up to powers of two. release deletes the GL texture once and then marks the
 * handle empty.
 */
package com.telrivio.library.mjj.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;

import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.StreamUtils;

import java.util.Arrays;

public class GLUtils {
	/**
	 * Holds a GL texture name, the source image size and a power-of-two size recorded beside it; a
	 * textureId of 0 means no live texture.
	 */
	public static class GLTexture {

		public GLTexture() {

		}

		public GLTexture(int textureId, int origWidth, int origHeight,
				int texWidth, int texHeight) {
			super();
			this.textureId = textureId;
			this.origWidth = origWidth;
			this.origHeight = origHeight;
			this.texWidth = texWidth;
			this.texHeight = texHeight;
		}

		public int textureId;
		public int origWidth, origHeight;
		int texWidth, texHeight;

		/**
		 * Setting the id to 0 after deleting makes a second call do nothing; like any GLES20 call,
		 * it acts on the GL context current on the calling thread.
		 */
		public void release() {
			if (this.textureId != 0) {
				GLES20.glDeleteTextures(1, new int[] { this.textureId }, 0);
				this.textureId = 0;
			}
		}

		public int getTextureId() {
			return this.textureId;
		}

		public int getOrigWidth() {
			return this.origWidth;
		}

		public int getOrigHeight() {
			return this.origHeight;
		}

		public int getTexWidth() {
			return this.texWidth;
		}

		public int getTexHeight() {
			return this.texHeight;
		}

	}

	public static class Vertex {
		public float position[] = new float[2];
		public float texCoord[] = new float[2];

		public Vertex(float posx, float posy, float texCoordx, float texCoordy) {
			this.position[0] = posx;
			this.position[1] = posy;
			this.texCoord[0] = texCoordx;
			this.texCoord[1] = texCoordy;
		}

		@Override
		public String toString() {
			return "Vertex [position=" + Arrays.toString(position)
					+ ", texCoord=" + Arrays.toString(texCoord) + "]";
		}

	}

	/**
	 * Doubles from 2 until the value reaches orgDim, so the result is never below 2: 300 gives
	 * 512, 256 stays 256, and 0 or 1 give 2.
	 */
	public static int powerOfTwo(int orgDim) {
		int ret = 2;
		while (ret < orgDim) {
			ret <<= 1;
		}
		return ret;
	}

	public static GLTexture setupTextureFromBitmap(Bitmap bitmap,
			boolean needFlip) {

		GLTexture rtnVal = new GLTexture();

		rtnVal.origWidth = bitmap.getWidth();
		rtnVal.origHeight = bitmap.getHeight();

		// Only these recorded sizes are rounded up; the bitmap handed to loadTexture is not
		// resized here.
		rtnVal.texWidth = GLUtils.powerOfTwo(bitmap.getWidth());
		rtnVal.texHeight = GLUtils.powerOfTwo(bitmap.getHeight());

		rtnVal.textureId = StreamUtils.loadTexture(bitmap);

		return rtnVal;
	}

	public static GLTexture setupTextureFromUri(Uri uri, boolean needFlip) {
		Bitmap bitmap = ImageUtils.decode(BaseApplication.getInstance(), uri);
		try {
			return GLUtils.setupTextureFromBitmap(bitmap, needFlip);
		} finally {
			// Recycling in finally frees the decoded bitmap after the upload even if setup throws;
			// the checks skip a null or already recycled bitmap.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

}
