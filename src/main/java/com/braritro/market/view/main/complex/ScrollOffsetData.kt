package com.braritro.market.view.main.complex

/**
 * Where the home list has scrolled, for the header picture behind it: the app bar's offset
 * (translationY) and, when the list's first card is laid out, that card's offset and the range
 * over which the picture shows (0: no card).
 */
class ScrollOffsetData(val translationY: Int, private val cardOffset: Int = 0, private val scrollRange: Int = 0) {

    /** Whether any of the first card, and so the picture behind it, is still on screen. */
    fun isHeaderVisible(): Boolean = scrollRange > 0 && scrollRange + cardOffset > 0

    /** The picture moves with the first card. */
    val headerTranslationY: Int get() = cardOffset

    /** How much of the picture's range is left on screen, 0 to 1. */
    val headerAlpha: Float
        get() = if (scrollRange <= 0) 0f else ((scrollRange + cardOffset).toFloat() / scrollRange).coerceIn(0f, 1f)
}
