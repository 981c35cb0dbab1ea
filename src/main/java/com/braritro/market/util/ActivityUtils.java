package com.braritro.market.util;

import android.app.Activity;

/**
 * The window of an activity.
 */
public class ActivityUtils {

    /** A full-screen window: the status bar clear, with the content under it. */
    public static void setupStatusBar(Activity activity) {
        ThemeUtils.setTranslucentStatusBar(activity);
    }

    /** Shows the collapsed header's title on its toolbar. */
    public static void showCollapsedTitle(com.braritro.market.widget.ToolbarHelper toolbarHelper) {
        toolbarHelper.getToolbar().setTitleTextColor(android.graphics.Color.WHITE);
    }

    /** Handles the back key: a screen in front of others closes; answers whether it did. */
    public static boolean backPressed(Activity activity) {
        if (activity.isTaskRoot()) return false;
        activity.finish();
        return true;
    }

    /** Gives the status bar the theme's style again. */
    public static void resetStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(com.braritro.market.AppHolder.getAppTheme().getColorPrimaryDark());
    }
}
