/*
 * Holds an error reply: a status code, untyped data, and an error code with its message.
 */
package com.evnenor.phone.boss.woxingall;

public class LoginErrorBean {
    public int status;

    public Object data;

    public errorData error;

    public class errorData {
        public int errorCode;
        public String errorMsg;

    }
}
