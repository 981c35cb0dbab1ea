package com.braritro.market.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Picture shapes for the image loader.
 */
public final class ImageTransformUtils {

    private ImageTransformUtils() {
    }

    /** Corners rounded by radius pixels, or a circle when circle is true. */
    public static Transformation<Bitmap> createRoundedTransformation(Context context, int radius, boolean circle) {
        return circle ? new CircleCrop() : new RoundedCorners(Math.max(1, radius));
    }
}
