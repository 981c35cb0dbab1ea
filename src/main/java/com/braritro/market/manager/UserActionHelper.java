package com.braritro.market.manager;

import android.content.Context;

/**
 * The user's actions from the newer screens: opening URLs and pages, and what needs the login.
 */
public class UserActionHelper {

    public static boolean openUrl(Context context, String url) {
        return ActionManagerCompat.openUrl(context, url);
    }

    public static boolean openUrl(Context context, String url, String title, String subTitle) {
        return ActionManagerCompat.openUrl(context, url, title, subTitle);
    }

    public static boolean openLink(Context context, String url) {
        return ActionManagerCompat.openUrl(context, url);
    }

    public static boolean isLogin(Context context) {
        return DataManager.getInstance().isLogin();
    }

    public static boolean isLoggedIn(Context context) {
        return isLogin(context);
    }
}
