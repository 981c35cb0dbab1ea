/*
 * Builds a row of filter headers and a full-page dropdown panel that lists the options of one
 * filter. TopRowFilterView draws one FilterItemView per FilterData and reports taps by index, and
 * FullPageFilterDetailView reuses that row and shows the options of its own selected filter
 * beneath it. The panel's visibility lives in uiVisibleState: it turns true after the first
 * composition, and every close path goes through dismiss, which hides the panel before
 * requestDismiss is called. Picking an option reports the filter index and the option value
 * through onResult. The accent color marks either the chosen option or a filter whose value
 * differs from its default.
 */
package com.braritro.market.view.search.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braritro.market.R
import com.braritro.market.view.goodsRanking.LocalThemeColors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws one option as a left-aligned label, highlighted when its value equals currentValue; with
 * currentValue "price" only the item whose value is "price" gets the accent color.
 */
@Composable
fun FilterDataItemCell(
    modifier: Modifier,
    filterDataItem: FilterDataItem,
    currentValue: String,
) {

    val themeColors = LocalThemeColors.current

    Box(
        modifier = modifier.padding(horizontal = 20.dp), contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = filterDataItem.label,
            fontSize = 14.sp,
            color = if (filterDataItem.value == currentValue) themeColors.accentColor else themeColors.normalColor
        )
    }
}

/**
 * Header cell for one filter whose title and arrow share one color, accent when currentValue
 * differs from defaultValue (the filter is applied) and normal otherwise.
 */
@Composable
fun FilterItemView(
    filterData: FilterData, expanded: Boolean, modifier: Modifier
) {
    val themeColors = LocalThemeColors.current
    // rotate is copied from expanded by the LaunchedEffect below, so a header composed with
    // expanded true still starts at 0° and then animates to 180°.
    var rotate by remember { mutableStateOf(false) }
    val rotation = animateFloatAsState(
        targetValue = if (rotate) 180f else 0f, label = "Rotate"
    )
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val contentColor = if (filterData.currentValue != filterData.defaultValue) {
            themeColors.accentColor
        } else {
            themeColors.normalColor
        }
        Text(text = filterData.title, fontSize = 14.sp, color = contentColor)
        Spacer(modifier = Modifier.width(4.dp))
        Icon(
            painter = painterResource(id = R.drawable.ic_expand_more_gray),
            contentDescription = "",
            modifier = Modifier.graphicsLayer(
                rotationZ = rotation.value
            ),
            tint = contentColor,
        )
    }
    // Keyed on expanded, so the effect reruns and retargets the rotation each time the flag flips.
    LaunchedEffect(key1 = expanded) {
        rotate = expanded
    }
}


