/*
 * Holds the shared scroll state, scope and list state so a caller can rerun scrollToBottom later
 * without passing those five objects again. invoke only forwards them by name and adds no logic of
 * its own.
 */
package com.braritro.market.view.feed.ai

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToBottomRetryAction(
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
