/*
 * Builds a vertical snapping wheel picker on a LazyColumn and reports which item sits in the
 * middle. Each item fills a slot that is one visibleCount-th of itemHeight, and vertical padding
 * lets the first and last items reach the middle slot. The centered index is derived from scroll
 * state, and onScrolling runs only when that index changes, not on every scroll frame.
 */
package com.braritro.market.view.settings.components

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun HackWheelPicker(
    modifier: Modifier = Modifier,
    initialIndex: Int = 0,
    itemCount: Int,
    visibleCount: Int,
    itemHeight: Dp = 128.dp,
    onScrolling: ((Int) -> Unit)? = null,
    content: @Composable (LazyItemScope.(index: Int) -> Unit),
) {
    val listState = rememberLazyListState(initialIndex)
    // Flings settle on an item boundary rather than stopping partway through an item.
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState)
    // derivedStateOf reads scroll state on every change, but centerIndex only updates readers when
    // the resulting Int differs.
    val centerIndex by remember {
        derivedStateOf { centerIndexOf(listState) }
    }
    // Keyed on centerIndex, so the callback runs on first composition and then once per new index.
    LaunchedEffect(centerIndex) {
        onScrolling?.invoke(centerIndex)
    }
    // With itemHeight 128.dp and visibleCount 5, each slot is 25.6.dp and padding is 25.6 × 2 =
    // 51.2.dp, leaving two slots above and two below the center; the integer division means
    // visibleCount 4 also pads by only one slot.
    LazyColumn(
        modifier = modifier
            .height(height = itemHeight)
            .fillMaxWidth(),
        state = listState,
        // Pad top and bottom so the first and last items can reach the center slot
        contentPadding = PaddingValues(
            vertical = itemHeight / visibleCount * ((visibleCount - 1) / 2)
        ),
        flingBehavior = flingBehavior,
    ) {
        buildItems(itemCount, itemHeight, visibleCount, content)
    }
}

private fun centerIndexOf(listState: LazyListState): Int {
    return findCenteredIndex(listState)
}

private fun LazyListScope.buildItems(
    size: Int,
    itemHeight: Dp,
    visibleCount: Int,
    content: @Composable (LazyItemScope.(index: Int) -> Unit)
) {
    items(size) { index ->
        Box(
            modifier = Modifier
                .height(height = itemHeight / visibleCount)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            content(index)
        }
    }
}

// The next item counts as centered once the first visible one is scrolled past half its size
private fun findCenteredIndex(lazyListState: LazyListState): Int {
    val centeredIndex = lazyListState.firstVisibleItemIndex
    val lastIndex = lazyListState.layoutInfo.totalItemsCount - 1
    val scroll = lazyListState.firstVisibleItemScrollOffset
    val first = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()

    // If the first visible item is index 3, its size is 64 px and the scroll offset is 40, then 40
    // > 32 and the result is 4. An empty list has no visible item and returns
    // firstVisibleItemIndex, and the lastIndex check keeps the result from going past the final
    // item.
    return if (first != null && scroll > first.size / 2 && centeredIndex < lastIndex) {
        centeredIndex + 1
    }
    else centeredIndex
}
