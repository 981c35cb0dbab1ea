package com.braritro.market.view.cardlist.divider

/** The card lists' spacing when a card names none. */
object DividerDefaults {
    val defaults = Defaults

    object Defaults {
        /** The gap between cards, in pixels. */
        val spacing: Int get() = CardDividerConfig.getSpacing()
    }
}
