/*
 * Builds the Compose pieces of an AI chat screen. A lazy list shows one bubble per visible
 * message, plus an extra bubble while received text is non-empty. Each assistant reply can show
 * collapsible reasoning, a markdown answer, copy and regenerate actions, and suggested prompts.
 * Scroll helpers track whether the last item's bottom is on screen and animate it to rest 200 px
 * above the viewport end. They share caller-owned MutableState flags: smoothScrollToBottom raises
 * an in-progress flag while it runs, and scrollToBottomIfNeeded checks that flag before starting
 * another scroll. Input decoration, send icon, error retry, the jump-down button, Lottie loaders,
 * gradients and canvas-drawn icons complete the screen.
 */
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
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import com.braritro.market.R
import com.braritro.market.view.goodsRanking.ThemePalette
import kotlinx.coroutines.u79e_2
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.braritro.market.util.AppLogger
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.braritro.market.view.goodsRanking.ThemeLocals
import android.graphics.Paint
import android.text.Spanned
import android.widget.TextView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.style.TextOverflow
import com.braritro.market.CoolMarketApplication
import com.braritro.market.util.Util
import richtext.RichText

// Tracks whether the bottom edge of the last list item is inside the viewport.
private fun updateBottomVisibility(
    isAtBottom: MutableState<Boolean>,
    listState: LazyListState
) {
    // The layout info is read once and reused, so the item count, the visible items and the
    // viewport end all come from the same layout pass.
    val layoutInfo = listState.layoutInfo
    val visibleItemsInfo = layoutInfo.visibleItemsInfo
    val totalItemsCount = layoutInfo.totalItemsCount

    // An empty list or an empty viewport counts as "at bottom", so anything gated on being at the
    // bottom stays enabled before the first layout.
    if (totalItemsCount <= 0 || visibleItemsInfo.isEmpty()) {
        isAtBottom.value = true
        return
    }

    val lastVisibleItem = visibleItemsInfo.lastOrNull()
    // If the last item in the list is not among the visible items, the bottom cannot be on screen.
    // The flag is written and logged only on a true-to-false change, which avoids extra state
    // writes and log lines during a scroll.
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

    // The last item's bottom edge is its offset plus its size, in the same coordinates as
    // viewportEndOffset. For example, offset 900 and size 120 give 1020; against a viewport end of
    // 1000 the bottom counts as hidden.
    val lastVisibleItemBottom = lastVisibleItem.offset + lastVisibleItem.size
    val viewportBottom = layoutInfo.viewportEndOffset
    val isActuallyVisible = lastVisibleItemBottom <= viewportBottom

    // The state is written only when the computed value differs, so observers of isAtBottom
    // recompose only on real changes.
    if (isAtBottom.value != isActuallyVisible) {
        isAtBottom.value = isActuallyVisible
        Log.d(
            "ChatScreen",
            "底部可见性变化: $isActuallyVisible (元素底部: $lastVisibleItemBottom, 视口底部: $viewportBottom)"
        )
    }
}

/**
 * Discards its argument and returns Unit.
 */
private fun ignoreBoolean(value: Boolean) = Unit

/**
 * Most helpers from here down to invokeWithFalse only read or write the value of the state or list
 * state they are given, with no checks or side effects.
 */
private fun isBottomActive(state: State<Boolean>): Boolean {
    return state.value
}

private fun isBubbleBottomVisible(state: State<Boolean>): Boolean {
    return state.value
}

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
    // Returns -1 when nothing is laid out, so callers comparing against a real index never match
    // in that case.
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
    // Always writes true through setRequested and then returns Unit.
    setRequested(state, true)
    return Unit
}

private fun invokeWithFalse(callback: (Boolean) -> Unit): Unit {
    // Runs the callback once with false.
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
    // Hidden messages are dropped before the list is built, so item positions in the LazyList
    // count only shown messages, not the full message list.
    val visibleMessages = getMessages(chatMessages).filterNot { it.isHidden }
    // Each visible message becomes one lazy item drawn by MessageBubble. All the shared dialog,
    // selector and streaming states are passed through, so a bubble can open them.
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
        // The in-progress bubble is added after all message items, so while text is being received
        // it is always the last index in the list. The scroll helpers target that last index.
        scope.item {
            // The LazyItemScope of this item is passed along as the final argument.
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
    // The colour picks between two fixed ARGB values depending on whether the theme is dark.
    val bubbleShape = RoundedCornerShape(12.dp)
    val bubbleColor = if (themeColors.isDarkTheme) {
        Color(4281145882L)
    } else {
        Color(4294895848L)
    }

    // The surface fills the row width, unlike the user bubble in MessageItem, which is capped in
    // width.
    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        shape = bubbleShape,
        color = bubbleColor
    ) {
        renderChatContent(themeColors, currentText, chatMessages, chatViewModel, chatId)
    }

    // Keyed on Unit, this effect runs once each time the bubble enters composition, not on every
    // text update.
    LaunchedEffect(Unit) {
        // Auto-scroll happens only while the user has not scrolled away from the bottom. Otherwise
        // the list is left where the user put it.
        if (!isUserScrolledAway(userHasScrolledAway)) {
            setBottomVisible(isAtBottom, true)
            // The scroll runs in the caller's scope, not the effect's own scope, so it is not
            // cancelled when the effect leaves composition.
            scope.launch {
                // maxOf guards the empty case. With zero items the target is index 0, not -1.
                listState.animateScrollToItem(maxOf(listState.layoutInfo.totalItemsCount - 1, 0))
                // Once the animation returns, setIsStreamingState writes false into
                // isAutoScrolling.
                setIsStreamingState(isAutoScrolling, false)
            }
        }
    }
}


