/*
 * Wraps another PaddingValues and passes through only the selected sides, reporting zero for the
 * rest; both fields are set after construction and read again on every calculate call.
 */
package com.braritro.market.view.main.utils

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

// Keeps only the sides set in the bit flags (1 top, 2 bottom, 4 left, 8 right).
class PaddingValuesOnly : PaddingValues {
    /**
     * Must be assigned before any calculate call, or the lateinit read throws.
     */
    lateinit var padding: PaddingValues
    /**
     * Defaults to 0, which zeroes all four sides; e.g. 5 (1 + 4) keeps top and left.
     */
    var sides: Int = 0

    override fun calculateBottomPadding(): Dp {
        return if (sides and 2 != 0) padding.calculateBottomPadding() else 0.dp
    }

    override fun calculateLeftPadding(layoutDirection: LayoutDirection): Dp {
        // The layout direction goes straight to the wrapped padding, so left and right are
        // resolved there.
        return if (sides and 4 != 0) padding.calculateLeftPadding(layoutDirection) else 0.dp
    }

    override fun calculateRightPadding(layoutDirection: LayoutDirection): Dp {
        return if (sides and 8 != 0) padding.calculateRightPadding(layoutDirection) else 0.dp
    }

    override fun calculateTopPadding(): Dp {
        return if (sides and 1 != 0) padding.calculateTopPadding() else 0.dp
    }
}
