package com.braritro.market.view.cardlist.divider

/** The card lists' spacing when a card names none. */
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
}