@Composable
private fun ErrorRetryArea(
    theme: ThemePalette,
    errorText: State<String>,
    messages: State<List<ChatMessage>>,
    viewModel: ChatToAiViewModel,
    sessionId: String,
) {
    // The error text sits on top, and the retry button is aligned to the end of a row below it.
    Column(modifier = Modifier.padding(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The same theme-dependent red is used for the message and the button, so the whole
            // area reads as one error block.
            Text(
                text = getText(errorText),
                modifier = Modifier.weight(1f),
                color = if (theme.isDarkTheme()) Color(0xFFFF8A8A) else Color(0xFFD32F2F),
                style = MaterialTheme.typography.body1
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            // A tap re-sends the last user message through retryLastMessage, using the current
            // message list at click time.
            TextButton(
                onClick = {
                    retryLastMessage(viewModel, sessionId, messages)
                },
                colors = ButtonDefaults.textButtonColors(
                    contentColor = if (theme.isDarkTheme()) Color(0xFFFF8A8A) else Color(0xFFD32F2F)
                )
            ) {
                // The button label is the Chinese word for "retry".
                Text(text = "重试")
            }
        }
    }
}

// Resends the most recent user message.
private fun retryLastMessage(
    viewModel: ChatToAiViewModel,
    sessionId: String,
    messages: State<List<ChatMessage>>,
) {
    // Searches from the end, so the most recent user message wins. If there is no user message at
    // all, nothing is sent.
    val lastUserMessage = getMessages(messages).lastOrNull { it.isUser() }
    if (lastUserMessage != null) {
        // A message with content is re-sent as is, with thinking requested.
        if (lastUserMessage.content().isNotEmpty()) {
            viewModel.sendMessage(lastUserMessage.content(), sessionId, needThink = true)
        } else {
            // An empty-content user message is re-sent with showModuleSelector = true, so that
            // case also opens the module selector flow.
            viewModel.sendMessage(lastUserMessage.content(), sessionId, showModuleSelector = true, needThink = true)
        }
    }
}

@Composable
private fun ChatFab(
    theme: ThemePalette,
    scope: u79e_2,
    listState: LazyListState,
    inputText: MutableState<Boolean>,
    showFab: MutableState<Boolean>,
    isSending: MutableState<Boolean>,
    animatedVisibilityScope: AnimatedVisibilityScope
) {
    // The button colours come from the theme palette, and the elevation stays low (1 dp at rest, 2
    // dp pressed), so the button sits close to the list.
    val containerColor = theme.fabContainerColor()
    val contentColor = theme.fabContentColor()
    val elevation = FloatingActionButtonDefaults.elevation(
        defaultElevation = 1.dp,
        pressedElevation = 2.dp
    )
    // The button is fixed at 48 dp square. It shows a down arrow without a content description.
    FloatingActionButton(
        onClick = {
            onFabClick(inputText, showFab, scope, listState, isSending)
        },
        modifier = Modifier.size(48.dp),
        backgroundColor = containerColor,
        contentColor = contentColor,
        elevation = elevation
    ) {
        Icon(
            imageVector = Icons.Filled.KeyboardArrowDown,
            contentDescription = null
        )
    }
}

private fun onFabClick(
    inputText: MutableState<Boolean>,
    showFab: MutableState<Boolean>,
    scope: u79e_2,
    listState: LazyListState,
    isSending: MutableState<Boolean>
) {
    // Before the scroll, true is written into both inputText and showFab. Then showFab goes to
    // smoothScrollToBottom as the bottom-visibility state, and isSending as the scroll-in-progress
    // flag.
    writeInputFlag(inputText, true)
    writeScrollFlag(showFab, true)
    smoothScrollToBottom(scope, listState, isSending, showFab)
}

private fun onInputChanged(state: MutableState<String>, it: String) {
    // Forwards the new text to writeText on the same state.
    writeText(state, it)
}

@Composable
private fun InputDecorationBox(
    text: MutableState<String>,
    hint: MutableState<String>,
    innerTextField: @Composable () -> Unit,
) {
    // CenterStart keeps the hint and the field on the same baseline area at the left.
    Box(contentAlignment = Alignment.CenterStart) {
        // Show the hint only while the input is empty.
        if (readTextStateAlt(text).isEmpty()) {
            // The hint is drawn only while the input text is empty.
            Text(
                text = readTextState(hint),
                color = FeedColorHelper.ThemeColors.placeholderColor(
                    colors = MaterialTheme.colors
                )
            )
        }
        // The real field is always drawn last, so inside the Box it sits above the hint.
        innerTextField()
    }
}

private fun resetAfterSend(
    state: Boolean,
    context: ChatToAiViewModel,
    sessionId: String,
    shouldExpand: MutableState<String>,
    shouldCollapse: MutableState<String>,
    savedState: MutableState<Boolean>,
    viewModel: MutableState<Boolean>,
    scrollFlag: MutableState<Boolean>,
    isUserScrolling: MutableState<Boolean>,
    isProgrammaticScroll: MutableState<Boolean>,
    text: MutableState<String>,
) {
    // Nothing happens when state is false.
    if (state) {
        // Before the send, both string states are passed an empty string, and the expanded,
        // sending and scroll flags are passed false.
        writeInputText(shouldExpand, "")
        writeInputTextAlt(shouldCollapse, "")
        writeExpandedFlag(savedState, false)
        writeSendingFlag(viewModel, false)
        writeExpandedFlagAlt(scrollFlag, false)
        writeSendingFlagSecond(isUserScrolling, false)
        // isProgrammaticScroll is the one flag passed true.
        writeFlagStateAlt(isProgrammaticScroll, true)
        // text is read for sendMessage before writeText is called on it, so the send gets the
        // value held before that write.
        context.sendMessage(readTextStateAlt(text), sessionId)
        writeText(text, "")
        // Logs the view model's current error value right after the send call. Any result of the
        // send that arrives later is not in this line.
        Log.d("ChatScreen", "发送消息后，错误内容：" + context.errorMessageFlow.value)
    }
}

@Composable
private fun SendIcon(
    shows: Boolean,
    theme: ThemePalette,
) {
    // The active icon has a separate drawable for dark and light themes. The inactive state uses a
    // single drawable tinted with the theme's icon colour.
    if (shows) {
        Image(
            painter = painterResource(if (theme.isDarkTheme()) R.drawable.ic_send_active_dark else R.drawable.ic_send_active_light),
            contentDescription = "send_icon",
            modifier = Modifier.size(18.dp)
        )
    } else {
        Icon(
            painter = painterResource(R.drawable.ic_send_inactive_light),
            contentDescription = "send_icon",
            modifier = Modifier.size(18.dp),
            tint = theme.iconTint()
        )
    }
}


/** 以更新后的变更标志重新调用 ChatScreen */
private fun ChatScreenWithUpdatedFlags(
    threadId: String,
    viewModel: ChatToAiViewModel,
    onThemeChange: ((Boolean) -> Unit)?,
    changed: Int,
    defaults: Int,
    composer: Composer?,
    scopeChanged: Int,
): Unit {
    // Re-invokes ChatScreen with the same arguments, except that the changed mask gets bit 1 ORed
    // in and is passed through updateChangedFlags. defaults is forwarded unchanged.
    ChatScreen(
            threadId,
            viewModel,
            onThemeChange,
            composer,
            updateChangedFlags(changed or 1),
            defaults)
}

/**
 * Reading .value here subscribes the calling composable or snapshot reader to the message list.
 */
private fun getMessages(messagesDelegate: State<List<ChatMessage>>): List<ChatMessage> =
        messagesDelegate.value

private fun getText(textDelegate: State<String>): String = textDelegate.value

private fun getFlag(isDarkThemeDelegate: State<Boolean>): Boolean = isDarkThemeDelegate.value

/** 智能滚动到底部 */
private fun scrollToBottomIfNeeded(
    autoScrollEnabled: MutableState<Boolean>,
    isScrollingInProgress: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    isBottomVisible: MutableState<Boolean>,
) {
    // 记录滚动请求
    AppLogger.log("尝试滚动")

    // 仅在自动滚动启用且不在滚动过程中才执行滚动
    if ((isAutoScrollEnabled(autoScrollEnabled) && !readInputFlagAlt(isScrollingInProgress))) {
        // Named arguments are used because smoothScrollToBottom takes two MutableState<Boolean>
        // parameters in a row, and swapping them by position would still compile.
        smoothScrollToBottom(
                coroutineScope = coroutineScope,
                listState = listState,
                isScrollingInProgress = isScrollingInProgress,
                isBottomVisible = isBottomVisible,
        )
    } else {
        // The skip log prints both gate values, so a log line shows which of the two conditions
        // blocked the scroll.
        AppLogger.log(
                "智能滚动被跳过: 自动滚动已禁用或滚动进行中" +
                        "isAutoScrollEnabled：${isAutoScrollEnabled(autoScrollEnabled)}" +
                        "--isScrollingInProgress:${readInputFlagAlt(isScrollingInProgress)}"
        )
    }
}

/** 平滑滚动到底部 */
private fun smoothScrollToBottom(
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    isScrollingInProgress: MutableState<Boolean>,
    isBottomVisible: MutableState<Boolean>,
) {
    // The whole scroll runs in a new coroutine in the given scope, so this function returns at
    // once and the flags below change later.
    coroutineScope.launch {
        try {
            // The in-progress state is passed to setSelected with true at the start and with false
            // in finally. scrollToBottomIfNeeded reads this same state before it starts another
            // scroll.
            setSelected(isScrollingInProgress, true)
            val layoutInfo: LazyListLayoutInfo = listState.layoutInfo
            // 列表为空时不滚动
            if (layoutInfo.totalItemsCount > 0) {
                val lastIndex = layoutInfo.totalItemsCount - 1
                val visibleItems = layoutInfo.visibleItemsInfo
                // viewportHeight is the visible span in pixels. It is only used by the single-item
                // case below.
                val viewportHeight = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset
                // bottomPadding is in pixels, not dp. The last item's bottom is aimed 200 px above
                // the viewport end.
                val bottomPadding = 200f

                // 处理不同情况的滚动逻辑
                if (visibleItems.any { it.index == lastIndex }) {
                    // 最后一项已显示，检查是否需要微调位置
                    val lastItem = visibleItems.first { it.index == lastIndex }
                    // Example: viewport end 1800, last item offset 1500 and size 400 give a bottom
                    // of 1900. That is past the target of 1600, so the list scrolls by 300 px.
                    val visibleItemBottom = lastItem.offset + lastItem.size
                    val effectiveViewportEnd = listState.layoutInfo.viewportEndOffset
                    val targetVisibleBottom = effectiveViewportEnd - bottomPadding

                    // 如果最后一项的底部超过了底部留白的上沿，微调滚动
                    if (visibleItemBottom > targetVisibleBottom) {
                        val scrollDistance = (visibleItemBottom - targetVisibleBottom)
                        listState.animateScrollBy(scrollDistance)
                        AppLogger.log("提前滚动到底部: $scrollDistance px")
                    }
                } else {
                    if (layoutInfo.totalItemsCount == 1) {
                        val item = visibleItems.firstOrNull()
                        // 如果项目高度超过视口高度的 1.2 倍
                        if ((item != null) && item.size > viewportHeight * 1.2f) {
                            // For a single item larger than 1.2 viewports, it scrolls into the
                            // item by its overflow plus 200. Example: a viewport of 1000 and an
                            // item of 1300 (over the 1200 threshold) give an offset of 500.
                            val scrollValue: Int = item.size - viewportHeight + 200
                            listState.scrollToItem(0, scrollValue)
                            // The short pause lets the new position be laid out before the
                            // coroutine goes on.
                            delay(20)
                        }
                    } else {
                        // This first brings the last item's top to the viewport start. The
                        // re-check after the delay then pulls its bottom into view if the item is
                        // taller than what is left.
                        listState.animateScrollToItem(lastIndex, 0)

                        // 添加一小段延迟确保滚动完成
                        delay(30L)

                        // 微调确保完全显示
                        val updatedLayoutInfo = listState.layoutInfo
                        val finalLastItem =
                                updatedLayoutInfo.visibleItemsInfo.lastOrNull { it.index == lastIndex }

                        if (finalLastItem != null) {
                            val lastItemEnd = finalLastItem.offset + finalLastItem.size
                            val updatedViewportEnd =
                                    listState.layoutInfo.viewportEndOffset
                            val visibleAreaEnd = updatedViewportEnd - bottomPadding

                            if (lastItemEnd > visibleAreaEnd) {
                                // 微调滚动距离，确保底部内容可见
                                val additionalScroll = (lastItemEnd - visibleAreaEnd) as Float
                                listState.animateScrollBy(additionalScroll)
                            }
                        }
                    }
                }

                // After any path through a non-empty list, true is passed to setMenuShown for
                // isBottomVisible. With an empty list this line is skipped.
                setMenuShown(isBottomVisible, true)
            }
        } catch (e: Exception) {
            // Any exception from the scroll is logged with its message and not rethrown, so the
            // finally block still runs.
            Log.e("ChatScreen", "平滑滚动出错: ${e.message}")
        } finally {
            // NonCancellable lets the flag reset finish even when the scroll coroutine was
            // cancelled. Without it, the in-progress flag could stay true and keep blocking
            // scrollToBottomIfNeeded.
            withContext(NonCancellable) { setSelected(isScrollingInProgress, false) }
        }
    }
}


@Composable
fun DotsLoader(
    modifier: Modifier = Modifier,
    iterations: Int = Integer.MAX_VALUE,
    speed: Float = 1f,
    rawFile: Int,
    color: Color? = null
) {
    // The composition loads from the raw resource id. The delegate yields null until loading
    // finishes, and LottieAnimation accepts that.
    val comp by rememberLottieComposition(
        LottieCompositionSpec.RawRes(rawFile)
    )

    // Only when color is null does this become 0, and in that case no dynamic properties are
    // built, so the 0 is never applied.
    val tintArgb = color?.toArgb() ?: 0

    // Logs the tint in hexadecimal together with its float channels, only when a colour is given.
    color?.let {
        Log.d("DotsLoader", "设置动画颜色: ${tintArgb.toString(16)}, RGB: ${it.red},${it.green},${it.blue}, rawFile: $rawFile")
    }

    // The typing animation is tinted through its fill, every other animation through its stroke
    val dynamicProps = if (color != null) {
        // Which property is tinted depends on the resource. The typing animation is recoloured
        // through COLOR on every layer named "Fill 1". Any other animation is recoloured through
        // STROKE_COLOR on "Stroke 1" layers.
        if (rawFile == R.raw.typing) {
            rememberLottieDynamicProperties(
                rememberLottieDynamicProperty(
                    LottieProperty.COLOR,
                    tintArgb,
                    keyPath = arrayOf("**", "Fill 1")
                )
            )
        } else {
            rememberLottieDynamicProperties(
                rememberLottieDynamicProperty(
                    LottieProperty.STROKE_COLOR,
                    tintArgb,
                    keyPath = arrayOf("**", "Stroke 1")
                )
            )
        }
    } else {
        // Without a colour, the animation keeps the colours baked into its file.
        null
    }

    // The animation always fills the size its caller gives through the modifier. The default
    // iterations of Integer.MAX_VALUE make it loop for all practical purposes.
    LottieAnimation(
        composition = comp,
        iterations = iterations,
        speed = speed,
        dynamicProperties = dynamicProps,
        modifier = modifier.fillMaxSize()
    )
}

@Composable
fun GradientBackground(
    modifier: Modifier = Modifier,
    isDarkTheme: Boolean = !MaterialTheme.colors.isLight
) {
    // Only the base fill differs between themes. The two glow colour lists are the same in both
    // branches.
    val primaryColor = if (isDarkTheme) Color(0xFF121212) else Color(0xFFF2F2F6)
    val topLeftColors = if (isDarkTheme) {
        listOf(Color(0x406A69D4), Color(0x206A69D4), Color(0x006A69D4))
    } else {
        listOf(Color(0x406A69D4), Color(0x206A69D4), Color(0x006A69D4))
    }
    val topRightColors = if (isDarkTheme) {
        listOf(Color(0x7339ABC4), Color(0x4039ABC4), Color(0x2039ABC4), Color(0x0039ABC4))
    } else {
        listOf(Color(0x7339ABC4), Color(0x4039ABC4), Color(0x2039ABC4), Color(0x0039ABC4))
    }

    // Three full-size layers are stacked in order: the solid base, then a glow centred off the
    // top-left edge, then one centred above the top-right area.
    Box(modifier = modifier) {
        Box(modifier = Modifier
            .fillMaxSize()
            .background(primaryColor))
        // Centres and radius are raw pixels, not dp. The glow at (-150, 150) with radius 800
        // reaches about 650 px into the screen horizontally. Its colour stops fade from a
        // translucent tint to fully transparent.
        Box(modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.radialGradient(
                    colors = topLeftColors,
                    center = Offset(-150f, 150f),
                    radius = 800f
                )
            ))
        // This glow is centred 300 px above the top edge at x = 800, so only the lower part of its
        // circle is on screen.
        Box(modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.radialGradient(
                    colors = topRightColors,
                    center = Offset(800f, -300f),
                    radius = 800f
                )
            ))
    }
}

