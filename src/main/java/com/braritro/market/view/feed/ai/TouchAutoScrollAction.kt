/*
 * Runs a pointer-input loop for the chat list. On every pointer event it refreshes the
 * bottom-visible flag from the list state. On press it clears the auto-scroll flag. On release it
 * launches AutoScrollResumeAction in the stored coroutine scope, which may set the flag again
 * after a short delay.
 */
package com.braritro.market.view.feed.ai

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TouchAutoScrollAction(
    private val listState: LazyListState,
    private val coroutineScope: CoroutineScope,
    private val isBottomVisible: MutableState<Boolean>,
    private val isAutoScrollEnabled: MutableState<Boolean>,
) {
    // Touching the list disables auto scroll; on release it is re-enabled if the bottom is visible.
    // Declared with AwaitPointerEventScope as receiver because that scope restricts suspension.
    val handler: suspend AwaitPointerEventScope.() -> Unit = {
        while (true) {
            // Suspends until the next event. The loop has no exit and ends only when the
            // pointer-input coroutine is cancelled.
            val event: PointerEvent = awaitPointerEvent()
            // Runs before the type check, so moves and other events also keep the bottom flag
            // current.
            setListScrollState(isBottomVisible, listState)
            if (event.type == PointerEventType.Press) {
                // Writes and logs only when auto scroll is on, so repeated presses do nothing
                // extra.
                if (isDialogShown(isAutoScrollEnabled)) {
                    setDialogShown(isAutoScrollEnabled, false)
                    Log.d("ChatScreen", "用户触摸屏幕，禁用自动滚动")
                }
            } else if (event.type == PointerEventType.Release) {
                // Launched in a separate scope, so the delayed check does not block this loop from
                // receiving the next events.
                coroutineScope.launch(
                    block = AutoScrollResumeAction(listState, isBottomVisible, isAutoScrollEnabled),
                )
            }
        }
    }
}
