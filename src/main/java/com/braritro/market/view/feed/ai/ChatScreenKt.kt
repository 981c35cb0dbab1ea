package com.braritro.market.view.feed.ai

import android.util.Log
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.braritro.market.view.goodsRanking.ThemeColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Tracks whether the bottom edge of the last list item is inside the viewport.
private fun updateBottomVisibility(
    isAtBottom: MutableState<Boolean>,
    listState: LazyListState
) {
    val layoutInfo = listState.layoutInfo
    val visibleItemsInfo = layoutInfo.visibleItemsInfo
    val totalItemsCount = layoutInfo.totalItemsCount

    // An empty list, or a layout pass with no visible items, counts as being at the bottom, so
    // there is nothing to scroll down to.
    if (totalItemsCount <= 0 || visibleItemsInfo.isEmpty()) {
        isAtBottom.value = true
        return
    }

    val lastVisibleItem = visibleItemsInfo.lastOrNull()
    // Any item other than the last one being last on screen means the bottom is not visible. The
    // state is cleared and logged only on the transition from true.
    if (lastVisibleItem == null || lastVisibleItem.index < totalItemsCount - 1) {
        if (isAtBottom.value) {
            isAtBottom.value = false
            Log.d(
                "ChatScreen",
                "底部不可见: 最后元素不在可见区域"
            )
        }
        return
    }

    // For example, an item at offset 900 with size 200 ends at 1100. With a viewport end of 1000
    // this gives false. A last item that is partly clipped does not count, while ending exactly at
    // the viewport end does.
    val lastVisibleItemBottom = lastVisibleItem.offset + lastVisibleItem.size
    val viewportBottom = layoutInfo.viewportEndOffset
    val isActuallyVisible = lastVisibleItemBottom <= viewportBottom

    // The state is written only when the value changes, so unchanged layout passes cause no extra
    // recomposition and no log line.
    if (isAtBottom.value != isActuallyVisible) {
        isAtBottom.value = isActuallyVisible
        Log.d(
            "ChatScreen",
            "底部可见性变化: $isActuallyVisible (元素底部: $lastVisibleItemBottom, 视口底部: $viewportBottom)"
        )
    }
}

private fun ignoreBoolean(value: Boolean) = Unit

private fun isBottomActive(state: State<Boolean>): Boolean {
    return state.value
}

private fun isBubbleBottomVisible(state: State<Boolean>): Boolean {
    return state.value
}

/**
 * Returns the stored value as is, with no trimming.
 */
private fun getTrimmedCurrentText(state: MutableState<String>): String {
    return state.value
}

