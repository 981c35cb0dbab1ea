package com.braritro.market.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.widget.EditText;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The window's system bars for the theme.
 */
public class ThemeUtils {

    /** A clear status bar that the activity's content draws under. */
    /** Tints an edit text's underline with the colour. */
    public static void tintEditText(EditText editText, int color) {
        editText.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * After a theme change: the screen is revealed in a growing circle from the centre of the view
     * that changed it.
     */
    public static void startThemeChangeRevealAnimation(Activity activity, View from) {
        View decor = activity.getWindow().getDecorView();
        if (!decor.isAttachedToWindow()) return;
        int[] location = new int[2];
        from.getLocationInWindow(location);
        int x = location[0] + from.getWidth() / 2;
        int y = location[1] + from.getHeight() / 2;
        float radius = (float) Math.hypot(Math.max(x, decor.getWidth() - x), Math.max(y, decor.getHeight() - y));
        android.view.ViewAnimationUtils.createCircularReveal(decor, x, y, 0, radius).start();
    }

    /** A screen whose header picture runs under the status bar; dark status bar icons when light. */
    public static void setTranslucentForImageView(Activity activity, boolean light) {
        setTranslucentStatusBar(activity);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The theme's colours on a tab layout: its texts, the selected one's, and the indicator. */
    public static void setTabLayoutItemColor(com.google.android.material.tabs.TabLayout tabLayout) {
        com.braritro.market.AppTheme theme = com.braritro.market.AppHolder.getAppTheme();
        tabLayout.setTabTextColors(theme.getTextColorSecondary(), theme.getColorAccent());
        tabLayout.setSelectedTabIndicatorColor(theme.getColorAccent());
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /** Dark status bar icons (over a light page) or light ones. */
    public static void setDarkStatusIconBar(Activity activity, boolean dark) {
        new androidx.core.view.WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(dark);
    }

    public static void setTranslucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static int getThemeColor(android.content.Context context, int attr) {
        return getColorFromAttr(context, attr);
    }

    /** The colour that a theme attribute of the context names. */
    public static int getColorFromAttr(android.content.Context context, int attr) {
        android.util.TypedValue value = new android.util.TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    /** The resource id that a theme attribute (e.g. selectableItemBackground) points at. */
    public static int resolveAttrResourceId(android.content.Context context, int attr) {
        android.util.TypedValue value = new android.util.TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
