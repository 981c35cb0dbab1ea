/*
 * Builds padding views that hide chosen sides of an existing PaddingValues: excludeSides zeroes
 * the flagged sides, the complement of PaddingValuesOnly's mask, and horizontalOnly applies it
 * with both vertical flags set.
 */
package com.braritro.market.view.main.utils

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

// Zeroes the sides set in the bit flags (1 top, 2 bottom, 4 left, 8 right).
fun PaddingValues.excludeSides(sides: Int): PaddingValues {
    // Each call returns a new object that delegates to the receiver on demand, so it reflects the
    // receiver's current values.
    return object : PaddingValues {
        override fun calculateBottomPadding(): Dp {
            // Bits other than 1, 2, 4 and 8 are ignored; e.g. sides = 6 (2 + 4) zeroes bottom and
            // left, keeping top and right.
            return if (sides and 2 != 0) {
                0.dp
            } else {
                this@excludeSides.calculateBottomPadding()
            }
        }

        override fun calculateLeftPadding(layoutDirection: LayoutDirection): Dp {
            return if (sides and 4 != 0) {
                0.dp
            } else {
                this@excludeSides.calculateLeftPadding(layoutDirection)
            }
        }

        override fun calculateRightPadding(layoutDirection: LayoutDirection): Dp {
            return if (sides and 8 != 0) {
                0.dp
            } else {
                this@excludeSides.calculateRightPadding(layoutDirection)
            }
        }

        override fun calculateTopPadding(): Dp {
            return if (sides and 1 != 0) {
                0.dp
            } else {
                this@excludeSides.calculateTopPadding()
            }
        }
    }
}

// Drops top and bottom, keeping only the horizontal padding.
fun PaddingValues.horizontalOnly(): PaddingValues {
    // 3 is 1 (top) plus 2 (bottom).
    return this.excludeSides(3)
}
