package com.braritro.market.util;

/**
 * Helpers for the app's URIs and paths.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The path without its scheme: "file:///sdcard/a.apk" and "/sdcard/a.apk" both give
     * "/sdcard/a.apk". Null stays null.
     */
    public static String trimScheme(String uri) {
        if (uri == null) return null;
        int i = uri.indexOf("://");
        return i < 0 ? uri : uri.substring(i + 3);
    }
}
