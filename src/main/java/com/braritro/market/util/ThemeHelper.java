/*
 * Hands a screen's bindings the app theme's primary and accent colours, looking them up from
 * AppHolder's current theme on every call rather than storing them, so each read reflects the
 * theme in use.
 */
package com.braritro.market.util;

import android.content.Context;

import com.braritro.market.AppHolder;

/** The app theme's colours for a screen's bindings. */
public class ThemeHelper {
    private final Context context;

    private ThemeHelper(Context context) {
        this.context = context;
    }

    public static ThemeHelper from(Context context) {
        return new ThemeHelper(context);
    }

    public int getColorPrimary() {
        return AppHolder.getAppTheme().getColorPrimary();
    }

    public int getColorAccent() {
        return AppHolder.getAppTheme().getColorAccent();
    }
}
