package com.braritro.market.view.goodsRanking

/** Where a horizontal list was scrolled to: its first visible item and that item's offset. */
data class ScrollPosition(val index: Int, val offset: Int)
