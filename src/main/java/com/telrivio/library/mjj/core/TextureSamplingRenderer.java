package com.telrivio.library.mjj.core;

import android.opengl.GLES20;

/**
 * A two-pass stage (e.g. a separable blur): the first program samples along x into this stage's
 * framebuffer, the second along y into a second one, whose texture is the output. Each program
 * gets texelWidthOffset/texelHeightOffset for its direction.
 */
public class TextureSamplingRenderer extends BaseGLRenderer {

	protected GLProgram mSecondFilterProgram;
	private BaseGLRenderer mSecondStage;

	public void initWithFirstStageVertexShaderFromString(String firstVertex, String firstFragment,
			String secondVertex, String secondFragment, int renderWidth, int renderHeight) {
		initWithShader(firstVertex, firstFragment, renderWidth, renderHeight);
		mShaderProgram.use();
		GLES20.glUniform1f(mShaderProgram.getUniformIndex("texelWidthOffset"), 1.0f / renderWidth);
		GLES20.glUniform1f(mShaderProgram.getUniformIndex("texelHeightOffset"), 0);
		mSecondStage = new BaseGLRenderer();
		mSecondStage.initWithShader(secondVertex, secondFragment, renderWidth, renderHeight);
		mSecondFilterProgram = mSecondStage.mShaderProgram;
		mSecondFilterProgram.use();
		GLES20.glUniform1f(mSecondFilterProgram.getUniformIndex("texelWidthOffset"), 0);
		GLES20.glUniform1f(mSecondFilterProgram.getUniformIndex("texelHeightOffset"), 1.0f / renderHeight);
	}

	@Override
	public void processTexture(int inputTexture) {
		super.processTexture(inputTexture);
		mSecondStage.processTexture(super.getTextureForOutput());
	}

	@Override
	public int getTextureForOutput() {
		return mSecondStage.getTextureForOutput();
	}

	@Override
	public void release() {
		mSecondStage.release();
		super.release();
	}
}
