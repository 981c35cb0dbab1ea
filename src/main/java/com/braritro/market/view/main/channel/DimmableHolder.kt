package com.braritro.market.view.main.channel

/** A list item that fades while it is dragged (dim) and comes back when dropped (undim). */
interface DimmableHolder {
    fun dim()
    fun undim()
}
