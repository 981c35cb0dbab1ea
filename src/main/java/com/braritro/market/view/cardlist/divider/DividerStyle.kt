package com.braritro.market.view.cardlist.divider

import androidx.recyclerview.widget.RecyclerView

/** How a list separates its rows. */
enum class DividerStyle {
    /** The rows' own dividers (as the list's decorations draw them). */
    DEFAULT,

    /** No dividers between rows. */
    NONE,
}

/** Sets how the list separates its rows: NONE takes its divider decorations off. */
fun RecyclerView.setDividerStyle(style: DividerStyle) {
    if (style == DividerStyle.NONE) {
        while (itemDecorationCount > 0) removeItemDecorationAt(0)
    }
}
