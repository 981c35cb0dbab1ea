package com.braritro.market.util;

import android.content.Context;

import com.braritro.market.extend.DimensionUtils;

/**
 * dp and pixels through a context (the system's density when it is null), and the display's size.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DimensionUtils.dp(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return Math.round(px / (context != null ? context.getResources().getDisplayMetrics().density
                : DimensionUtils.dpToPxFloat(1f)));
    }

    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
