// Plain stand-in for the native library "dbn" (it can't be had here), as a Robolectric shadow of
// DBNTransformWrapper listed in robolectric.properties: the hair's control points are its points
// moved by the mean offset between the two reference sets, and the mesh is a regular grid over
// the hair image moved by the control points' offsets from the hair points.
package com.ralvaro.hair.core;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DBNTransformWrapper.class, isInAndroidSdk = false)
public class ShadowDBNTransformWrapper {

	/** Grid cells along the shorter side, as HairDataCache sizes the arrays. */
	private static final int RESOLUTION = 10;

	@Implementation
	protected long init(Context context) {
		return 1;
	}

	@Implementation
	protected void release(long ptr) {
	}

	@Implementation
	protected static void certify(String b64StdHairReCreate) {
	}

	@Implementation
	protected int calculateControlPoints(long ptr, float[] scrnPoints, float[] htRefPoints, float[] stdRefPoints,
			float[] scrnRefPoints, int numOfRefPoints, int numOfScrnPoints) {
		float dx = 0, dy = 0;
		for (int i = 0; i < numOfRefPoints; i++) {
			dx += (stdRefPoints[2 * i] - htRefPoints[2 * i]) / numOfRefPoints;
			dy += (stdRefPoints[2 * i + 1] - htRefPoints[2 * i + 1]) / numOfRefPoints;
		}
		for (int i = 0; i < numOfScrnPoints; i++) {
			scrnPoints[2 * i] = scrnRefPoints[2 * i] + dx;
			scrnPoints[2 * i + 1] = scrnRefPoints[2 * i + 1] + dy;
		}
		return numOfScrnPoints;
	}

	/** Each vertex moves by the control points' offsets, weighted by inverse squared distance. */
	@Implementation
	protected int calculateVerticeAndTexCoords(long ptr, float[] vertice, float[] texCoords, float[] scrnPoints,
			float[] srpPoints, int numOfScrnPoints, int origWidth, int origHeight) {
		if (vertice == null || texCoords == null || origWidth <= 0 || origHeight <= 0) {
			return 0;
		}
		float step = Math.max(1, Math.min(origWidth, origHeight) / RESOLUTION);
		int columns = (int) Math.ceil(origWidth / step) + 1;
		int n = Math.min(vertice.length, texCoords.length) / 2;
		for (int v = 0; v < n; v++) {
			float x = Math.min(v % columns * step, origWidth), y = Math.min(v / columns * step, origHeight);
			float dx = 0, dy = 0, sum = 0;
			for (int i = 0; srpPoints != null && i < numOfScrnPoints; i++) {
				float ox = x - scrnPoints[2 * i], oy = y - scrnPoints[2 * i + 1];
				float w = 1 / (ox * ox + oy * oy + 1);
				dx += w * (srpPoints[2 * i] - scrnPoints[2 * i]);
				dy += w * (srpPoints[2 * i + 1] - scrnPoints[2 * i + 1]);
				sum += w;
			}
			if (sum > 0) {
				dx /= sum;
				dy /= sum;
			}
			vertice[2 * v] = (x + dx) / origWidth * 2 - 1;
			vertice[2 * v + 1] = 1 - (y + dy) / origHeight * 2;
			texCoords[2 * v] = x / origWidth;
			texCoords[2 * v + 1] = y / origHeight;
		}
		return n;
	}
}
