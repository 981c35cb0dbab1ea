package com.braritro.market.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.braritro.market.app.OnBitmapTransformListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops a picture to the circle inside it (avatars): as a Glide transformation, or as the
 * transformer that a layout hands its loaded bitmap to.
 */
public class CircleTransform extends CircleCrop implements OnBitmapTransformListener {
    private static CircleTransform sInstance;

    private final BitmapPool mPool;

    private CircleTransform(Context context) {
        mPool = Glide.get(context).getBitmapPool();
    }

    public static synchronized CircleTransform getInstance(Context context) {
        if (sInstance == null) sInstance = new CircleTransform(context.getApplicationContext());
        return sInstance;
    }

    @Override
    public Bitmap onTransform(Bitmap original) {
        int size = Math.min(original.getWidth(), original.getHeight());
        return TransformationUtils.circleCrop(mPool, original, size, size);
    }
}
