// Small working replacement of xUtils 2's DbException (not served by any registry): a failed
// DbUtils operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
