package com.braritro.market.util

import android.graphics.Bitmap
import com.braritro.market.AppHolder
import com.braritro.market.app.OnBitmapTransformListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Rounds a picture's corners by radius pixels, cropped to its centre first when asked. */
class RoundedTransformation(private val radius: Int, private val centerCrop: Boolean) : BitmapTransformation(),
    OnBitmapTransformListener {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = if (centerCrop) TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) else toTransform
        return TransformationUtils.roundedCorners(pool, source, radius)
    }

    override fun onTransform(original: Bitmap): Bitmap =
        transform(Glide.get(AppHolder.getApplication()).bitmapPool, original, original.width, original.height)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedTransformation$radius$centerCrop".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundedTransformation && other.radius == radius && other.centerCrop == centerCrop

    override fun hashCode() = 31 * radius + if (centerCrop) 1 else 0
}
