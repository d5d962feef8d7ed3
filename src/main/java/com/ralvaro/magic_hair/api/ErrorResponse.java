package com.ralvaro.magic_hair.api;

/**
 * An error answer of the try-on's server: a code (0 for none) and its message.
 */
public class ErrorResponse {

	private int error;
	private String errorString;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getErrorString() {
		return errorString;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	@Override
	public String toString() {
		return "ErrorResponse [error=" + error + ", errorString=" + errorString + "]";
	}
}
