package com.braritro.market;

import com.braritro.market.imageloader.ImageLoader;

/**
 * The app's theme, settings and image loader under the name that the v2 screens use (AppHolder
 * holds them).
 */
public final class AppContext {

    private AppContext() {
    }

    public static AppTheme getAppTheme() {
        return AppHolder.getAppTheme();
    }

    public static AppSetting getAppSetting() {
        return AppHolder.getAppSetting();
    }

    public static ImageLoader getImageLoader() {
        return AppHolder.getContextImageLoader();
    }
}
