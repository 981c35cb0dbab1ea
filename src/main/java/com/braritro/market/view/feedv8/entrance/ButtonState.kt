/*
 * Names the two states a button can be in: pressed or idle.
 */
package com.braritro.market.view.feedv8.entrance

enum class ButtonState {
    Pressed,
    Idle
}
