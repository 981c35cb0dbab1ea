package com.braritro.market.util

import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.graphics.ColorUtils

/** Colours taken from pictures and mixed, for the overlays that sit on them. */
object ColorMixer {
    /** The picture's average colour, opaque. */
    fun extractColor(bitmap: Bitmap): Int {
        val small = Bitmap.createScaledBitmap(bitmap, 8, 8, true)
        var r = 0L
        var g = 0L
        var b = 0L
        for (x in 0 until 8) for (y in 0 until 8) {
            val c = small.getPixel(x, y)
            r += Color.red(c); g += Color.green(c); b += Color.blue(c)
        }
        return Color.rgb((r / 64).toInt(), (g / 64).toInt(), (b / 64).toInt())
    }

    /** The colour darkened towards black by ratio (0 keeps it, 1 gives black), so light text reads on it. */
    fun blend(color: Int, ratio: Float): Int = ColorUtils.blendARGB(color, Color.BLACK, ratio)
}

/** The colour that the text names ("#RRGGBB", "#AARRGGBB" or a colour name), or null when it names none. */
fun String?.parseColor(): Int? = if (isNullOrEmpty()) null else runCatching { Color.parseColor(this) }.getOrNull()
