/*
 * Declares two action kinds, NORMAL and WARNING, with no further behaviour.
 */
package com.braritro.market.view.base

enum class ActionType {
    NORMAL,
    WARNING,
}
