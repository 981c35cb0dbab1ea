package com.braritro.market.view.cardlist.divider

import com.braritro.market.extend.DimensionUtils

/** The spacing of the card lists: the gap between cards and their margin to the list's edges, in pixels. */
object CardDividerConfig {
    fun getDividerSize(): Int = DimensionUtils.dp2px(8f)

    /** The space between a card's items and at its sides. */
    @JvmStatic
    fun getSpacing(): Int = DimensionUtils.dp2px(8f)

    /** The padding at a card's sides. */
    @JvmStatic
    val defaultPadding: Int
        get() = DimensionUtils.dp2px(16f)

    object Default {
        fun edgeMargin(): Int = DimensionUtils.dp2px(8f)
    }
}
