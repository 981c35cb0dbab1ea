/*
 * Converts dp and sp to whole pixels with the context's display metrics, rounding to the nearest
 * pixel. sp also follows the font scale: 10 sp at density 2 and scale 1.3 gives 26 px.
 */
package com.braritro.market.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes in pixels.
 */
public class DimenHelper {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
