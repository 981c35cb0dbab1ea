/*
 * Holds one fixed flag saying whether a picture's fade-in animation is skipped. Instances come
 * only from the Builder, whose flag starts false, so building without calling disableAnimation
 * keeps the animation.
 */
package com.braritro.market.app;

/**
 * How a picture is shown: with or without the fade-in animation.
 */
public class ImageLoadOptions {
    private final boolean disableAnimation;

    private ImageLoadOptions(boolean disableAnimation) {
        this.disableAnimation = disableAnimation;
    }

    public boolean isAnimationDisabled() {
        return disableAnimation;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean disableAnimation;

        public Builder disableAnimation(boolean disable) {
            disableAnimation = disable;
            return this;
        }

        public ImageLoadOptions build() {
            return new ImageLoadOptions(disableAnimation);
        }
    }
}
