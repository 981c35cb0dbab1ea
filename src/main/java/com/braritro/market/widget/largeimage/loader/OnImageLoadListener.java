package com.braritro.market.widget.largeimage.loader;

/**
 * Follows LargeImageView's loading of its picture.
 */
public interface OnImageLoadListener {
    void onImageLoaded();

    /** The picture's own size in pixels, known before it shows. */
    void onImageSizeLoaded(int width, int height);

    void onLoadFailed(Exception e);
}
