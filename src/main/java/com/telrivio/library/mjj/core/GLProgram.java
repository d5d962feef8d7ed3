/*
 * Wraps one OpenGL ES 2.0 program with its vertex and fragment shader handles. Calls go in order:
 * initWithVertexShaderString creates the program and attaches both compiled shaders, and link
 * links it. After that, use and the index lookups work on the program, and release deletes
 * everything.
 */
package com.telrivio.library.mjj.core;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

public class GLProgram {

	private List<String> mAttributes = new ArrayList<String>();
	private List<String> mUniforms = new ArrayList<String>();
	private int mProgram;
	private int mVertexShader;
	private int mFragmentShader;

	public int getProgram() {
		return mProgram;
	}

	/**
	 * Each handle is zeroed after deletion, so calling release twice deletes nothing the second
	 * time; zero is the GL value for no object.
	 */
	public void release() {
		if (mVertexShader != 0) {
			GLES20.glDeleteShader(mVertexShader);
			mVertexShader = 0;
		}
		if (mFragmentShader != 0) {
			GLES20.glDeleteShader(mFragmentShader);
			mFragmentShader = 0;
		}
		if (mProgram != 0) {
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
	}

	/**
	 * 获取着色器
	 * 
	 * @param type
	 *            着色器类型, VERTEX_SHADER 或 FRAGMENT_SHADER.
	 * @param shaderSource
	 *            着色器源码
	 * @return 着色器句柄
	 */
	protected int getShader(int type, String shaderSource) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderSource);
		GLES20.glCompileShader(shader);

		int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		return shader;
	}

	/**
	 * 初始化shader
	 * 
	 * @param vertexShaderString
	 *            ： 顶点着色器代码
	 * @param fragmentShaderString
	 *            ： 片元着色器代码
	 */
	public void initWithVertexShaderString(String vertexShaderString, String fragmentShaderString) {

		// Does not link; link must be called before use or any uniform lookup, because locations
		// only exist once the program is linked.
		mProgram = GLES20.glCreateProgram();

		mVertexShader = getShader(GLES20.GL_VERTEX_SHADER, vertexShaderString);

		mFragmentShader = getShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderString);

		GLES20.glAttachShader(mProgram, mVertexShader);
		GLES20.glAttachShader(mProgram, mFragmentShader);
	}

	/**
	 * 当前为空实现
	 * 
	 * @param attributeName
	 *            ： 属性名称
	 */
	public void addAttribute(String attributeName) {
	}

	/**
	 * 获取属性索引
	 */
	public int getAttributeIndex(String attributeName) {
		// Returns -1 when the name is not an active attribute of the linked program.
		return GLES20.glGetAttribLocation(mProgram, attributeName);
	}

	/**
	 * 获取Uniform索引
	 */
	public int getUniformIndex(String uniformName) {
		// Returns -1 when the uniform is absent or optimized out; glUniform calls with -1 are
		// ignored without error.
		return GLES20.glGetUniformLocation(mProgram, uniformName);
	}

	/**
	 * Returns false when GL reports a link failure, so callers can stop before use.
	 */
	public boolean link() {
		GLES20.glLinkProgram(mProgram);
		int[] link = new int[1];
		GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, link, 0);

		if (link[0] == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 使用program
	 */
	public void use() {
		GLES20.glUseProgram(mProgram);
	}

	/**
	 * 顶点着色器log，当前始终返回空字符串
	 */
	public String getVertexShaderLog() {
		return "";
	}

	/**
	 * 片段着色器log，当前始终返回空字符串
	 */
	public String getFragmentShaderLog() {
		return "";
	}

	/**
	 * program log，当前始终返回空字符串
	 */
	public String getProgramLog() {
		return "";
	}

	public void validate() {
	}

	@Override
	public String toString() {
		return "GLProgram [mAttributes=" + mAttributes + ", mUniforms=" + mUniforms + ", mProgram=" + mProgram
				+ ", mVertexShader=" + mVertexShader + ", mFragmentShader=" + mFragmentShader + "]";
	}

}
