/*
 * Adds two PaddingValues side by side, asking both inputs on each call so the result follows their
 * current values rather than a snapshot.
 */
package com.braritro.market.view.main.utils

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

class PaddingValuesSum : PaddingValues {
    /**
     * Both first and second must be assigned before use; reading either while unset throws.
     */
    lateinit var first: PaddingValues
    lateinit var second: PaddingValues

    override fun calculateBottomPadding(): Dp {
        // e.g. bottoms of 8.dp and 16.dp give 24.dp.
        return first.calculateBottomPadding() + second.calculateBottomPadding()
    }

    override fun calculateLeftPadding(layoutDirection: LayoutDirection): Dp {
        // The same layoutDirection is passed to both inputs before adding.
        return first.calculateLeftPadding(layoutDirection) + second.calculateLeftPadding(layoutDirection)
    }

    override fun calculateRightPadding(layoutDirection: LayoutDirection): Dp {
        return first.calculateRightPadding(layoutDirection) + second.calculateRightPadding(layoutDirection)
    }

    override fun calculateTopPadding(): Dp {
        return first.calculateTopPadding() + second.calculateTopPadding()
    }
}
