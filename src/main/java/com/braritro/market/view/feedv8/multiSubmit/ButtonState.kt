/*
 * Two-state press status for a button: Pressed or Idle.
 */
package com.braritro.market.view.feedv8.multiSubmit

enum class ButtonState {
    Pressed,
    Idle,
}
