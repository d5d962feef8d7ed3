/*
 * initWithShader compiles the program, looks up its slots, fills a full-screen quad and attaches a
 * new output texture to a framebuffer. processTexture then draws an input texture into that
 * framebuffer, so a caller chains stages by passing getTextureForOutput to the next stage's
 * processTexture. Subclasses add inputs through bindExtraInputs. init must run before
 * processTexture, and release frees the program, framebuffer and texture.
 */
package com.telrivio.library.mjj.core;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One filter stage: draws its input texture through its shader program into its own framebuffer,
 * whose texture is the output the next stage reads. The shaders read attributes Position and
 * TexCoordIn and the sampler Texture. All calls belong to the GL thread.
 */
public class BaseGLRenderer {

	protected static final String PASS_VERTEX_SHADER = "attribute vec4 Position;attribute vec2 TexCoordIn;"
			+ "varying vec2 TexCoordOut;void main(void) {gl_Position = Position;TexCoordOut = TexCoordIn;}";
	protected static final String PASS_FRAGMENT_SHADER = "varying lowp vec2 TexCoordOut;uniform sampler2D Texture;"
			+ "void main(void) {gl_FragColor = texture2D(Texture, TexCoordOut);}";

	/**
	 * Four vertices of x, y, s, t in triangle-strip order: clip corners (-1,-1), (1,-1), (-1,1),
	 * (1,1) paired with texture corners (0,0) to (1,1), so the two triangles cover the whole
	 * viewport.
	 */
	private static final float[] QUAD = { -1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1 };

	protected GLProgram mShaderProgram;
	protected int mPositionSlot, mTexCoordSlot, mTextureUniform;
	protected int mRenderWidth, mRenderHeight;
	private int[] mFrameBuffer = new int[1];
	private int[] mOutputTexture = new int[1];
	private FloatBuffer mQuad;

	/** A stage that copies its input unchanged. */
	public void initWithRenderSize(int renderWidth, int renderHeight) {
		initWithShader(PASS_VERTEX_SHADER, PASS_FRAGMENT_SHADER, renderWidth, renderHeight);
	}

	public void initWithShader(String vertexShader, String fragmentShader, int renderWidth, int renderHeight) {
		mRenderWidth = renderWidth;
		mRenderHeight = renderHeight;
		mShaderProgram = new GLProgram();
		mShaderProgram.initWithVertexShaderString(vertexShader, fragmentShader);
		mShaderProgram.link();
		mPositionSlot = mShaderProgram.getAttributeIndex("Position");
		mTexCoordSlot = mShaderProgram.getAttributeIndex("TexCoordIn");
		mTextureUniform = mShaderProgram.getUniformIndex("Texture");
		// GL reads vertex data from native memory, so the buffer is direct and in native byte
		// order; 16 floats take 64 bytes.
		mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mQuad.put(QUAD).position(0);
		GLES20.glGenTextures(1, mOutputTexture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOutputTexture[0]);
		// Storage only, with null data, at the render size; its contents come from the first draw.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, renderWidth, renderHeight, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		// Linear min filtering makes the texture complete without mipmaps; the default min filter
		// expects mipmaps, which this texture never gets.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
				mOutputTexture[0], 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/** Binds this stage's framebuffer for drawing. */
	protected void bindFBO() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
		// The viewport is set to the render size so the quad fills the output texture, whatever
		// size the previous target had.
		GLES20.glViewport(0, 0, mRenderWidth, mRenderHeight);
	}

	protected void releaseFBO() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/** Extra inputs of a subclass, bound after the main texture. */
	protected void bindExtraInputs() {
	}

	/** Draws inputTexture through this stage into its output texture. */
	public void processTexture(int inputTexture) {
		bindFBO();
		mShaderProgram.use();
		// The main input uses unit 0 and is bound before bindExtraInputs, which switches the
		// active unit for its own textures.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
		GLES20.glUniform1i(mTextureUniform, 0);
		bindExtraInputs();
		// Rewound on each call because the texcoord pointer below leaves the buffer at position 2;
		// the 16-byte stride steps over the other pair of each vertex.
		mQuad.position(0);
		GLES20.glVertexAttribPointer(mPositionSlot, 2, GLES20.GL_FLOAT, false, 16, mQuad);
		GLES20.glEnableVertexAttribArray(mPositionSlot);
		mQuad.position(2);
		GLES20.glVertexAttribPointer(mTexCoordSlot, 2, GLES20.GL_FLOAT, false, 16, mQuad);
		GLES20.glEnableVertexAttribArray(mTexCoordSlot);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		releaseFBO();
	}

	public int getTextureForOutput() {
		return mOutputTexture[0];
	}

	public void release() {
		if (mShaderProgram != null) {
			mShaderProgram.release();
			mShaderProgram = null;
		}
		GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
		GLES20.glDeleteTextures(1, mOutputTexture, 0);
	}
}
