/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the answer of a
 * request, its status code and its body (a String, or the downloaded File).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final int statusCode;
    public T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
