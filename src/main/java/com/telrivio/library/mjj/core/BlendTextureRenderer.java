/*
 * Compiles a two-input stage whose shader has the opacity baked in as a constant, with the bitmap
 * as the second texture.
 */
package com.telrivio.library.mjj.core;

import android.graphics.Bitmap;

import com.telrivio.library.mjj.utils.StreamUtils;

/**
 * Lays a texture image over the picture with a fixed opacity (0.3 gives 70 % picture, 30 % image).
 */
public class BlendTextureRenderer extends TwoInputRenderer {

	public void initWithImage(Bitmap image, float opacity, int renderWidth, int renderHeight) {
		// The float is written into the source text, so each opacity compiles its own program;
		// 0.3f prints as 0.3.
		String shader = "varying highp vec2 TexCoordOut;varying highp vec2 TexCoordOut2;"
				+ "uniform sampler2D Texture;uniform sampler2D Texture2;void main(){"
				+ "lowp vec4 c = texture2D(Texture, TexCoordOut);lowp vec4 t = texture2D(Texture2, TexCoordOut2);"
				+ "gl_FragColor = vec4(mix(c.rgb, t.rgb, " + opacity + "), 1.0);}";
		initWithFragmentShader(shader, StreamUtils.loadTexture(image), renderWidth, renderHeight);
	}
}
