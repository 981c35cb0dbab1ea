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

    public static int getStatusBarHeight(Context context) {
        return ContextUtils.getStatusBarHeight(context);
    }

    public static int dp2pxInt(Context context, float dp) {
        return dp2px(context, dp);
    }
}
