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
}
