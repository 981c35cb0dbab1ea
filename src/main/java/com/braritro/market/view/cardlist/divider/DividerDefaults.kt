package com.braritro.market.view.cardlist.divider

import divider.Divider

/** The lines that the lists draw under their items. */
object DividerDefaults {
    /** A line of height pixels in color, inset by start and end pixels. */
    fun create(start: Int, end: Int, height: Int, color: Int): Divider = Divider.create(height, color, start, end)
}
