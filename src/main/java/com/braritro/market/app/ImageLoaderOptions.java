package com.braritro.market.app;

/**
 * How ImageLoader shows a picture: a placeholder while it loads, and whether an animated picture
 * is shown as its still first frame (bitmapOnly).
 */
public class ImageLoaderOptions {
    private final boolean bitmapOnly;
    private final int placeHolderRes;
    private final android.graphics.drawable.Drawable placeHolder;
    private final int errorRes;

    private ImageLoaderOptions(Builder builder) {
        errorRes = builder.errorRes;
        bitmapOnly = builder.bitmapOnly;
        placeHolderRes = builder.placeHolderRes;
        placeHolder = builder.placeHolder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder create() {
        return newBuilder();
    }

    public boolean isBitmapOnly() {
        return bitmapOnly;
    }

    public int getPlaceHolderRes() {
        return placeHolderRes;
    }

    /** The picture shown when the load fails; 0 for none. */
    public int getErrorRes() {
        return errorRes;
    }

    /** A placeholder drawable (a colour), shown when no placeholder resource is given. */
    public android.graphics.drawable.Drawable getPlaceHolder() {
        return placeHolder;
    }

    public static final class Builder {
        private boolean bitmapOnly;
        private int placeHolderRes;
        private android.graphics.drawable.Drawable placeHolder;
        private int errorRes;

        public Builder bitmapOnly(boolean bitmapOnly) {
            this.bitmapOnly = bitmapOnly;
            return this;
        }

        public Builder placeHolderRes(int placeHolderRes) {
            this.placeHolderRes = placeHolderRes;
            return this;
        }

        public Builder placeholder(int placeHolderRes) {
            return placeHolderRes(placeHolderRes);
        }

        public Builder error(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public Builder placeHolder(android.graphics.drawable.Drawable placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