@Composable
fun FullPageFilterDetailView(
    dataList: List<FilterData>,
    selectedIndex: Int,
    requestDismiss: () -> Unit,
    onResult: (Int, String) -> Unit,
) {
    val themeColors = LocalThemeColors.current
    // Starts false so the panel and scrim animate in once the effect at the end sets it true.
    var uiVisibleState by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val bgAlpha = animateFloatAsState(
        targetValue = if (uiVisibleState) 0.2f else 0f, label = "BG"
    )
    // Taken from selectedIndex only on the first composition, because remember has no key; after
    // that only header taps change it.
    var selectedIndexState by remember { mutableStateOf(selectedIndex) }
    // Taps on empty space close the panel, while taps on the header row or an option are handled
    // by their own clickables; indication null suppresses the ripple on the backdrop.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black.copy(alpha = bgAlpha.value))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    dismiss(scope, requestDismiss, { uiVisibleState }) { uiVisibleState = it }
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Passing -1 while hidden marks no header as expanded, so the open arrow rotates back
        // during the exit animation.
        val closeState = if (uiVisibleState) {
            selectedIndexState
        } else {
            -1
        }
        // Tapping the header that is already open closes the panel; tapping another header only
        // swaps the listed options and keeps the panel open.
        TopRowFilterView(
            modifier = Modifier,
            dataList = dataList,
            selectedIndex = closeState,
            onClick = {
                if (selectedIndexState == it) {
                    dismiss(scope, requestDismiss, { uiVisibleState }) { uiVisibleState = it }
                } else {
                    selectedIndexState = it
                }
            }
        )
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(themeColors.dividerColor)
        )
        AnimatedVisibility(visible = uiVisibleState) {
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(bottomEnd = 8.dp, bottomStart = 8.dp))
                    .background(themeColors.backgroundColor)
                    .fillMaxWidth()
                    .animateContentSize(), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // selectedIndexState must be a valid index into dataList, or this lookup throws
                // when the panel composes.
                dataList[selectedIndexState].let { filterData ->
                    if (filterData.items.size > 6) {
                        // Six or more items would make a tall list, so above six they are paired
                        // into two columns; 7 items give windows [0,1], [2,3], [4,5] and [6].
                        filterData.items.windowed(2, 2, true).forEach { entryList ->
                            val leftItem = entryList[0]
                            // Only the last window of an odd-sized list has a single element, so
                            // rightItem is null there.
                            val rightItem = entryList.getOrNull(1)
                            Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                FilterDataItemCell(
                                    modifier = Modifier
                                        .height(46.dp)
                                        .weight(1f)
                                        .clickable {
                                            dismiss(
                                                scope,
                                                requestDismiss,
                                                { uiVisibleState }
                                            ) { uiVisibleState = it }
                                            // dismiss only launches a coroutine, so onResult runs
                                            // right away, before the panel hides and before
                                            // requestDismiss.
                                            onResult(selectedIndexState, leftItem.value)
                                        },
                                    filterDataItem = leftItem,
                                    currentValue = filterData.currentValue,
                                )
                                // A weighted spacer keeps the lone left cell at half width, and
                                // return@Row skips drawing a right cell.
                                if (rightItem == null) {
                                    Spacer(modifier = Modifier.weight(1f))
                                    return@Row
                                }
                                FilterDataItemCell(
                                    modifier = Modifier
                                        .height(46.dp)
                                        .weight(1f)
                                        .clickable {
                                            dismiss(
                                                scope,
                                                requestDismiss,
                                                { uiVisibleState }
                                            ) { uiVisibleState = it }
                                            onResult(selectedIndexState, rightItem.value)
                                        },
                                    filterDataItem = rightItem,
                                    currentValue = filterData.currentValue,
                                )
                            }
                        }
                    } else {
                        // With six or fewer items each option fills a full-width row.
                        filterData.items.forEach {
                            FilterDataItemCell(
                                modifier = Modifier
                                    .height(46.dp)
                                    .fillMaxWidth()
                                    .clickable {
                                        dismiss(scope, requestDismiss, { uiVisibleState }) { uiVisibleState = it }
                                        // it is the forEach item here, since the clickable lambda
                                        // takes no parameter.
                                        onResult(selectedIndexState, it.value)
                                    },
                                filterDataItem = it,
                                currentValue = filterData.currentValue,
                            )
                        }
                    }
                }
            }
        }
    }
    // Keyed on dataList, so the panel is shown on entry and shown again whenever a different list
    // is passed.
    LaunchedEffect(key1 = dataList) {
        uiVisibleState = true
    }
}

// Hides the panel, waits for the exit animation, then dismisses; does nothing if already hidden.
private fun dismiss(
    scope: CoroutineScope,
    requestDismiss: () -> Unit,
    isUiVisible: () -> Boolean,
    refreshUiVisible: (Boolean) -> Unit
) {
    // The visibility check runs inside the coroutine, so a tap made while the panel is already
    // hiding sees false and neither hides nor dismisses again.
    scope.launch {
        if (isUiVisible()) {
            refreshUiVisible(false)
            delay(300)
            requestDismiss()
        }
    }
}

/**
 * Lays out the filter headers in a 40 dp row; selectedIndex -1, the default, leaves every header
 * collapsed.
 */
@Composable
fun TopRowFilterView(
    modifier: Modifier,
    dataList: List<FilterData>,
    selectedIndex: Int = -1,
    onClick: (Int) -> Unit,
) {
    val themeColors = LocalThemeColors.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(themeColors.backgroundColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Each header gets weight 1f, so every filter shares the width equally, and the header at
        // selectedIndex is drawn expanded.
        dataList.forEachIndexed { index, filterData ->
            FilterItemView(
                filterData = filterData, expanded = index == selectedIndex,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            onClick(index)
                        }
                    )
            )
            // Dividers go only between headers, so 3 filters give 2 dividers; padding before
            // background leaves 12 dp of blank space above and below each line.
            if (index != dataList.lastIndex) {
                Box(
                    Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .padding(vertical = 12.dp)
                        .background(themeColors.dividerColor)
                )
            }
        }
    }
}
