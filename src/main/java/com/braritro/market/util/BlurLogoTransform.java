/*
 * A Glide transformation kept as one instance per process; it holds the application context, so no
 * activity is retained. It shrinks the bitmap, makes a mutable copy and blurs that copy through
 * BlurUtils. equals, hashCode and the disk cache key all ignore the context, so Glide treats every
 * instance as the same transformation and can reuse cached results.
 */
package com.braritro.market.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Turns a logo (an avatar) into a blurred cover: scaled down to an eighth and blurred, so that it
 * fills a header behind the sharp logo.
 */
public class BlurLogoTransform extends BitmapTransformation {

    private static final String ID = "com.braritro.market.util.BlurLogoTransform";
    private static BlurLogoTransform sInstance;

    private final Context mContext;

    private BlurLogoTransform(Context context) {
        mContext = context;
    }

    public static synchronized BlurLogoTransform getInstance(Context context) {
        if (sInstance == null) sInstance = new BlurLogoTransform(context.getApplicationContext());
        return sInstance;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The copy is needed because fastBlur returns a bitmap unchanged when it isn't mutable.
        // Math.max keeps each side at least 1 pixel: a 6x40 logo becomes 1x5.
        Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, toTransform.getWidth() / 8),
                Math.max(1, toTransform.getHeight() / 8), true).copy(Bitmap.Config.ARGB_8888, true);
        return BlurUtils.fastBlur(mContext, small, 4f);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurLogoTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
