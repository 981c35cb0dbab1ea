/*
 * Waits briefly after a finger lifts, refreshes the bottom-visible flag from the list state, and
 * turns auto scroll back on if the bottom is visible and auto scroll is off. TouchAutoScrollAction
 * launches it on every release.
 */
package com.braritro.market.view.feed.ai

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class AutoScrollResumeAction(
    private val listState: LazyListState,
    private val isBottomVisible: MutableState<Boolean>,
    private val isAutoScrollEnabled: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A cancellable 50 ms wait, so the bottom check reads the list position after the release.
        delay(50)
        setListScrollState(isBottomVisible, listState)
        // Re-enables only when the flag is currently off, so repeated releases at the bottom write
        // and log once.
        if (isMenuShown(isBottomVisible) && !isDialogShown(isAutoScrollEnabled)) {
            Log.d("ChatScreen", "手指释放时已在底部，重新启用自动滚动")
            setDialogShown(isAutoScrollEnabled, true)
        }
    }
}
