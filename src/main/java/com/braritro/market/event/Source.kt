/*
 * Where an event came from: a panel or a list.
 */
package com.braritro.market.event

enum class Source {
    PANEL, LIST
}
