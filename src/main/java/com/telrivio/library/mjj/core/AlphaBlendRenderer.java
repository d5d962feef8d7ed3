/*
 * Turns an overlay bitmap into the second texture of a two-input stage and compiles a shader that
 * blends by the overlay's own alpha.
 */
package com.telrivio.library.mjj.core;

import android.graphics.Bitmap;

import com.telrivio.library.mjj.utils.StreamUtils;

/**
 * Lays an image with transparency over the picture by the image's own alpha.
 */
public class AlphaBlendRenderer extends TwoInputRenderer {

	public void initWithAlphaImage(Bitmap image, int renderWidth, int renderHeight) {
		// t.a weights the mix: 0 keeps the picture and 1 shows the overlay; a picture red of 0.2
		// under an overlay red of 0.8 at alpha 0.5 gives 0.5. Output alpha is fixed at 1.
		String shader = "varying highp vec2 TexCoordOut;varying highp vec2 TexCoordOut2;"
				+ "uniform sampler2D Texture;uniform sampler2D Texture2;void main(){"
				+ "lowp vec4 c = texture2D(Texture, TexCoordOut);lowp vec4 t = texture2D(Texture2, TexCoordOut2);"
				+ "gl_FragColor = vec4(mix(c.rgb, t.rgb, t.a), 1.0);}";
		initWithFragmentShader(shader, StreamUtils.loadTexture(image), renderWidth, renderHeight);
	}
}
