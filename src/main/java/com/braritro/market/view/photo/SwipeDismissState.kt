/*
 * Lists the states a swipe-to-dismiss gesture can be in.
 */
package com.braritro.market.view.photo

enum class SwipeDismissState {
    Initing,
    Default,
    Dragging,
    RestoringDefaults,
    ToDismiss,
    Dismissed
}
