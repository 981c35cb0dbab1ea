/*
 * Shows a chat panel with rounded top corners that talks to an AI through ChatToAiViewModel. It
 * collects the message, error, history-loading, completion and thinking-done flows, then reveals
 * the last AI message's reasoning and answer a character at a time into local state. It passes
 * those partial strings to populateChatList, which fills the LazyColumn. One auto-scroll flag
 * gates every scrollToBottom call: any finger move clears it, and it is restored when the list is
 * found at its bottom after a release, a fling or a scroll stop. Sending goes through
 * viewModel.sendMessage and resets the typing state, so the next reply types out from empty.
 */
package com.braritro.market.view.feed.ai

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Send
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.braritro.market.manager.AppSettings
import com.braritro.market.R
import com.braritro.market.util.LogUtils
import com.braritro.market.view.goodsRanking.ThemeLocals
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * The id is passed unchanged to every sendMessage call and to populateChatList. The close icon
 * calls onClose(false), while the settings dialog passes on its own shouldUpdate flag.
 */
@Composable
fun ChatScreen(
    id: String,
    viewModel: ChatToAiViewModel,
    onClose: (Boolean) -> Unit = {}
) {
    var inputText by remember { mutableStateOf("") }
    val themeColors = ThemeLocals.current
    var showSettingsDialog by remember { mutableStateOf(false) }
    val messages by viewModel.messagesFlow.collectAsState()
    val errorContent by viewModel.errorMessageFlow.collectAsState()
    val isFromHistory by viewModel.isHistoryLoadingFlow.collectAsState()
    // Both flows start as false before they emit. So on the first frame the answer counts as still
    // streaming and the thinking as unfinished, which keeps sending disabled.
    val isStreamingCompleted by viewModel.isCompleteFlow.collectAsState(false)
    val isThinkingCompleted by viewModel.isThinkingDoneFlow.collectAsState(false)
    var inputHintState by remember { mutableStateOf("继续提问...") }
    var isAiAnswering by remember { mutableStateOf(false) }
    // isInputEnabled only feeds canSend. The text field's own enabled rule below does not look at
    // isAiAnswering.
    val isInputEnabled = !isAiAnswering && isThinkingCompleted
    var isThinkingExpanded by remember { mutableStateOf(true) }

    val listState = rememberLazyListState()

    val scope = rememberCoroutineScope()

    // These derived values are read only as keys of the position-watching effect, so that effect
    // restarts whenever the first or last visible item, its end offset or the item count changes.
    val firstVisibleIndex = remember { derivedStateOf { listState.firstVisibleItemIndex } }
    val firstVisibleOffset = remember { derivedStateOf { listState.firstVisibleItemScrollOffset } }
    // It starts as true, so the jump-to-bottom button stays hidden until a layout check says
    // otherwise.
    var isBottomVisible by remember { mutableStateOf(true) }
    val totalItemCount = remember { derivedStateOf { listState.layoutInfo.totalItemsCount } }
    val lastVisibleIndex = remember {
        derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
    }
    val lastVisibleItemEnd = remember {
        derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.let { it.offset + it.size } ?: 0 }
    }
    // When true, new content pulls the list down. Any pointer move over the list sets it to false.
    var isAutoScrollEnabled by remember { mutableStateOf(true) }
    var isScrollingInProgress by remember { mutableStateOf(false) }

    // 根据最后一个可见条目判断列表是否已滚动到底部
    fun updateBottomVisibility() {
        // An empty list (no visible item) counts as being at the bottom. Example: with 10 items,
        // if the last visible has index 9, offset 800 and size 150, then 950 <= a viewportEnd of
        // 1000, so it is at the bottom; with size 250 its end is 1050 and it is not.
        val layoutInfo = listState.layoutInfo
        val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
        isBottomVisible = lastVisibleItem == null ||
            (lastVisibleItem.index == layoutInfo.totalItemsCount - 1 &&
                lastVisibleItem.offset + lastVisibleItem.size <= layoutInfo.viewportEndOffset)
    }

    // 仅在自动滚动开启且用户没有滑动时滚动到底部
    fun scrollToBottom() {
        // Every scroll request from typing, effects and callbacks goes through here, so disabling
        // auto-scroll or dragging silently drops them.
        if (isAutoScrollEnabled && !isScrollingInProgress) {
            scope.launch {
                val lastIndex = listState.layoutInfo.totalItemsCount - 1
                if (lastIndex >= 0) {
                    // animateScrollToItem brings the last item into view, but an item taller than
                    // the viewport can still end below it. Example: offset 0, size 1400,
                    // viewportEnd 1000 gives an overflow of 400, which is scrolled by afterwards.
                    listState.animateScrollToItem(lastIndex)
                    val lastItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
                    if (lastItem != null && lastItem.index == lastIndex) {
                        val overflow = lastItem.offset + lastItem.size - listState.layoutInfo.viewportEndOffset
                        if (overflow > 0) {
                            listState.animateScrollBy(overflow.toFloat())
                        }
                    }
                }
                // This is set even when the list is empty or the overflow step was skipped.
                isBottomVisible = true
            }
        }
    }

    // 监听列表位置与滑动状态
    LaunchedEffect(
        messages.size,
        lastVisibleIndex.value,
        totalItemCount.value,
        lastVisibleItemEnd.value,
        firstVisibleIndex.value
    ) {
        updateBottomVisibility()
        snapshotFlow { listState.isScrollInProgress }.collect { scrolling ->
            isScrollingInProgress = scrolling
            if (!scrolling) {
                updateBottomVisibility()
                // This path only turns auto-scroll back on; switching it off is left to the
                // pointer handler.
                if (isBottomVisible) {
                    isAutoScrollEnabled = true
                }
            }
        }
    }

    // === 核心控制：监听思考完成状态 ===
    LaunchedEffect(isThinkingCompleted) {
        // The thinking section collapses once when thinking finishes. Only the send button opens
        // it again.
        if (isThinkingCompleted) {
            Log.d("ChatScreen", "思考完成，折叠思考内容")
            isThinkingExpanded = false
        }
    }

    // These hold the typed-out prefixes and their progress flags. They are reset on send and by
    // the message-count effects.
    var displayedAnswer by remember { mutableStateOf("") }
    var isTyping by remember { mutableStateOf(false) }
    var hasCompletedTypingEffect by remember { mutableStateOf(false) }
    var displayedThinking by remember { mutableStateOf("") }
    var isThinkingTyping by remember { mutableStateOf(false) }
    var hasCompletedThinkingEffect by remember { mutableStateOf(false) }

    // The last message with isUser false, recomputed only when the messages value changes.
    val lastAiMessage = remember(messages) { messages.lastOrNull { !it.isUser } }

    // 流式输出期间切换输入提示
    LaunchedEffect(isStreamingCompleted) {
        // isAiAnswering changes at once, but the hint text follows 100 ms later. If the key flips
        // again inside that window, this run is cancelled and the new run sets the hint.
        val answering = !isStreamingCompleted
        if (isAiAnswering != answering) {
            isAiAnswering = answering
            delay(100)
            inputHintState = if (isAiAnswering) "AI正在回答中，请稍候..." else "继续提问..."
        }
    }

    // 当 errorContent 更新时打印日志
    LaunchedEffect(errorContent) {
        LogUtils.d("errorContent changed: $errorContent")
    }

    // === 核心控制：监听消息变化 ===
    LaunchedEffect(messages.size) {
        // Clearing both completion flags makes the typing effects treat the next content as
        // unfinished. The 100 ms wait gives the list time to lay out new items before scrolling.
        if (messages.isNotEmpty()) {
            Log.d("ChatScreen", "消息列表有更新，启用自动滚动")
            isAutoScrollEnabled = true
            hasCompletedTypingEffect = false
            hasCompletedThinkingEffect = false
            delay(100)
            scrollToBottom()
        }
    }

    LaunchedEffect(isStreamingCompleted) {
        // After the stream ends, one more scroll shows the rest of the content.
        if (isStreamingCompleted) {
            // 流结束时自动滚动到底部，确保用户看到完整内容
            Log.d("ChatScreen", "Stream completed, scrolling to bottom")
            delay(100)
            scrollToBottom()
        }
    }

    // 思考内容打字机效果
    LaunchedEffect(lastAiMessage?.reasoningContent) {
        // Each new reasoning value cancels the running loop and starts again from the length
        // already shown, so only the new tail is typed. Example: 40 characters shown and a new
        // full text of 55 types 15 more, one every 5 ms.
        val fullThinking = lastAiMessage?.reasoningContent ?: ""
        if (fullThinking.isEmpty()) {
            displayedThinking = ""
            isThinkingTyping = false
            hasCompletedThinkingEffect = false
            return@LaunchedEffect
        }
        // Messages loaded from history appear in full with no animation.
        if (isFromHistory) {
            displayedThinking = fullThinking
            hasCompletedThinkingEffect = true
            return@LaunchedEffect
        }
        // Text that is already fully shown is not typed again.
        if (hasCompletedThinkingEffect && displayedThinking.length >= fullThinking.length) {
            return@LaunchedEffect
        }
        isThinkingTyping = true
        val targetLength = fullThinking.length
        var currentIndex = displayedThinking.length
        while (currentIndex < targetLength) {
            // While the shown text is shorter, it grows by one character per step. Otherwise the
            // loop waits 50 ms and ends once currentIndex has reached the target length.
            if (displayedThinking.length < fullThinking.length) {
                currentIndex++
                displayedThinking = fullThinking.substring(0, currentIndex)
                // A scroll is requested for every character; scrollToBottom drops it when
                // auto-scroll is off or a scroll is in progress.
                scope.launch { scrollToBottom() }
                delay(5)
            } else {
                delay(50)
                val latestThinking = lastAiMessage?.reasoningContent ?: ""
                if (latestThinking.length <= fullThinking.length && currentIndex == targetLength) {
                    break
                }
            }
        }
        // Whichever way the loop ended, the shown text finishes equal to the full reasoning.
        if (displayedThinking.length != fullThinking.length) {
            displayedThinking = fullThinking
        }
        isThinkingTyping = false
        hasCompletedThinkingEffect = displayedThinking.length == fullThinking.length
        // A final scroll only happens when the thinking section is open, since collapsed reasoning
        // adds no visible height.
        if (isThinkingExpanded) {
            delay(20)
            scrollToBottom()
        }
    }

    // 回答内容打字机效果
    LaunchedEffect(lastAiMessage?.content) {
        // This uses the same restart-from-current-length scheme as the thinking effect, applied to
        // the answer text.
        val fullAnswer = lastAiMessage?.content ?: ""
        if (fullAnswer.isEmpty()) {
            displayedAnswer = ""
            isTyping = false
            hasCompletedTypingEffect = false
            return@LaunchedEffect
        }
        if (isFromHistory) {
            displayedAnswer = fullAnswer
            hasCompletedTypingEffect = true
            return@LaunchedEffect
        }
        if (hasCompletedTypingEffect && displayedAnswer.length >= fullAnswer.length) {
            if (isStreamingCompleted && !hasCompletedTypingEffect && displayedAnswer.length == fullAnswer.length) {
                hasCompletedTypingEffect = true
            }
            return@LaunchedEffect
        }
        // isTyping stays true for the whole loop. The text field and canSend both read it, which
        // blocks input until typing ends or the stream completes.
        isTyping = true
        val targetLength = fullAnswer.length
        var currentIndex = displayedAnswer.length
        while (currentIndex < targetLength) {
            if (displayedAnswer.length < fullAnswer.length) {
                currentIndex++
                displayedAnswer = fullAnswer.substring(0, currentIndex)
                scope.launch { scrollToBottom() }
                delay(5)
            } else {
                delay(50)
                val latestAnswer = lastAiMessage?.content ?: ""
                if (latestAnswer.length <= fullAnswer.length && currentIndex == targetLength) {
                    break
                }
            }
            // Once the stream is marked complete, the remaining characters appear at once instead
            // of being typed. Example: 120 of 300 shown when completion arrives jumps straight to
            // 300.
            if (isStreamingCompleted && currentIndex < targetLength) {
                displayedAnswer = fullAnswer
                break
            }
        }
        if (displayedAnswer.length != fullAnswer.length) {
            displayedAnswer = fullAnswer
        }
        isTyping = false
        // Typing counts as complete only when the stream is done too. A pause between chunks
        // leaves it false, so the next chunk keeps typing on.
        hasCompletedTypingEffect = isStreamingCompleted && displayedAnswer.length == fullAnswer.length
        scrollToBottom()
    }

    LaunchedEffect(messages.size) {
        // A user message at the end means a question was just sent, so both typing effects are set
        // to treat the coming reply as new.
        if (messages.isNotEmpty() && messages.last().isUser) {
            hasCompletedTypingEffect = false
            hasCompletedThinkingEffect = false
        }
        if (messages.isNotEmpty()) {
            Log.d("ChatScreen", "Message list updated, scrolling to bottom")
            delay(100)
            scrollToBottom()
        }
    }

    // Either cast can yield null, and then the settings effect does nothing.
    val context = LocalView.current.context as? Activity
    val rootView = LocalView.current.rootView as? ViewGroup
    LaunchedEffect(showSettingsDialog) {
        if (showSettingsDialog && context != null && rootView != null) {
            // The flag is cleared right after show, so tapping the icon again moves the key from
            // false to true and relaunches this effect. The callback clears it too before passing
            // shouldUpdate to onClose.
            SettingsDialogManager.show(context, rootView) { shouldUpdate ->
                showSettingsDialog = false
                onClose(shouldUpdate)
            }
            showSettingsDialog = false
        }
    }
    // 主布局
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
    ) {
        // The background is drawn first in the Box, so it sits under the column of content.
        ChatBackground(Modifier.fillMaxSize(), themeColors.isDark)
        // imePadding shrinks the column while the keyboard is open, which keeps the input row
        // above it.
        Column(modifier = Modifier
            .fillMaxSize()
            .imePadding()) {
            // 顶部标题栏
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Image(
                    painter = painterResource(id = R.drawable.ic_ai_logo_size_light_24),
                    contentDescription = "AI Logo",
                    modifier = Modifier.size(32.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Image(
                    painter = painterResource(id = if (themeColors.isDark) R.drawable.ic_ai_txt_size_dark_116_24 else R.drawable.ic_ai_txt_size_light_116_24),
                    contentDescription = "示例AI 助手",
                    modifier = Modifier
                        .height(24.dp),
                )
                Spacer(modifier = Modifier.weight(1f))
                // The settings icon and its spacer only appear when this AppSettings key is
                // enabled.
                if (AppSettings.get().isEnabled("show_ai_summary_entrance")) {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.ic_ai_settings_size_light_24),
                        contentDescription = "设置",
                        modifier = Modifier
                            .size(24.dp)
                            .clickable { showSettingsDialog = true }, tint = themeColors.textColor
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                }
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "关闭",
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { onClose(false) }, tint = themeColors.textColor
                )
            }

            // 聊天内容区域 (包含列表和浮动按钮)
            Box(
                modifier = Modifier
                    .weight(1f)
            ) {
                // ScrollableDefaults.flingBehavior is composable, so it is taken here and reused
                // inside performFling, which cannot call composables.
                val defaultFlingBehavior = ScrollableDefaults.flingBehavior()
                // 聊天列表
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp)
                        .pointerInput(Unit) {
                            // The loop reads pointer events without consuming them, so normal list
                            // scrolling still works. Any Move turns auto-scroll off; a Release
                            // re-checks the bottom and turns it back on if the list is there.
                            awaitPointerEventScope {
                                while (true) {
                                    val event = awaitPointerEvent()
                                    when (event.type) {
                                        PointerEventType.Move -> isAutoScrollEnabled = false
                                        PointerEventType.Release -> scope.launch {
                                            updateBottomVisibility()
                                            if (isBottomVisible) {
                                                isAutoScrollEnabled = true
                                            }
                                        }
                                    }
                                }
                            }
                        },
                    state = listState,
                    contentPadding = PaddingValues(bottom = 0.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    // 惯性滑动结束后检查是否到底部
                    flingBehavior = object : FlingBehavior {
                        // The fling is delegated to the default behaviour and its leftover
                        // velocity is returned unchanged. Flings faster than 1 px/s then wait 30
                        // ms and re-check the bottom, because a fling that lands at the end has no
                        // later Release event to restore auto-scroll.
                        override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
                            val remainingVelocity = with(defaultFlingBehavior) { performFling(initialVelocity) }
                            if (abs(initialVelocity) > 1f) {
                                delay(30)
                                updateBottomVisibility()
                                if (isBottomVisible && !isAutoScrollEnabled) {
                                    Log.d("ChatScreen", "惯性滑动到底部，重新启用自动滚动")
                                    isAutoScrollEnabled = true
                                }
                            }
                            return remainingVelocity
                        }
                    }
                ) {
                    // The list gets the typed-out prefixes as well as lastAiMessage. Its
                    // content-change callback goes through scrollToBottom, so the same auto-scroll
                    // gate applies.
                    populateChatList(
                        messages = messages,
                        lastAiMessage = lastAiMessage,
                        viewModel = viewModel,
                        id = id,
                        isFromHistory = isFromHistory,
                        isTyping = isTyping,
                        isThinkingTyping = isThinkingTyping,
                        displayedThinking = displayedThinking,
                        displayedAnswer = displayedAnswer,
                        isThinkingExpanded = isThinkingExpanded,
                        onThinkingExpandedChange = { isThinkingExpanded = it },
                        errorContent = errorContent,
                        themeColors = themeColors,
                        onContentChanged = { scrollToBottom() }
                    )
                }

                // === 浮动“回到底部”按钮 ===
                androidx.compose.animation.AnimatedVisibility(
                    // 不在底部且自动滚动已关闭时显示
                    visible = !isBottomVisible && !isAutoScrollEnabled,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 16.dp, bottom = 80.dp) // 确保高于输入框
                        .zIndex(10f), // 确保在聊天内容之上，且在布局上可见
                    enter = fadeIn(tween(100)),
                    exit = fadeOut(tween(200))
                ) {
                    // The flag is set before scrollToBottom is called, because scrollToBottom
                    // returns without scrolling while auto-scroll is off.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(themeColors.surface)
                            .clickable {
                                isAutoScrollEnabled = true
                                scrollToBottom()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Filled.KeyboardArrowDown,
                            contentDescription = "回到底部",
                            tint = themeColors.textColor
                        )
                    }
                }
            }

            // 输入框区域
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp)
            ) {
                // The gradient border uses fixed pixel coordinates for its start and end, not the
                // box size.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(themeColors.surface)
                        .border(
                            width = 1.dp,
                            brush = Brush.linearGradient(
                                colorStops = arrayOf(
                                    0.0f to Color(0xFF8FDEF7),
                                    0.33f to Color(0xFFD2DBFB),
                                    0.63f to Color(0xFF7D7CF9),
                                    1.0f to Color(0xFF43C9E6)
                                ),
                                start = Offset(0f, 0f),
                                end = Offset(1000f, 50f)
                            ),
                            shape = RoundedCornerShape(12.dp)

                        )
                ) {
                    // Sending needs non-empty text (whitespace counts), no answer in progress,
                    // finished thinking, and answer typing that is done or cut short by stream
                    // completion.
                    val canSend = inputText.isNotEmpty() && isInputEnabled && (!isTyping || isStreamingCompleted)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .padding(start = 16.dp, end = 48.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // The field can be edited when thinking is done and the answer is not
                        // typing, or the stream has completed. It does not check isAiAnswering, so
                        // text can sometimes be typed but not sent.
                        BasicTextField(
                            value = inputText,
                            onValueChange = { newText ->
                                inputText = newText
                            },
                            modifier = Modifier
                                .fillMaxWidth(),
                            enabled = isThinkingCompleted && (!isTyping || isStreamingCompleted),
                            textStyle = TextStyle(
                                color = themeColors.textPrimary),
                            cursorBrush = SolidColor(themeColors.accentColor), // 光标颜色
                            decorationBox = { innerTextField ->
                                if (inputText.isEmpty()) {
                                    // The placeholder shows inputHintState only while the field is
                                    // empty, so the hint changes only show with an empty input.
                                    Text(
                                        text = inputHintState,
                                        color = Color.Gray,
                                        fontSize = 14.sp
                                    )
                                }
                                innerTextField()
                            }
                        )
                    }
                    IconButton(
                        onClick = {
                            if (canSend) {
                                // sendMessage reads inputText before it is cleared. The resets
                                // that follow make the next reply's reasoning and answer type out
                                // from empty with the thinking section open again.
                                viewModel.sendMessage(inputText, id)
                                inputText = ""
                                displayedAnswer = ""
                                displayedThinking = ""
                                isTyping = false
                                isThinkingTyping = false
                                hasCompletedTypingEffect = false
                                hasCompletedThinkingEffect = false
                                isThinkingExpanded = true
                            }
                        },
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 4.dp)
                            .size(40.dp),
                        enabled = canSend
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Send,
                            contentDescription = "发送",
                            tint = if (canSend) themeColors.accentColor else themeColors.textSecondary
                        )
                    }
                }
            }
            // A footer with an attribution icon and caption, padded to clear the navigation bar.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp)
                    .navigationBarsPadding(),
                contentAlignment = Alignment.Center

            ) {
                // 使用 Row 水平排列图标和文本，并居中
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // 显示 DeepSeek 图标
                    Icon(
                        painter = painterResource(id = R.drawable.logo_deepseek_90_100), // DeepSeek 图标资源
                        contentDescription = "DeepSeek",
                        modifier = Modifier.size(12.dp), // 图标尺寸
                        tint = Color(0xFF4D6BFE) // 图标颜色
                    )
                    Spacer(modifier = Modifier.width(4.dp)) // 图标和文本之间的间距
                    Text(
                        text = "Powered by DeepSeek",
                        color = themeColors.textSecondary,
                        style = MaterialTheme.typography.caption.copy(fontSize = 10.sp)
                    )
                }
            }

        }
    }

}
