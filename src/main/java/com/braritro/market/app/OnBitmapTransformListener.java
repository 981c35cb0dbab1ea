package com.braritro.market.app;

import android.graphics.Bitmap;

/**
 * Changes a loaded picture before it is shown (a crop, a blur...).
 */
public interface OnBitmapTransformListener {
    Bitmap onTransform(Bitmap original);
}
