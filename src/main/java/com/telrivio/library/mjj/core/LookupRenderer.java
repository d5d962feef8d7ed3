package com.telrivio.library.mjj.core;

import android.graphics.Bitmap;

import com.telrivio.library.mjj.utils.StreamUtils;

/**
 * Maps each colour through a 512x512 lookup image of 8x8 tiles of 64x64 (blue picks the tile, red
 * and green the cell).
 */
public class LookupRenderer extends TwoInputRenderer {

	private static final String LOOKUP_SHADER = "varying highp vec2 TexCoordOut;"
			+ "uniform sampler2D Texture;uniform sampler2D Texture2;void main(){"
			+ "highp vec4 c = texture2D(Texture, TexCoordOut);highp float b = c.b * 63.0;"
			+ "highp vec2 q1;q1.y = floor(floor(b) / 8.0);q1.x = floor(b) - q1.y * 8.0;"
			+ "highp vec2 q2;q2.y = floor(ceil(b) / 8.0);q2.x = ceil(b) - q2.y * 8.0;"
			+ "highp vec2 rg = vec2(0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.r, 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.g);"
			+ "lowp vec4 n1 = texture2D(Texture2, q1 * 0.125 + rg);lowp vec4 n2 = texture2D(Texture2, q2 * 0.125 + rg);"
			+ "gl_FragColor = vec4(mix(n1, n2, fract(b)).rgb, c.a);}";

	public void initWithLookupImage(Bitmap image, int renderWidth, int renderHeight) {
		initWithFragmentShader(LOOKUP_SHADER, StreamUtils.loadTexture(image), renderWidth, renderHeight);
	}
}
