package com.braritro.market.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braritro.market.AppHolder;

/**
 * The status bar of the newer screens: the theme's colour, or transparent over the content.
 */
public final class ThemeUtils2 {

    private ThemeUtils2() {
    }

    public static int getDefaultStatusBarColor() {
        return AppHolder.getAppTheme().getColorPrimaryDark();
    }

    public static int getStatusBarColor() {
        return getDefaultStatusBarColor();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    /** The theme's status bar colour. */
    public static void applyStatusBar(Activity activity) {
        setStatusBarColor(activity, getDefaultStatusBarColor());
    }

    /** The app theme's window background and status bar. */
    public static void applyTheme(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(AppHolder.getAppTheme().getMainBackgroundColor()));
        applyStatusBar(activity);
    }

    /** The content is laid out under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    public static void setStatusBarTranslucent(Activity activity) {
        setTransparentStatusBar(activity);
    }
}
