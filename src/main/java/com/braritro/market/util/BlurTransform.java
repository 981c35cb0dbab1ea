/*
 * A Glide transformation that shrinks the bitmap by SCALE and then blurs it with its own box blur:
 * three rounds of a horizontal pass followed by a vertical pass. The result keeps the reduced
 * size, so a 400x240 picture comes back 50x30. Every instance is equal and shares one cache key,
 * the class name, so Glide caches it as one transformation.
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
 * Blurs a picture for a cover behind a header: scaled down, then a box blur of the pixels in
 * three passes, which comes close to a gaussian blur.
 */
public class BlurTransform extends BitmapTransformation {
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    public BlurTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / SCALE);
        int height = Math.max(1, toTransform.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, width, height, true);
            pixels = boxBlur(pixels, width, height, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Each pixel becomes the mean of the pixels within RADIUS along a row or a column. */
    private static int[] boxBlur(int[] in, int width, int height, boolean horizontal) {
        // A new array for each pass, so the pass reads only unblurred values of its input.
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends. At i = 0 it covers k = 0..4, five pixels, and
                // n counts them so the mean stays correct; in the middle it spans nine pixels.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = in[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would make alpha
                    // above 127 negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel's sum divided by n is at most 255, so the four channels repack into
                // their bytes without overlap.
                out[horizontal ? line * width + i : i * width + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransform;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
