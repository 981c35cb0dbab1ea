package com.braritro.market.view.cardlist.divider

import com.braritro.market.extend.DimensionUtils

/**
 * The spacing of the card lists: the gap between cards and their margin to the list's edges, in pixels.
 * An instance is the side margins (px) that one row takes.
 */
class CardDividerConfig(val left: Int = 0, val right: Int = 0) {
    companion object {
        fun getDividerSize(): Int = DimensionUtils.dp2px(8f)

        /** The space between a card's items and at its sides. */
        @JvmStatic
        fun getSpacing(): Int = DimensionUtils.dp2px(8f)

        /** The padding at a card's sides. */
        @JvmStatic
        val defaultPadding: Int
            get() = DimensionUtils.dp2px(16f)

        /** A row with these side margins (px). */
        @JvmStatic
        fun of(left: Int, right: Int) = CardDividerConfig(left, right)

        /** A row without side margins. */
        @JvmStatic
        fun empty() = CardDividerConfig()

        @JvmStatic
        fun none() = CardDividerConfig()
    }

    object Default {
        fun edgeMargin(): Int = DimensionUtils.dp2px(8f)
    }
}
