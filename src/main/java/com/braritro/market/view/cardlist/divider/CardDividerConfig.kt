package com.braritro.market.view.cardlist.divider

import com.braritro.market.extend.DimensionUtils

/** The spacing of the card lists: the gap between cards and their margin to the list's edges, in pixels. */
object CardDividerConfig {
    fun getDividerSize(): Int = DimensionUtils.dp2px(8f)

    object Default {
        fun edgeMargin(): Int = DimensionUtils.dp2px(8f)
    }
}
