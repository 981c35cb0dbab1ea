/*
 * Converts dp to pixels and reads the screen size from a context's display metrics. Most dp
 * conversions go to DimensionUtils, and the status bar height comes from ContextUtils. Sizes in dp
 * divide pixels by the density, so 1080 px at density 2.75 gives about 392.7 dp.
 */
package com.braritro.market.util;

import android.content.Context;

import com.braritro.market.extend.DimensionUtils;

/**
 * The screen's size in pixels and dp, and dp conversions through a context.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DimensionUtils.dp(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DimensionUtils.dp(context, dp);
    }

    public static int dp(Context context, float dp) {
        return DimensionUtils.dp(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
    }

    public static float getScreenHeightDp(Context context) {
        return getScreenHeight(context) / context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        return ContextUtils.getStatusBarHeight(context);
    }

    /** The height of the navigation bar at the screen's bottom, 0 when there is none. */
    public static int getNavigationBarHeight(Context context) {
        // Looks the system dimension up by name; getIdentifier gives 0 when the platform defines
        // none.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // That 0 id yields a height of 0 instead of a resource lookup that would throw.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** dp in pixels of the app's screen. */
    public static int dp(int dp) {
        return DimensionUtils.dp(dp);
    }

    public static int dpToPx(int dp) {
        return DimensionUtils.dp(dp);
    }

    public static int dp2pxInt(Context context, float dp) {
        return dp2px(context, dp);
    }
}
