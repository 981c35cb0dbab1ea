package com.braritro.market.util

import com.braritro.market.model.Entity
import event.BusEvent

/** A card of a list that stands for an entity: what it shows, and the bus events that change it. */
interface CardEventTarget {
    fun getEntity(): Entity?

    /** Whether the card took the event (and updated itself). */
    fun handleEvent(event: BusEvent?): Boolean = false
}
