/*
 * Glide bitmap transformation that scales an image to cover a target size and keeps its left or
 * right edge, cropping the other side and centring vertically. A zero width or height falls back
 * to the size Glide requests. equals, hashCode and the disk cache key all depend on the same three
 * fields, so cached results are shared only between matching settings.
 */
package com.braritro.market.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import itemaction.ItemActionModel
import java.security.MessageDigest
import jp.wasabeef.glide.transformations.BitmapTransformation
import kotlin.math.max

class CropSideTransformation
@JvmOverloads
constructor(
    private val width: Int = 0,
    private val height: Int = 0,
    private val cropType: CropType = CropType.LEFT
) : BitmapTransformation(), ItemActionModel {

    companion object {
        private val ID = CropSideTransformation::class.java.name + ".1"
    }

    enum class CropType { LEFT, RIGHT }

    // Despite its name, returns the horizontal left edge of the scaled image. LEFT gives 0, and
    // RIGHT gives a negative offset for a wider image so its right edge meets the target's right
    // edge.
    private fun computeOffsetY(scaledWidth: Float, targetWidth: Int): Float {
        return when (cropType) {
            CropType.LEFT -> 0f
            CropType.RIGHT -> targetWidth - scaledWidth
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is CropSideTransformation) {
            return other.width == width && other.height == height && other.cropType == cropType
        }
        return false
    }

    override fun hashCode(): Int {
        return ID.hashCode() +
            width * 100000 +
            height * 1000 +
            cropType.ordinal * 10
    }

    override fun toString(): String {
        return "CropSideTransformation(width=$width, height=$height, cropType=$cropType)"
    }

    // Glide looks up disk-cached results by this key, so any change to how transform draws needs a
    // change to this key.
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + width + height + cropType).toByteArray(Key.CHARSET))
    }

    override fun transform(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = if (width == 0) outWidth else width
        val height = if (height == 0) outHeight else height
        // The output bitmap comes from the pool and falls back to ARGB_8888 when the source has no
        // config.
        val bitmap = pool.get(width, height, toTransform.config ?: Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)

        // Scale to fill the target, align horizontally to the crop side and center vertically.
        val scale = max(width / toTransform.width.toFloat(), height / toTransform.height.toFloat())
        val scaledWidth = scale * toTransform.width
        val scaledHeight = scale * toTransform.height
        // Example: a 200x100 source into a 100x100 target gives scale max(0.5, 1) = 1, a 200x100
        // scaled image and top 0. LEFT draws from 0 and shows the left half, and RIGHT draws from
        // -100 and shows the right half. Taking the larger ratio means the target is always fully
        // covered.
        val left = computeOffsetY(scaledWidth, width)
        val top = (height - scaledHeight) / 2
        val targetRect = RectF(left, top, left + scaledWidth, top + scaledHeight)
        // Copying density keeps the result's display size in line with the source bitmap.
        bitmap.density = toTransform.density
        // A null source rect draws the whole bitmap into targetRect, and the canvas clips whatever
        // falls outside it.
        Canvas(bitmap).drawBitmap(toTransform, null, targetRect, null)
        return bitmap
    }
}
