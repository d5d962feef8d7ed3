package com.ralvaro.magic_hair.http;

/** A request's parameters could not be made. */
public class ParamException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParamException(String message) {
		super(message);
	}
}
