package com.braritro.market.util;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.braritro.market.AppHolder;
import com.braritro.market.widget.ToolbarHelper;

/**
 * The theme of toolbars and of the status bar.
 */
public final class ToolbarUtils {

    private ToolbarUtils() {
    }

    /** Tints the toolbar's title and navigation icon with the theme's toolbar widget colour. */
    public static void applyToolbarTheme(ToolbarHelper helper) {
        int color = AppHolder.getAppTheme().getToolbarWidgetColor();
        helper.getToolbar().setTitleTextColor(color);
        Drawable icon = helper.getToolbar().getNavigationIcon();
        if (icon != null) icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** A screen whose header picture runs under the status bar. */
    public static void applyStatusBarStyle(Activity activity) {
        ThemeUtils.setTranslucentStatusBar(activity);
    }
}
