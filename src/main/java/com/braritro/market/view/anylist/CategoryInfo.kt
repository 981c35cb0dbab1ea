package com.braritro.market.view.anylist

/** A tier of a tiered list: its id, name, colour ("#RRGGBB") and the label drawn beside its rows. */
data class CategoryInfo(val id: String, val name: String, val color: String, val label: String) {
    val key get() = id
}
