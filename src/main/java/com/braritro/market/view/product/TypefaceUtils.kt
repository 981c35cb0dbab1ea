package com.braritro.market.view.product

import android.content.Context
import android.graphics.Typeface

/** The typeface of ranks and counts (the app's number font, from its assets), loaded once. */
object TypefaceUtils {
    private const val NUMBER_FONT = "fonts/DingTalkJinBuTi.ttf"
    private var typeface: Typeface? = null

    @JvmStatic
    fun getTypeface(context: Context): Typeface =
        typeface ?: Typeface.createFromAsset(context.applicationContext.assets, NUMBER_FONT).also { typeface = it }

    /** The same typeface, for Compose's FontFamily(Typeface). */
    @JvmStatic
    fun fontFamily(context: Context): Typeface = getTypeface(context)
}