@Composable
fun GradientText(
    text: String,
    fontSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier
) {
    // The gradient length is estimated, not measured: font size in pixels times 0.6 per character.
    // Example: 16 sp at 2 px per sp is 32 px, and 10 characters give 32 × 6 = 192 px. Past that,
    // Clamp holds the last colour.
    val textWidth = with(LocalDensity.current) {
        fontSize.toPx() * (text.length * 0.6f)
    }
    // The brush in the style draws the three-stop gradient across the glyphs. The explicit
    // fontSize argument sets the text size.
    Text(
        text = text,
        style = TextStyle(
            brush = Brush.linearGradient(
                colorStops = arrayOf(
                    0.0f to Color(0xFFC285FF),
                    0.5f to Color(0xFF7D7CF9),
                    1.0f to Color(0xFF43C9E6)
                ),
                start = Offset.Zero,
                end = Offset(textWidth, 0f),
                tileMode = TileMode.Clamp
            ),
            fontWeight = FontWeight.SemiBold
        ),
        modifier = modifier,
        fontSize = fontSize
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SchemeButton(
    text: String,
    onClick: () -> Unit
) {
    // A clickable Material Surface with 24 dp corners and no elevation gives a flat pill button.
    // The whole pill is the touch target.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colors.surface,
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = text,
                style = MaterialTheme.typography.body1,
                color = MaterialTheme.colors.onSurface
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DialogTopBar(
    text: String,
    onBackClick: () -> Unit,
    backgroundColor: Color = MaterialTheme.colors.surface,
    modifier: Modifier = Modifier
) {
    // The back button comes first and the title takes the remaining width through weight(1f), so a
    // long title cannot push the button off screen.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 40 dp circular clickable surface holds the back arrow. It uses the given background
        // colour, which defaults to the theme surface.
        Surface(
            shape = CircleShape,
            color = backgroundColor,
            modifier = Modifier.size(40.dp),
            elevation = 0.dp,
            onClick = onBackClick
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                contentDescription = "Back",
                tint = MaterialTheme.colors.onSurface,
                modifier = Modifier.padding(2.dp)
            )
        }

        Text(
            text = text,
            style = MaterialTheme.typography.subtitle1,
            modifier = Modifier.weight(1f),
        )
    }
}


@Composable
fun MessageItem(
    message: ChatMessage,
    headerOverride: String? = null,
    bodyOverride: String? = null,
    isExpanded: Boolean = false,
    onThinkingExpandToggleForActive: () -> Unit,
    onThinkingExpandToggleForInactive: () -> Unit,
    onRefresh: () -> Unit,
    onRecommendPromptClick: (String) -> Unit,
    isLastAiMessage: Boolean = false,
    isFromHistory: Boolean = false,
    useOverrides: Boolean = false
) {
    // Whether the finished-reply vibration has already fired for this item
    var hasVibrated by remember { mutableStateOf(false) }

    // The palette comes from the composition local, so this item follows whatever theme an
    // ancestor provides.
    val colors = ThemeLocals.localThemeColors.current

    // Re-checked whenever the finished state or the last-reply flag changes. The remembered
    // hasVibrated stops a second vibration for the same item while it stays in composition.
    LaunchedEffect(message.isFinished, isLastAiMessage) {
        // Vibrates only for a finished, non-user message that is the latest AI reply and was not
        // loaded from history.
        if (message.isFinished && isLastAiMessage && !message.isUser && !isFromHistory && !hasVibrated) {
            vibrateOnFeedback()
            hasVibrated = true
        }
    }

    val shape = RoundedCornerShape(12.dp)
    val maxWidth = 280.dp
    val userBubbleColor = Color(0xFFE3F2FD)
    val assistantBubbleColor = colors.surfaceColor
    // Overrides apply only when useOverrides is true and the override is non-null. Otherwise the
    // message's own title and content are shown.
    val displayTitle = if (useOverrides && headerOverride != null) headerOverride else message.title
    val displayContent = if (useOverrides && bodyOverride != null) bodyOverride else message.content
    // With overrides on, the expanded state and toggle come from the caller's parameters. With
    // overrides off, they come from the message's own flag and the inactive toggle.
    val displayIsThinkingExpanded = if (useOverrides) isExpanded else message.isThinkingExpanded
    val thinkingToggle = if (useOverrides) onThinkingExpandToggleForActive else onThinkingExpandToggleForInactive

    // User bubbles always show message.content, so the header and body overrides affect assistant
    // messages only.
    if (message.isUser) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // User bubbles are right-aligned, at least 40 dp and at most 280 dp wide. They use a
            // fixed light blue background with dark blue text, whatever the theme.
            Surface(
                color = userBubbleColor,
                shape = shape,
                modifier = Modifier.widthIn(min = 40.dp, max = maxWidth)
            ) {
                Text(
                    text = message.content,
                    modifier = Modifier.padding(16.dp),
                    color = Color(0xFF1A237E)
                )
            }
        }
    } else {
        // In a dark theme the border is faint white at 5% alpha. In a light theme it uses the
        // surface colour, the same as the fill, so no edge shows.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            color = assistantBubbleColor,
            border = BorderStroke(1.dp, if (colors.isDark) Color.White.copy(alpha = 0.05f) else colors.surfaceColor)
        ) {
            // The assistant body gets both the resolved display values and the raw message, along
            // with the refresh and prompt-click callbacks.
            AssistantMessageBody(
                message,
                displayTitle,
                displayContent,
                displayIsThinkingExpanded,
                useOverrides,
                colors,
                thinkingToggle,
                isLastAiMessage,
                onRefresh,
                onRecommendPromptClick
            )
        }
    }
}


