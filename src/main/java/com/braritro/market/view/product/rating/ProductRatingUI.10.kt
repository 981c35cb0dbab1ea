package com.braritro.market.view.product.rating

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.braritro.market.view.goodsRanking.LocalThemeColors
import com.braritro.market.view.goodsRanking.ThemeColors
import com.braritro.market.view.product.rating.ProductRatingDetailViewModel.RatingType

// The star-count selector composable and the helpers it uses for position tracking and selection.
// The listed members below are declared elsewhere and used here:
//   ProductRatingDetailViewModel.uiStateFlow
//   ProductRatingDetailViewModel.updateUiState(RatingType)
//   ProductRatingDetailViewModel.RatingType.star
@Composable
private fun ProductStarCountSelector(
    model: ProductRatingDetailViewModel
) {
    val colors: ThemeColors = LocalThemeColors.current
    Box(
        modifier = Modifier
            .padding(
                top = 12.dp
            )
            .fillMaxWidth()
            .height(
                height = 26.dp
            )
            .clip(
                shape = RoundedCornerShape(
                    size = 13.dp
                )
            )
            .background(
                color = colors.containerBackground
            )
    ) {
        // collectAsState recomposes on each emission of uiStateFlow.
        val selectedFilter = model.uiStateFlow.collectAsState()
        val starCount = listOf("全部", "5星", "4星", "3星", "2星", "1星")
        // x positions of the tabs, keyed by star value, used to place the sliding background
        val positionMap = remember {
            hashMapOf<Int, Offset>()
        }
        // positionMap is a plain HashMap, so the writes in onGloballyPositioned never trigger
        // recomposition. The indicator moves only when a later recomposition reads the stored
        // offsets. On the first pass the map is empty, so the lookup gives null.
        val selectedPosition = positionMap[selectedFilter.getSelectedFilter().star]
        val selectedPositionX = with(receiver = LocalDensity.current) {
            // Stored offsets are in pixels and are converted to dp for offset(). A tab not yet
            // positioned falls back to 0.dp, the x of the "全部" tab.
            selectedPosition?.x?.toDp() ?: 0.dp
        }
        val positionXAnimation = animateDpAsState(
            targetValue = selectedPositionX,
            label = "BgAnimation"
        )
        val bgOffsetAnimation = positionXAnimation.getAnimatedWidth()
        // Every tab has weight 1, so a width of 1/starCount.size (one sixth here) matches one tab.
        Box(
            modifier = Modifier
                .offset(x = bgOffsetAnimation, y = 0.dp)
                .fillMaxWidth(1.0f / starCount.size)
                .padding(1.dp)
                .fillMaxHeight()
                .clip(
                    shape = RoundedCornerShape(
                        size = 12.dp
                    )
                )
                .background(color = colors.indicatorBackground)
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            starCount.forEachIndexed { index, title ->
                // index 0 is "all" (star 0); the rest map to 5..1 stars
                val filterIndex = when (index) {
                    0 -> 0
                    else -> 6 - index
                }
                val selected = selectedFilter.getSelectedFilter().star == filterIndex
                // With indication set to null there is no ripple. The sliding indicator is the
                // only selection feedback.
                val interactionSource = remember {
                    MutableInteractionSource()
                }
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(
                            weight = 1.0f
                        )
                        .onGloballyPositioned {
                            // The position is taken before padding and is relative to the Row,
                            // which sits at x = 0 in the outer Box. This matches the indicator's
                            // offset origin.
                            positionMap[filterIndex] = it.positionInParent()
                        }
                        .padding(1.dp)
                        .clip(
                            shape = RoundedCornerShape(
                                size = 12.dp
                            )
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) {
                            // This uses the same index-to-star rule as filterIndex. copy keeps
                            // every other field of the current RatingType.
                            model.updateUiState(
                                selectedFilter.getSelectedFilter().copy(
                                    star = if (index == 0) 0 else 6 - index
                                )
                            )
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = title,
                        color = when (selected) {
                            true -> colors.selectedText
                            else -> colors.unselectedText
                        },
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Reading value during composition subscribes the caller to changes.
 */
private fun State<RatingType>.getSelectedFilter(): RatingType {
    return value
}

private fun State<Dp>.getAnimatedWidth(): Dp {
    return value
}
