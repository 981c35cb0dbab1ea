package com.braritro.market.util;

import android.text.TextUtils;

/** Local files as the image loaders and the composers name them. */
public class CoolFileUtils {

    /** A local path as a file:// url; urls (http, file, content...) stay as they are. */
    public static String wrap(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) return path;
        return "file://" + path;
    }
}
