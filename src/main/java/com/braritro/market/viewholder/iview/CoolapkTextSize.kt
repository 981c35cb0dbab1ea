/*
 * Enumerates text size steps, each holding a fixed integer delta of 0, 2 or 4.
 */
package com.braritro.market.viewholder.iview

enum class CoolapkTextSize(val delta: Int) {
    DEFAULT(0),
    PLUS2(2),
    PLUS4(4)
}
