package com.braritro.market.util

import android.content.Context
import android.graphics.Bitmap

/** Blurred pictures. */
object BlurUtils {
    /** Blurs the (mutable) picture in place, a box blur of the radius in three passes; returns it. */
    @JvmStatic
    fun blur(context: Context, bitmap: Bitmap, radius: Float): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val r = radius.toInt().coerceAtLeast(1)
        var pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        repeat(3) {
            pixels = boxBlur(pixels, width, height, r, true)
            pixels = boxBlur(pixels, width, height, r, false)
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    private fun boxBlur(pixels: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean): IntArray {
        val out = IntArray(pixels.size)
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                for (k in maxOf(0, i - radius)..minOf(length - 1, i + radius)) {
                    val p = pixels[if (horizontal) line * width + k else k * width + line]
                    a += p ushr 24; r += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff; n++
                }
                out[if (horizontal) line * width + i else i * width + line] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
        return out
    }
}
