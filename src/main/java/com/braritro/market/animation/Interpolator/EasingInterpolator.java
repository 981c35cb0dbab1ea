/*
 * Adapts an Ease curve to Android's TimeInterpolator so animators can use it; each call hands the
 * elapsed fraction straight to the curve.
 */
package com.braritro.market.animation.Interpolator;

import android.animation.TimeInterpolator;

/**
 * An animator's interpolator that follows an easing curve.
 */
public class EasingInterpolator implements TimeInterpolator {
    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        return ease.getInterpolation(input);
    }
}
