package com.braritro.market.app;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Told when a picture has loaded into its view, or failed to.
 */
public interface OnImageLoadListener {
    void onLoadComplete(String imageUri, Drawable drawable, View view, boolean success, Throwable throwable);
}
