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

    @JvmStatic
    fun typeface(context: Context): Typeface = getTypeface(context)

    /** A score out of 10 (a number or its text) as stars out of 5: 8.4 gives 4.2. */
    @JvmStatic
    fun toStarValue(score: Any?): Float = (com.braritro.market.util.ScoreFormatter.toFloat(score) / 2f).coerceIn(0f, 5f)

    @JvmStatic
    fun scoreToStars(score: Any?): Float = toStarValue(score)

    fun ratingToStars(score: Any?): Float = toStarValue(score)

    /** A score out of 10 on the five-point scale of the rating items. */
    @JvmStatic
    fun toRatingScale(score: Any?): Float = toStarValue(score)

    /** Stars out of 5 of a rating that is already out of 5 (kept within 0 and 5). */
    @JvmStatic
    fun starRating(rating: Float): Float = rating.coerceIn(0f, 5f)

    /** A rating out of 5 as the part of a bar that it fills (0 to 1). */
    @JvmStatic
    fun ratingToProgress(rating: Float): Float = (rating / 5f).coerceIn(0f, 1f)
}
