package com.braritro.market.view.cardlist.divider

import com.braritro.market.extend.DimensionUtils

/**
 * The margins of a card row at the list's sides, in pixels (none: edge to edge), which a list's
 * CardSpanSizeLookup gives its rows; the companion holds the spacing of the card lists.
 */
class CardDividerConfig(val left: Int, val right: Int) {

    companion object {
        fun none(): CardDividerConfig = CardDividerConfig(0, 0)

        fun getDividerSize(): Int = DimensionUtils.dp2px(8f)

        /** The space between a card's items and at its sides. */
        @JvmStatic
        fun getSpacing(): Int = DimensionUtils.dp2px(8f)

        /** The padding at a card's sides. */
        @JvmStatic
        val defaultPadding: Int
            get() = DimensionUtils.dp2px(16f)
    }

    object Default {
        fun edgeMargin(): Int = DimensionUtils.dp2px(8f)
    }
}
