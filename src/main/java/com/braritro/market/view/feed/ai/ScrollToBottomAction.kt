/*
 * Coroutine block that waits 100 ms, then calls scrollToBottom with the auto-scroll, in-progress
 * and bottom-visible flags, the list state and a stored scope.
 */
package com.braritro.market.view.feed.ai

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ScrollToBottomAction(
    private val isAutoScrollEnabled: MutableState<Boolean>,
    private val isScrollingInProgress: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val isBottomVisible: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the launching job is cancelled during this wait, no scroll happens.
        delay(100)
        // scrollToBottom receives the coroutineScope given to the constructor, not the scope
        // passed to invoke.
        scrollToBottom(
            isAutoScrollEnabled,
            isScrollingInProgress,
            coroutineScope,
            listState,
            isBottomVisible,
        )
    }
}
