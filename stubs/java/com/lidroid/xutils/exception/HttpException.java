/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members that the
 * app calls, written from its callers. A failed request: the HTTP status code, or 0 when no
 * answer came.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int mExceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        mExceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return mExceptionCode;
    }
}
