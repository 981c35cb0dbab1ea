/*
 * Maps an animation's elapsed fraction to its progress by the chosen InterpolatorType. LINEAR, and
 * any type without its own case, returns the input unchanged.
 */
package com.braritro.market.animation.interpolator;

import android.animation.TimeInterpolator;

/**
 * An animation curve by its type.
 */
public class EnhancedInterpolator implements TimeInterpolator {
    private final InterpolatorType type;

    public EnhancedInterpolator(InterpolatorType type) {
        this.type = type;
    }

    @Override
    public float getInterpolation(float input) {
        switch (type) {
            case LINEAR:
            default:
                return input;
        }
    }
}
