package com.telrivio.library.mjj.core;

import android.opengl.GLES20;

/**
 * A stage with a second input texture, read by the fragment shader as Texture2 at TexCoordOut2
 * (the same coordinates as the first input).
 */
public class TwoInputRenderer extends BaseGLRenderer {

	protected static final String TWO_INPUT_VERTEX_SHADER = "attribute vec4 Position;attribute vec2 TexCoordIn;"
			+ "varying vec2 TexCoordOut;varying vec2 TexCoordOut2;"
			+ "void main(void) {gl_Position = Position;TexCoordOut = TexCoordIn;TexCoordOut2 = TexCoordIn;}";

	protected int mSecondTexture;
	private int mSecondTextureUniform;

	public void initWithFragmentShader(String fragmentShader, int secondTexture, int renderWidth, int renderHeight) {
		initWithShader(TWO_INPUT_VERTEX_SHADER, fragmentShader, renderWidth, renderHeight);
		mSecondTexture = secondTexture;
		mSecondTextureUniform = mShaderProgram.getUniformIndex("Texture2");
	}

	@Override
	protected void bindExtraInputs() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSecondTexture);
		GLES20.glUniform1i(mSecondTextureUniform, 1);
	}

	@Override
	public void release() {
		GLES20.glDeleteTextures(1, new int[] { mSecondTexture }, 0);
		super.release();
	}
}
