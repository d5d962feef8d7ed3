/*
 * Blurs a texture with a five-tap weighted filter. The vertex shader places four extra sample
 * points around each texture coordinate, spaced by the texel step times blurSize, and the fragment
 * shader mixes the five samples. initWithRenderSize builds both filter stages from the same shader
 * pair, looks up the blurSize uniform in each program, then sets a default size. setBlurSize can
 * change the value later: it keeps the value in a field and writes it into both programs.
 */
package com.telrivio.library.mjj.core;

import android.opengl.GLES20;

public class FastBlurRenderer extends TextureSamplingRenderer {

	public static final String GPU_IMAGE_FAST_BLUR_IGNORING_ALPHA_FRAGMENT = "precision highp float;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "varying highp vec2 centerTextureCoordinate;\n"
			+ "varying highp vec2 oneStepLeftTextureCoordinate;\n"
			+ "varying highp vec2 twoStepsLeftTextureCoordinate;\n"
			+ "varying highp vec2 oneStepRightTextureCoordinate;\n"
			+ "varying highp vec2 twoStepsRightTextureCoordinate;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "lowp vec4 fragmentColor = texture2D(inputImageTexture, centerTextureCoordinate) * 0.2270270270;\n"
			+ "fragmentColor += texture2D(Texture, oneStepLeftTextureCoordinate) * 0.3162162162;\n"
			+ "fragmentColor += texture2D(Texture, oneStepRightTextureCoordinate) * 0.3162162162;\n"
			+ "fragmentColor += texture2D(Texture, twoStepsLeftTextureCoordinate) * 0.0702702703;\n"
			+ "fragmentColor += texture2D(Texture, twoStepsRightTextureCoordinate) * 0.0702702703;\n"
			+ "gl_FragColor = vec4(fragmentColor, 1.0);}\n";

	/**
	 * The taps lie on one line through TexCoordIn, at plus and minus 1.3846 and 3.2308 texel
	 * steps, scaled by blurSize. For example, if texelWidthOffset were 1/1920, texelHeightOffset
	 * were 0 and blurSize were 1.92, the first offset would be 1.3846 × 1.92 / 1920 ≈ 0.00138 in
	 * texture space, horizontally only.
	 */
	public static final String GPU_IMAGE_FAST_BLUR_VERTEX_SHADER = "attribute vec4 Position;\n"
			+ "attribute vec2 TexCoordIn;\n"
			+ "uniform highp float texelWidthOffset;\n"
			+ "uniform highp float texelHeightOffset;\n"
			+ "uniform highp float blurSize;\n"
			+ "varying highp vec2 centerTextureCoordinate;\n"
			+ "varying highp vec2 oneStepLeftTextureCoordinate;\n"
			+ "varying highp vec2 twoStepsLeftTextureCoordinate;\n"
			+ "varying highp vec2 oneStepRightTextureCoordinate;\n"
			+ "varying highp vec2 twoStepsRightTextureCoordinate;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "gl_Position = Position;\n"
			+ "vec2 firstOffset = vec2(1.3846153846 * texelWidthOffset, 1.3846153846 * texelHeightOffset) * blurSize;\n"
			+ "vec2 secondOffset = vec2(3.2307692308 * texelWidthOffset, 3.2307692308 * texelHeightOffset) * blurSize;\n"
			+ "centerTextureCoordinate = TexCoordIn;\n"
			+ "oneStepLeftTextureCoordinate = TexCoordIn - firstOffset;\n"
			+ "twoStepsLeftTextureCoordinate = TexCoordIn - secondOffset;\n"
			+ "oneStepRightTextureCoordinate = TexCoordIn + firstOffset;\n"
			+ "twoStepsRightTextureCoordinate = TexCoordIn + secondOffset;\n"
			+ "}\n";

	/**
	 * The weights 0.6270 + 2 × 0.1162 + 2 × 0.0703 add up to 1.0, so flat areas keep their
	 * brightness; alpha is blurred along with the colour channels.
	 */
	public static final String GPU_IMAGE_FAST_BLUR_FRAGMENT_SHADER = "precision highp float;\n"
			+ "uniform sampler2D Texture;\n"
			+ "varying highp vec2 centerTextureCoordinate;\n"
			+ "varying highp vec2 oneStepLeftTextureCoordinate;\n"
			+ "varying highp vec2 twoStepsLeftTextureCoordinate;\n"
			+ "varying highp vec2 oneStepRightTextureCoordinate;\n"
			+ "varying highp vec2 twoStepsRightTextureCoordinate;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "lowp vec4 fragmentColor = texture2D(Texture, centerTextureCoordinate) * 0.6270270270;\n"
			+ "fragmentColor += texture2D(Texture, oneStepLeftTextureCoordinate) * 0.1162162162;\n"
			+ "fragmentColor += texture2D(Texture, oneStepRightTextureCoordinate) * 0.1162162162;\n"
			+ "fragmentColor += texture2D(Texture, twoStepsLeftTextureCoordinate) * 0.0702702703;\n"
			+ "fragmentColor += texture2D(Texture, twoStepsRightTextureCoordinate) * 0.0702702703;\n"
			+ "gl_FragColor = fragmentColor;}\n";

	/**
	 * Locations of blurSize in the first and second programs; a location of -1 (uniform not found)
	 * makes glUniform1f do nothing.
	 */
	protected int mFirstBlurSizeUniform;
	protected int mSecondBlurSizeUniform;

	private float mBlurSize;

	@Override
	public void initWithRenderSize(int renderWidth, int renderHeight) {
		initWithFirstStageVertexShaderFromString(GPU_IMAGE_FAST_BLUR_VERTEX_SHADER,
				GPU_IMAGE_FAST_BLUR_FRAGMENT_SHADER, GPU_IMAGE_FAST_BLUR_VERTEX_SHADER,
				GPU_IMAGE_FAST_BLUR_FRAGMENT_SHADER, renderWidth, renderHeight);

		// These lookups must come after the programs are built, and setBlurSize must not run
		// before them, or it would write to location 0.
		mFirstBlurSizeUniform = mShaderProgram.getUniformIndex("blurSize");
		mSecondBlurSizeUniform = mSecondFilterProgram.getUniformIndex("blurSize");
		// The default scales with the longer side: 1920×1080 gives 1.92. It is stored and sent to
		// both uniforms through setBlurSize.
		setBlurSize((renderWidth > renderHeight ? renderWidth : renderHeight) / 1000.0f);
	}

	public float getBlurSize() {
		return mBlurSize;
	}

	/**
	 * glUniform1f targets the program currently in use, so each program is made current before its
	 * write; the second program stays current afterwards, and this must run on the thread holding
	 * the GL context.
	 */
	public void setBlurSize(float newValue) {
		mBlurSize = newValue;

		mShaderProgram.use();
		GLES20.glUniform1f(mFirstBlurSizeUniform, mBlurSize);

		mSecondFilterProgram.use();
		GLES20.glUniform1f(mSecondBlurSizeUniform, mBlurSize);
	}
}
