package com.braritro.market.app;

import android.graphics.Bitmap;

/** Changes a loaded picture before it is shown (a blur...); null keeps the picture as it is. */
public interface BitmapTransform {
    Bitmap transform(Bitmap source);
}
