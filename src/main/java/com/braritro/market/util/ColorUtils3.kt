package com.braritro.market.util

import android.graphics.Color

/** Colours of the node pages: parsed from the API's text, and blended. */
object ColorUtils3 {
    /** The colour of a text like "#1E88E5", or null when there is none or it is no colour. */
    @JvmStatic
    fun parseColorOrNull(text: String?): Int? =
        if (text.isNullOrBlank()) null else try {
            Color.parseColor(if (text.startsWith("#")) text else "#$text")
        } catch (e: IllegalArgumentException) {
            null
        }

    @JvmStatic
    fun parseColor(text: String?): Int? = parseColorOrNull(text)

    /** The top colour (with its alpha) laid over the bottom colour. */
    @JvmStatic
    fun blend(top: Int, bottom: Int): Int {
        val a = Color.alpha(top) / 255f
        fun mix(t: Int, b: Int) = (t * a + b * (1 - a)).toInt()
        return Color.rgb(mix(Color.red(top), Color.red(bottom)), mix(Color.green(top), Color.green(bottom)),
            mix(Color.blue(top), Color.blue(bottom)))
    }

    /** The colour with its alpha multiplied by factor. */
    @JvmStatic
    fun adjustAlpha(color: Int, factor: Float): Int = ColorUtils.adjustAlpha(color, factor)
}