private fun setCurrentText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun isScrollToBottomShown(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun showScrollToBottom(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getIsAtBottom(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun getCurrentText(state: MutableState<String>): String {
    return state.value
}

private fun setIsAtBottom(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getFirstVisibleItemIndex(listState: LazyListState): Int {
    return listState.firstVisibleItemIndex
}

private fun getFirstVisibleItemScrollOffset(listState: LazyListState): Int {
    return listState.firstVisibleItemScrollOffset
}

private fun isBottomVisible(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setBottomVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getLayoutInfo(listState: LazyListState): LazyListLayoutInfo {
    return listState.layoutInfo
}

private fun getLastVisibleItemIndex(listState: LazyListState): Int {
    val visibleItems = listState.layoutInfo.visibleItemsInfo
    // Returns -1 when nothing is visible.
    if (visibleItems.isEmpty()) return -1
    return visibleItems.last().index
}

private fun isScrollingByUser(listState: LazyListState): Boolean {
    return listState.isScrollInProgress
}

private fun setSafeCurrentText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun isUserScrolledAway(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setUserHasScrolledAway(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isStreamingMessage(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setIsStreamingMessage(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getInputText(state: MutableState<String>): String {
    return state.value
}

private fun setInputText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun isSendEnabled(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setSendEnabled(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isStreamingState(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setIsStreamingState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getStreamingText(state: MutableState<String>): String {
    return state.value
}

private fun setStreamingText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun isExpanded(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun isPanelVisible(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setPanelVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isMenuVisible(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setMenuVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun setRequested(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun markRequested(state: MutableState<Boolean>): Unit {
    setRequested(state, true)
    return Unit
}

private fun invokeWithFalse(callback: (Boolean) -> Unit): Unit {
    callback(false)
    return Unit
}

private fun buildChatListItems(
    chatMessages: State<List<ChatMessage>>,
    displayedMessage: ChatMessage?,
    chatViewModel: ChatToAiViewModel,
    chatId: String,
    isStreaming: State<Boolean>,
    showModelSelector: MutableState<Boolean>,
    showErrorDialog: MutableState<Boolean>,
    refreshErrorMessage: MutableState<String?>,
    streamingMessageId: MutableState<String?>,
    latestThinkingContent: MutableState<Boolean>,
    currentText: State<String>,
    themeColors: ThemeColors,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    userHasScrolledAway: MutableState<Boolean>,
    isAtBottom: MutableState<Boolean>,
    isAutoScrolling: MutableState<Boolean>,
    scope: LazyListScope
) {
    // Hidden messages get no item. No key is given, so items are identified by their position in
    // this filtered list.
    val visibleMessages = getMessages(chatMessages).filterNot { it.isHidden }
    scope.items(visibleMessages) { message ->
        MessageBubble(
            message = message,
            displayedMessage = displayedMessage,
            chatViewModel = chatViewModel,
            chatMessages = chatMessages,
            chatId = chatId,
            isStreaming = isStreaming,
            showModelSelector = showModelSelector,
            showErrorDialog = showErrorDialog,
            refreshErrorMessage = refreshErrorMessage,
            streamingMessageId = streamingMessageId,
            latestThinkingContent = latestThinkingContent
        )
    }

    // Extra bubble for the text that is still being received
    if (getText(currentText).isNotEmpty()) {
        // The in-progress bubble is added after all stored messages, so it is always the last
        // item. It is not added while the text is empty.
        scope.item {
            renderChatBubble(
                themeColors,
                coroutineScope,
                listState,
                currentText,
                chatMessages,
                chatViewModel,
                chatId,
                userHasScrolledAway,
                isAtBottom,
                isAutoScrolling,
                this
            )
        }
    }
}

@Composable
private fun renderChatBubble(
    themeColors: ThemeColors,
    scope: CoroutineScope,
    listState: LazyListState,
    currentText: State<String>,
    chatMessages: State<List<ChatMessage>>,
    chatViewModel: ChatToAiViewModel,
    chatId: String,
    userHasScrolledAway: MutableState<Boolean>,
    isAtBottom: MutableState<Boolean>,
    isAutoScrolling: MutableState<Boolean>,
    itemScope: LazyItemScope
) {
    val bubbleShape = RoundedCornerShape(12.dp)
    val bubbleColor = if (themeColors.isDarkTheme) {
        Color(4281145882L)
    } else {
        Color(4294895848L)
    }

    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        shape = bubbleShape,
        color = bubbleColor
    ) {
        renderChatContent(themeColors, currentText, chatMessages, chatViewModel, chatId)
    }

    // Keyed on Unit, so this runs once each time the bubble enters composition, not on every text
    // change. If the bubble scrolls out and comes back, it runs again.
    LaunchedEffect(Unit) {
        // No auto-scroll happens while the user has scrolled away from the bottom.
        if (!isUserScrolledAway(userHasScrolledAway)) {
            // The bottom is marked visible before the animation starts, so readers of isAtBottom
            // see true during the scroll.
            setBottomVisible(isAtBottom, true)
            // Launched in the outer scope, so the scroll is not cancelled when this effect leaves
            // composition.
            scope.launch {
                // maxOf keeps the target at 0 when the list reports no items. For example, 5 items
                // give target index 4.
                listState.animateScrollToItem(maxOf(listState.layoutInfo.totalItemsCount - 1, 0))
                // Auto-scrolling is cleared only after animateScrollToItem returns.
                setIsStreamingState(isAutoScrolling, false)
            }
        }
    }
}
