package com.braritro.market.view.cardlist.divider

import divider.Divider

/** The card lists' spacing when a card names none, and the lines that the lists draw under their items. */
object DividerDefaults {
    val defaults = Defaults

    /** No divider under a row (what a DividerProvider answers for it). */
    @JvmStatic
    fun empty(): DividerDefaults = this

    @JvmStatic
    fun none(): DividerDefaults = this

    object Defaults {
        /** The gap between cards, in pixels. */
        val spacing: Int get() = CardDividerConfig.getSpacing()
    }

    /** A line of height pixels in color, inset by start and end pixels. */
    fun create(start: Int, end: Int, height: Int, color: Int): Divider = Divider.create(height, color, start, end)
}
