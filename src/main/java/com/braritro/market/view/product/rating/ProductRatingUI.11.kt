package com.braritro.market.view.product.rating

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.view.goodsRanking.ThemeColors
import com.braritro.market.view.goodsRanking.LocalThemeColors

@Composable
private fun RatingRow(
    num: Int,
    maxNum: Int,
    text: String,
    textMinWidth: Dp,
    countMinWidth: Dp
) {
    val colors: ThemeColors = LocalThemeColors.current
    // Share of the bar filled for this row, kept at least slightly visible
    val width = (num * 1f / maxNum).coerceAtLeast(0.01f)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer { clip = false },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed label width makes every row's bar start at the same x.
        Box(
            modifier = Modifier.width(textMinWidth),
            contentAlignment = Alignment.CenterEnd
        ) {
            Text(
                text = text,
                color = colors.primaryText,
                fontSize = 10.sp
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        Row(
            modifier = Modifier
                .padding(top = 3.dp, bottom = 3.dp)
                .height(8.dp)
                .clip(RoundedCornerShape(50))
                .weight(1f)
                .background(
                    color = if (colors.isDark) Color.White.copy(alpha = .05f)
                    else Color.Black.copy(alpha = .05f)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The two weights sum to 1, so the fill takes exactly width of the track. For example,
            // 0.25 against 0.75.
            Box(
                modifier = Modifier
                    .weight(width)
                    .fillMaxHeight()
                    .background(LocalThemeColors.current.accent, RoundedCornerShape(50))
            )
            // A weight must be above zero, so the remainder box is left out when the fill covers
            // the whole track. A num above maxNum also lands here, and its fill takes the full
            // track.
            if (width < 1f) {
                Box(
                    modifier = Modifier
                        .weight(1 - width)
                        .fillMaxHeight()
                )
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        // A minimum width keeps bars equally long when counts differ in digit count.
        Text(
            text = num.toString(),
            modifier = Modifier.widthIn(min = countMinWidth),
            color = colors.secondaryText,
            fontSize = 10.sp
        )
    }
}

@Composable
private fun SelectableText(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val theme: ThemeColors = LocalThemeColors.current
    val textColor = if (selected) theme.selectedText else theme.primaryText
    val backgroundColor = if (selected) textColor.copy(alpha = .1f) else theme.unselectedBackground
    // Clipping before the background and the clickable rounds both the fill and the ripple. The
    // padding comes after clickable, so it counts as touch area.
    val decoration = Modifier
        .clip(RoundedCornerShape(4.dp))
        .background(backgroundColor)
    Text(
        text = text,
        modifier = decoration
            .clickable { onClick() }
            .padding(horizontal = 7.dp, vertical = 6.dp)
            .wrapContentSize(),
        color = textColor,
        fontSize = 12.sp
    )
}
