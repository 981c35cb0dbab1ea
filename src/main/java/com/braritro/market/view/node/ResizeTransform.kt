package com.braritro.market.view.node

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Scales a loaded picture to width x height pixels (a small copy, e.g. to read its colours). */
class ResizeTransform(private val width: Int, private val height: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        Bitmap.createScaledBitmap(toTransform, width, height, true)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("ResizeTransform($width,$height)".toByteArray())
    }

    override fun equals(other: Any?) = other is ResizeTransform && other.width == width && other.height == height

    override fun hashCode() = width * 31 + height
}
