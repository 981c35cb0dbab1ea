package com.braritro.market.view.feedv8.component

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.braritro.market.view.goodsRanking.ThemeColors

/**
 * Sizes of the battery slider: the canvas, the body and cap as parts of it, the fill handle and
 * the ticks with their labels under the body.
 */
data class BatterySliderStyle(
    val width: Dp = 280.dp,
    val height: Dp = 96.dp,
    val fillRatio: Float = 0.92f,
    val heightRatio: Float = 0.5f,
    val capWidth: Float = 0.025f,
    val capHeight: Float = 0.4f,
    val cornerRadius: Dp = 8.dp,
    val handleSize: Dp = 4.dp,
    val showTicks: Boolean = true,
    val showLabels: Boolean = true,
    val tickWidth: Dp = 2.dp,
    val tickHeight: Dp = 6.dp,
    val tickCornerRadius: Dp = 1.dp,
    val tickOffset: Dp = 0.dp,
    val labelPadding: Dp = 4.dp,
    val labelOffset: Dp = 16.dp,
    val labelFontSize: Float = 11f,
)

/** The page background behind the battery body. */
internal val ThemeColors.backgroundColor: Color get() = background
