package com.braritro.market.view.node.prodcut

/** One row of a product's rating bars: its title (a rating item or a star level), the bar's fill (0..1) and its value text. */
data class RatingRowData(val title: String, val ratio: Float, val value: String)
