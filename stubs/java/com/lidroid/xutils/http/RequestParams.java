/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the query string,
 * headers and body fields (text or files) of a request.
 */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final List<NameValuePair> mQueryStringParams = new ArrayList<>();
    private final Map<String, Object> mBodyParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void addQueryStringParameter(String name, String value) {
        mQueryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        mBodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        mBodyParams.put(name, file);
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public List<NameValuePair> getQueryStringParams() {
        return mQueryStringParams;
    }

    /** Values are Strings or Files. */
    public Map<String, Object> getBodyParams() {
        return mBodyParams;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
