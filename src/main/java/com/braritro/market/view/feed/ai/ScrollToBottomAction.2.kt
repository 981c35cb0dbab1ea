package com.braritro.market.view.feed.ai

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Passes its five states to scrollToBottom, so callers need not hold them.
 */
internal class ScrollToBottomAction(
    private val isAutoScrollEnabled: MutableState<Boolean>,
    private val isScrollingInProgress: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val isBottomVisible: MutableState<Boolean>
) {
    suspend fun invoke() {
        scrollToBottom(
            isAutoScrollEnabled = isAutoScrollEnabled,
            isScrollingInProgress = isScrollingInProgress,
            scope = scope,
            listState = listState,
            isBottomVisible = isBottomVisible
        )
    }
}
