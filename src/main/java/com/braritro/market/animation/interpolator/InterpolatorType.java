package com.braritro.market.animation.interpolator;

/**
 * The curves of EnhancedInterpolator.
 */
public enum InterpolatorType {
    LINEAR
}
