package com.braritro.market.util;

import android.animation.ArgbEvaluator;

/**
 * Colour arithmetic of the app's views.
 */
public class ColorUtils {

    /** The colour at fraction (0 to 1) of the way from startColor to endColor, channel by channel. */
    public static int evaluate(float fraction, int startColor, int endColor) {
        return (Integer) new ArgbEvaluator().evaluate(fraction, startColor, endColor);
    }

    /** The colour with its alpha scaled by factor (0 to 1). */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round((color >>> 24) * factor);
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /** The colour the fraction (0 to 1) of the way from start to end. */
    public static int blendColor(float fraction, int startColor, int endColor) {
        return evaluate(fraction, startColor, endColor);
    }
}
