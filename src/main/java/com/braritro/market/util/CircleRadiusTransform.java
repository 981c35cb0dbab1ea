/*
 * Rounds a bitmap's corners by a dp radius, center-cropping it to the target size first when
 * asked. Glide calls transform with its own pool and size. onTransform runs the same path outside
 * Glide, using the bitmap's own size and the pool read at construction. Radius and crop flag feed
 * the cache key, equals and hashCode, so instances with equal settings act as one transformation.
 */
package com.braritro.market.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.braritro.market.app.OnBitmapTransformListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds a picture's corners by a radius in dp (a topic's logo), cropped to its centre square
 * first when asked: as a Glide transformation, or as the transformer a layout hands its bitmap to.
 */
public class CircleRadiusTransform extends BitmapTransformation implements OnBitmapTransformListener {

    private final BitmapPool mPool;
    private final int mRadius;
    private final boolean mCenterCrop;

    private CircleRadiusTransform(Context context, int radiusDp, boolean centerCrop) {
        mPool = Glide.get(context).getBitmapPool();
        // The radius is converted to pixels once with the screen density and rounded: 8 dp at
        // density 2.75 gives 22 px.
        mRadius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
        mCenterCrop = centerCrop;
    }

    public static CircleRadiusTransform getInstance(Context context, int radiusDp, boolean centerCrop) {
        return new CircleRadiusTransform(context.getApplicationContext(), radiusDp, centerCrop);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = mCenterCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        return TransformationUtils.roundedCorners(pool, source, mRadius);
    }

    @Override
    public Bitmap onTransform(Bitmap original) {
        // Glide's centerCrop returns the bitmap unchanged when the sizes already match, so here
        // only the corners get rounded.
        return transform(mPool, original, original.getWidth(), original.getHeight());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key holds the pixel radius, so the same dp value gives different keys on screens of
        // different density.
        messageDigest.update(("CircleRadiusTransform" + mRadius + mCenterCrop).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleRadiusTransform && ((CircleRadiusTransform) o).mRadius == mRadius
                && ((CircleRadiusTransform) o).mCenterCrop == mCenterCrop;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: 22 px with crop gives 31 * 22 + 1 = 683.
        return 31 * mRadius + (mCenterCrop ? 1 : 0);
    }
}
