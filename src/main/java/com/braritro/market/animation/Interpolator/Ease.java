package com.braritro.market.animation.Interpolator;

/**
 * Easing curves: each maps the elapsed fraction of an animation to its progress.
 */
public enum Ease {
    LINEAR {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    },
    QUAD_IN {
        @Override
        public float getInterpolation(float input) {
            return input * input;
        }
    },
    QUAD_OUT {
        @Override
        public float getInterpolation(float input) {
            return input * (2 - input);
        }
    };

    public abstract float getInterpolation(float input);
}
