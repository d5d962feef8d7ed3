/*
 * Holds a status code, an error code with its message, and an untyped data payload.
 */
package com.evnenor.phone.boss.jf.bean;

public class LoginErrorBean {
	public int status;
	public errorData error;
	public Object data;

	public class errorData {
		public int errorCode;
		public String errorMsg;
	}
}