@Composable
private fun MessageItem(
    message: ChatMessage,
    reasoning: String,
    answer: String,
    expanded: Boolean,
    autoExpand: Boolean,
    colors: ThemeColors,
    onToggleExpand: () -> Unit,
    showRegenerate: Boolean,
    onRegenerate: () -> Unit,
    onSuggestionClick: (String) -> Unit
) {
    // A pending message with no reasoning and no answer yet shows only its own text, with "..."
    // stripped, plus an animated dots loader.
    if (message.isPending && reasoning.isEmpty() && answer.isEmpty()) {
        // 生成中，只显示流转加载动画
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                renderGradientText(
                    text = message.text.replace("...", ""),
                    fontSize = 16.sp
                )
                // The loader picks its Lottie file by raw resource id and tints it with a fixed
                // cyan.
                renderDotsLoader(
                    modifier = Modifier.size(28.dp),
                    rawRes = 2131951623,
                    color = Color(0xFF43C9E6)
                )
            }
        }
    } else {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The reasoning header, toggle and preview appear only when there is reasoning text.
            if (reasoning.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // A finished thinking phase shows a static label. While thinking, a small
                    // tinted loader is shown next to the in-progress label.
                    if (message.isThinkingFinished) {
                        Text(
                            text = "思考完成",
                            style = MaterialTheme.typography.body2.copy(
                                color = colors.secondaryTextColor,
                                fontSize = 14.sp
                            ),
                            modifier = Modifier.weight(1f)
                        )
                    } else {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                            modifier = Modifier.weight(1f)
                        ) {
                            renderDotsLoader(
                                modifier = Modifier
                                    .size(16.dp)
                                    .padding(end = 4.dp),
                                rawRes = 2131951629,
                                color = if (colors.isDark) Color(0xFFBBBBBB) else Color(0xFF757575)
                            )
                            Text(
                                text = "思考中...",
                                style = MaterialTheme.typography.body2.copy(
                                    color = colors.secondaryTextColor,
                                    fontSize = 14.sp
                                )
                            )
                        }
                    }
                    // The toggle button only calls onToggleExpand. Whether the section is open is
                    // decided by the caller through expanded.
                    IconButton(
                        onClick = onToggleExpand,
                        modifier = Modifier.size(24.dp)
                    ) {
                        ExpandToggleIcon(expanded = expanded, colors = colors)
                    }
                }
                // Reasoning is shown when expanded, or when autoExpand is set and no answer has
                // arrived yet. So with autoExpand it shows during the thinking phase and closes
                // once the answer starts, unless expanded.
                AnimatedVisibility(
                    visible = (expanded || (autoExpand && answer.isEmpty())),
                    enter = expandVertically() + fadeIn(),
                    exit = shrinkVertically() + fadeOut()
                ) { AnimatedTextColumn(reasoning, colors, this) }
                // The one-line preview replaces the collapsed reasoning only after an answer
                // exists. Before that, the AnimatedVisibility above covers the reasoning.
                if (answer.isNotEmpty() && !expanded) {
                    // Only the first line is used, cut to 50 characters plus "..." if longer.
                    // Example: a 60-character line becomes 53 characters. A blank first line gives
                    // no preview.
                    val firstLine = reasoning.split("\n").firstOrNull()
                        ?.let { if (it.length > 50) it.take(50) + "..." else it } ?: ""
                    if (firstLine.isNotEmpty()) {
                        Text(
                            text = firstLine,
                            style = MaterialTheme.typography.body2.copy(
                                color = colors.secondaryTextColor,
                                fontSize = 12.sp
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
            // A divider separates reasoning from answer only when both are present.
            if (answer.isNotEmpty()) {
                if (reasoning.isNotEmpty()) {
                    Divider(
                        modifier = Modifier.padding(vertical = 12.dp, horizontal = 0.dp),
                        color = colors.lineColor,
                        thickness = 1.dp,
                        startIndent = 0.dp
                    )
                }
                // The answer is rendered as markdown. Both callbacks force the theme's primary
                // text colour onto the backing TextView.
                RichText.show(
                    markdown = answer,
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(fontSize = 16.sp, color = colors.primaryTextColor, lineHeight = 24.sp),
                    onSpannedApply = { view, spanned -> bindSpannedTextColor(colors, view, spanned) },
                    textViewCallback = { view -> bindTextColor(colors, view) }
                )
            }

            // The action row, and any suggestions, appear only when the message's showActions flag
            // is set.
            if (message.showActions) {
                Divider(
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    color = colors.lineColor,
                    thickness = 1.dp,
                    startIndent = 0.dp
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Copy is always offered. Regenerate appears only when showRegenerate is true.
                    IconButton(
                        onClick = { copyAnswerToClipboard(message) },
                        modifier = Modifier.size(20.dp)
                    ) { CopyIcon(colors) }
                    if (showRegenerate) {
                        Spacer(modifier = Modifier.width(16.dp))
                        IconButton(
                            onClick = onRegenerate,
                            modifier = Modifier.size(20.dp)
                        ) { RegenerateIcon(colors) }
                    }
                }

                // The suggestion block is skipped entirely for an empty list, dividers and heading
                // included.
                if (message.suggestions.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Divider(
                        modifier = Modifier.padding(bottom = 16.dp),
                        color = colors.lineColor,
                        thickness = 1.dp,
                        startIndent = 0.dp
                    )
                    Text(
                        text = "试试这些问题",
                        style = MaterialTheme.typography.subtitle2.copy(
                            color = colors.secondaryTextColor,
                            fontSize = 14.sp
                        )
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each suggestion is a full-width rounded surface. Tapping it passes that
                        // exact string to onSuggestionClick.
                        message.suggestions.forEach { suggestion ->
                            val suggestionShape = RoundedCornerShape(12.dp)
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { onSuggestionClick(suggestion) },
                                shape = suggestionShape,
                                color = colors.lineColor,
                                elevation = 0.dp
                            ) {
                                PaddedText(colors, suggestion)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun renderGradientText(
    text: String,
    fontSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier
) {
    // No start or end is given, so Compose's default linear gradient runs from the top-left to the
    // bottom-right of the drawn text bounds.
    val gradientBrush = Brush.linearGradient(
        colors = listOf(
            Color(0xFF817BD5),
            Color(0xFF9944B3)
        )
    )
    
    Text(
        text = text,
        style = TextStyle(
            fontSize = fontSize,
            brush = gradientBrush,
            fontWeight = FontWeight.Normal
        ),
        modifier = modifier
    )
}
private fun copyAnswerToClipboard(message: ChatMessage) {
    // The message's text is copied when it has non-whitespace characters. Otherwise the copy is
    // the reasoning, a blank line, then the content. Example: reasoning "R" and content "C" give
    // "R\n\nC".
    val raw = message.text.ifBlank { "${message.reasoning}\n\n${message.content}" }
    // The application context is used because no view context reaches this helper.
    val context = CoolMarketApplication.getInstance()
    Util.copyText(context, raw)
    Util.showToast(context, "已复制")
}
/**
 * Applies the theme's primary text colour directly to the TextView, as ARGB.
 */
private fun bindTextColor(colors: ThemeColors, view: TextView) {
    view.setTextColor(colors.primaryTextColor.toArgb())
}

/**
 * Sets the same primary colour as bindTextColor. The spanned argument is not read.
 */
private fun bindSpannedTextColor(colors: ThemeColors, view: TextView, spanned: Spanned) {
    view.setTextColor(colors.primaryTextColor.toArgb())
}
/**
 * Draws full-width text with 8 dp horizontal and 12 dp vertical padding, in primary colour at 14
 * sp.
 */
@Composable
private fun PaddedText(colors: ThemeColors, text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, end = 8.dp, top = 12.dp, bottom = 12.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.body2.copy(
                color = colors.primaryTextColor,
                fontSize = 14.sp
            )
        )
    }
}
/**
 * Shows an up arrow when expanded and a down arrow when collapsed, both 16 dp in the secondary
 * text colour.
 */
@Composable
private fun ExpandToggleIcon(expanded: Boolean, colors: ThemeColors) {
    if (expanded) {
        ArrowUpSline(
            modifier = Modifier.size(16.dp),
            tint = colors.secondaryTextColor
        )
    } else {
        ArrowDownSline(
            modifier = Modifier.size(16.dp),
            tint = colors.secondaryTextColor
        )
    }
}

/**
 * Shows the reasoning text in a scrolling column capped at 200 dp, following the newest content.
 */
@Composable
private fun AnimatedTextColumn(text: String, colors: ThemeColors, scope: AnimatedVisibilityScope) {
    val scrollState = rememberScrollState()
    // Each change of text restarts this effect. It waits 100 ms so the new content can be
    // measured, then jumps to the bottom, so growing reasoning stays in view.
    LaunchedEffect(text) {
        kotlinx.coroutines.delay(100)
        scrollState.scrollTo(scrollState.maxValue)
    }
    
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .heightIn(max = 200.dp)
            .verticalScroll(scrollState)
    ) {
        val reasoningStyle = TextStyle(fontSize = 12.sp, color = colors.secondaryTextColor)
        // "..." is always appended before rendering.
        RichText.show(
            markdown = text + "...",
            modifier = Modifier.fillMaxWidth(),
            textStyle = reasoningStyle,
            onSpannedApply = { view, spanned -> bindSpannedTextColor(colors, view, spanned) },
            textViewCallback = { view -> bindTextColor(colors, view) }
        )
    }
}

/**
 * Draws a copy icon with canvas primitives instead of a vector resource.
 */
@Composable
private fun CopyIcon(colors: ThemeColors) {
    Canvas(
        modifier = Modifier.size(20.dp)
    ) {
        // Three 13 dp outlined rounded squares are drawn, offset 5, 2 and 0 dp. The furthest
        // reaches 5 + 13 = 18 dp, inside the 20 dp canvas.
        val strokeWidth = 1.dp.toPx()
        val strokeColor = colors.secondaryTextColor
        val cornerRadius = 2.dp.toPx()
        val shadowOffsetX = 0.dp.toPx()
        val shadowOffsetY = 0.dp.toPx()
        val iconWidth = 13.dp.toPx()
        val iconHeight = 13.dp.toPx()
        val offset1X = 2.dp.toPx()
        val offset1Y = 2.dp.toPx()
        val offset2X = 5.dp.toPx()
        val offset2Y = 5.dp.toPx()

        drawRoundRect(
            color = strokeColor,
            topLeft = Offset(offset2X, offset2Y),
            size = Size(iconWidth, iconHeight),
            cornerRadius = CornerRadius(cornerRadius, cornerRadius),
            style = Stroke(width = strokeWidth)
        )
        drawRoundRect(
            color = strokeColor,
            topLeft = Offset(offset1X, offset1Y),
            size = Size(iconWidth, iconHeight),
            cornerRadius = CornerRadius(cornerRadius, cornerRadius),
            style = Stroke(width = strokeWidth)
        )
        drawRoundRect(
            color = strokeColor,
            topLeft = Offset(0.dp.toPx(), 0.dp.toPx()),
            size = Size(iconWidth, iconHeight),
            cornerRadius = CornerRadius(cornerRadius, cornerRadius),
            style = Stroke(width = strokeWidth)
        )
        // The native canvas is used because the Compose draw calls here have no shadow layer.
        drawContext.canvas.nativeCanvas.run {
            drawRoundRect(
                shadowOffsetX,
                shadowOffsetY,
                iconWidth,
                iconHeight,
                cornerRadius,
                cornerRadius,
                Paint().apply {
                    color = android.graphics.Color.TRANSPARENT
                    // The shadow blur radius is 2 dp, with no offset, in black at alpha 26 out of
                    // 255.
                    setShadowLayer(
                        2.dp.toPx(),
                        0f,
                        0f,
                        android.graphics.Color.argb(26, 0, 0, 0)
                    )
                }
            )
        }
    }
}

/**
 * Draws the regenerate icon with canvas primitives inside an 18 dp box.
 */
@Composable
private fun RegenerateIcon(colors: ThemeColors) {
    Canvas(
        modifier = Modifier.size(18.dp)
    ) {
        // Every coordinate below is a raw number times 0.7 dp converted to pixels. Example: the
        // centre is 12 × 0.7 = 8.4 dp on each axis, and the ring radius is 10 × 0.7 = 7 dp.
        val scale = 0.7f
        val centerX = 12f * scale.dp.toPx()
        val centerY = 12f * scale.dp.toPx()
        val strokeWidth = 2.dp.toPx()
        val strokeColor = colors.secondaryTextColor
        drawCircle(
            color = strokeColor,
            radius = 10f * scale.dp.toPx(),
            center = Offset(centerX, centerY),
            style = Stroke(width = strokeWidth)
        )
        // The three path points are raw coordinates scaled by the same 0.7 dp factor. They are
        // joined with round caps.
        val p0 = Offset(
            x = (65.2574f + 0f) * scale.dp.toPx(),
            y = (15.5016f + 0f) * scale.dp.toPx()
        )
        val p1 = Offset(
            x = (62.9639f + 0f) * scale.dp.toPx(),
            y = (13.3906f + 0f) * scale.dp.toPx()
        )
        val p2 = Offset(
            x = (52.9224f + 0f) * scale.dp.toPx(),
            y = (25.0365f + 0f) * scale.dp.toPx()
        )
        drawPath(
            path = Path().apply {
                moveTo(p0.x, p0.y)
                lineTo(p1.x, p1.y)
                lineTo(p2.x, p2.y)
            },
            color = strokeColor,
            style = Stroke(width = strokeWidth * scale.dp.toPx(), cap = StrokeCap.Round)
        )

        val strokeColor2 = colors.secondaryTextColor
        val dotSize = 4.dp.toPx()
        val endX = 12f * scale.dp.toPx()
        val endY = 12f * scale.dp.toPx()

        // A filled dot with a 2 dp radius is drawn at the same centre as the ring.
        drawCircle(
            color = strokeColor2,
            radius = dotSize / 2,
            center = Offset(
                x = endX,
                y = endY
            ),
        )
    }
}
