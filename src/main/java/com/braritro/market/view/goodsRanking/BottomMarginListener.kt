/*
 * Moves a floating action button up by a rectangle's bottom value each time a Rect is passed in.
 */
package com.braritro.market.view.goodsRanking

import android.graphics.Rect
import android.view.ViewGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.braritro.market.util.DensityUtils

internal class BottomMarginListener(
    private val button:FloatingActionButton
): (Rect) -> Unit{
    override fun invoke(it: Rect) {
        button.layoutParams = (button.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // If it.bottom is 30, the margin becomes dp(16) + dp(48) + 30.
            bottomMargin = DensityUtils.dp(16) + DensityUtils.dp(48)+it.bottom
        }
    }
}
