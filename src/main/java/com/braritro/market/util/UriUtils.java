package com.braritro.market.util;

/**
 * Helpers for the app's URIs and paths.
 */
public final class UriUtils {

    /** The market's mobile web site. */
    public static final String WEB_HOST = "https://m.app-market.example";

    private UriUtils() {
    }

    /** The web page of a user. */
    public static String buildUserPageUrl(String uid) {
        return WEB_HOST + "/u/" + uid;
    }

    /** The web page that reports a user to the moderators. */
    public static String buildUserReportUrl(String uid) {
        return WEB_HOST + "/feedback/report?type=user&id=" + uid;
    }

    /** The web page that reports a feed (or an album, by its id) to the moderators. */
    public static String buildFeedReportUrl(String id) {
        return WEB_HOST + "/feedback/report?type=feed&id=" + id;
    }

    /** The moderators' web page of a user, by uid or user name. */
    public static String getUserManageUrl(String uidOrUserName) {
        return WEB_HOST + "/mp/admin/user?id=" + android.net.Uri.encode(uidOrUserName);
    }

    /** The moderators' web page of the site. */
    public static String getAdminManageUrl() {
        return WEB_HOST + "/mp/admin";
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

    /** A picture's URI: a local path becomes a file URI, any other URI stays as it is. */
    public static android.net.Uri toImageUri(android.net.Uri uri) {
        return uri.getScheme() == null && uri.getPath() != null && uri.getPath().startsWith("/")
                ? android.net.Uri.fromFile(new java.io.File(uri.getPath())) : uri;
    }

    /** A path as a URI string (file:// for a local path); a URL is left alone. */
    public static String wrap(String path) {
        return UrlUtils.wrap(path);
    }

    /** A URI that can be loaded: a bare local path becomes a file URI. */
    public static android.net.Uri fix(android.net.Uri uri) {
        return toImageUri(uri);
    }
}
