package com.braritro.market.util;

import android.animation.ArgbEvaluator;

/**
 * Values between two states of an animation.
 */
public class AnimationUtils {
    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    /** The colour at fraction 1 - alpha of the way from start to end: start at alpha 1, end at 0. */
    public static int calculateColor(float alpha, int startColor, int endColor) {
        return (Integer) ARGB.evaluate(1 - alpha, startColor, endColor);
    }
}
