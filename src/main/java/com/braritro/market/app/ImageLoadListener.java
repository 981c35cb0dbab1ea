package com.braritro.market.app;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Told when a picture has loaded into its view (fromCache is whether it loaded), or failed to.
 */
public interface ImageLoadListener extends OnImageLoadListener {
    void onLoadingComplete(String imageUri, Drawable loadedImage, View view, boolean fromCache, Throwable error);

    @Override
    default void onLoadComplete(String imageUri, Drawable drawable, View view, boolean success, Throwable throwable) {
        onLoadingComplete(imageUri, drawable, view, success, throwable);
    }
}
