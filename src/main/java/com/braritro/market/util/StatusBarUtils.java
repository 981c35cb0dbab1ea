package com.braritro.market.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.braritro.market.AppHolder;

/**
 * The status bar of a screen: its colour (the theme's by default, or transparent over a sheet) and
 * its icons, dark on a light bar.
 */
public class StatusBarUtils {

    /** The theme's status bar colour. */
    public static int getDefaultColor() {
        return AppHolder.getAppTheme().getColorPrimaryDark();
    }

    public static int getDefaultStatusBarColor() {
        return getDefaultColor();
    }

    /** A translucent status bar over the page: black at alpha (0-255), its icons light or dark. */
    public static void setStatusBarAlpha(Activity activity, boolean lightIcons, int alpha) {
        if (activity == null) return;
        activity.getWindow().setStatusBarColor(android.graphics.Color.argb(alpha, 0, 0, 0));
        new androidx.core.view.WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(lightIcons);
    }

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    /** A transparent bar that the content is drawn under. */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setupTransparent(Activity activity) {
        setTransparent(activity);
    }

    /** Undoes setTransparent: the content below the bar again, the bar in its default colour. */
    public static void restoreStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        window.setStatusBarColor(getDefaultStatusBarColor());
    }

    /** A transparent bar over the content, its icons in the theme's style. */
    public static void applyStatusBar(Activity activity) {
        setTransparent(activity);
        updateStatusBarStyle(activity);
    }

    /** Dark icons on a light bar, light icons on a dark one (the theme's night mode). */
    public static void updateStatusBarStyle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(AppHolder.getAppTheme().isNightMode()
                ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A clear status bar over the screen's own header. */
    public static void initStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark (light false) or light icons on the status bar, after the delay (ms). */
    public static void applyStatusBar(Activity activity, boolean light, int delay) {
        activity.getWindow().getDecorView().postDelayed(() -> new androidx.core.view.WindowInsetsControllerCompat(
                activity.getWindow(), activity.getWindow().getDecorView()).setAppearanceLightStatusBars(light), delay);
    }

    /** A loading bar along the top of the screen. */
    public static void showLoading(Activity activity) {
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        if (decor.findViewById(com.braritro.market.R.id.loading_view) != null) return;
        android.widget.ProgressBar bar = new android.widget.ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setId(com.braritro.market.R.id.loading_view);
        bar.setIndeterminate(true);
        decor.addView(bar, new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP));
    }

    public static void showLoadingDelayed(Activity activity, boolean light, int delay) {
        activity.getWindow().getDecorView().postDelayed(() -> showLoading(activity), delay);
    }
}
