package com.braritro.market.manager;

import android.content.Context;
import android.net.Uri;

import com.braritro.market.util.UriActionUtils;

/**
 * Opens URLs and the pages that they name (UriActionUtils), under the names that the newer
 * screens use; title and subtitle go with the URL to the page that shows them.
 */
public class ActionManagerCompat {

    public static boolean openUrl(Context context, String url) {
        return openUrl(context, url, null, null);
    }

    public static boolean openUrl(Context context, String url, String title, String subTitle) {
        return UriActionUtils.openUrl(context, url, new Object[]{title, subTitle});
    }

    public static boolean openUrl(Context context, String url, String title) {
        return openUrl(context, url, title, null);
    }

    public static boolean startActivityByUrl(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean startActivityByUrl(Context context, String url, String title) {
        return openUrl(context, url, title);
    }

    public static boolean startActivityByUrl(Context context, String url, String title, String subTitle) {
        return openUrl(context, url, title, subTitle);
    }

    public static boolean startAction(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean startAction(Context context, String url, String title) {
        return openUrl(context, url, title);
    }

    public static boolean openAction(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openAction(Context context, String url, String title, String subTitle) {
        return openUrl(context, url, title, subTitle);
    }

    public static boolean openLink(Context context, String url) {
        return openUrl(context, url);
    }

    public static boolean openUri(Context context, Uri uri) {
        return openUrl(context, uri == null ? null : uri.toString());
    }

    public static boolean open(Context context, Uri uri) {
        return openUri(context, uri);
    }
}
