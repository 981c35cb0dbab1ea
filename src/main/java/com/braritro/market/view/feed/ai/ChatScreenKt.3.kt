package com.braritro.market.view.feed.ai

import android.util.Log
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import com.braritro.market.util.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
    ChatScreen(
            threadId,
            viewModel,
            onThemeChange,
            composer,
            updateChangedFlags(changed or 1),
            defaults)
}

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
        smoothScrollToBottom(
                coroutineScope = coroutineScope,
                listState = listState,
                isScrollingInProgress = isScrollingInProgress,
                isBottomVisible = isBottomVisible,
        )
    } else {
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
    coroutineScope.launch {
        try {
            // Set before any scrolling so calls arriving while this scroll runs are skipped by
            // scrollToBottomIfNeeded.
            setSelected(isScrollingInProgress, true)
            val layoutInfo: LazyListLayoutInfo = listState.layoutInfo
            // 列表为空时不滚动
            if (layoutInfo.totalItemsCount > 0) {
                val lastIndex = layoutInfo.totalItemsCount - 1
                val visibleItems = layoutInfo.visibleItemsInfo
                val viewportHeight = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset
                // Used in both branches as the gap kept below the last item.
                val bottomPadding = 200f

                // 处理不同情况的滚动逻辑
                if (visibleItems.any { it.index == lastIndex }) {
                    // 最后一项已显示，检查是否需要微调位置
                    val lastItem = visibleItems.first { it.index == lastIndex }
                    val visibleItemBottom = lastItem.offset + lastItem.size
                    val effectiveViewportEnd = listState.layoutInfo.viewportEndOffset
                    // Keeps the last item's bottom 200 px above the viewport end.
                    val targetVisibleBottom = effectiveViewportEnd - bottomPadding

                    // 如果最后一项的底部超过了底部留白的上沿，微调滚动
                    if (visibleItemBottom > targetVisibleBottom) {
                        // Example: item bottom 900, viewport end 800, padding 200 gives a target
                        // of 600 and a 300 px scroll.
                        val scrollDistance = (visibleItemBottom - targetVisibleBottom)
                        listState.animateScrollBy(scrollDistance)
                        AppLogger.log("提前滚动到底部: $scrollDistance px")
                    }
                } else {
                    if (layoutInfo.totalItemsCount == 1) {
                        val item = visibleItems.firstOrNull()
                        // 如果项目高度超过视口高度的 1.2 倍
                        if ((item != null) && item.size > viewportHeight * 1.2f) {
                            // Lands near the item's end rather than its top, e.g. item 1000 px,
                            // viewport 600 px: 1000 > 720, so offset is 1000 - 600 + 200 = 600.
                            val scrollValue: Int = item.size - viewportHeight + 200
                            listState.scrollToItem(0, scrollValue)
                            delay(20)
                        }
                    } else {
                        // This brings the last item's top to the viewport top; its bottom may
                        // still sit below the padded edge, which the following steps correct.
                        listState.animateScrollToItem(lastIndex, 0)

                        // 添加一小段延迟确保滚动完成
                        delay(30L)

                        // 微调确保完全显示
                        val updatedLayoutInfo = listState.layoutInfo
                        val finalLastItem =
                                updatedLayoutInfo.visibleItemsInfo.lastOrNull { it.index == lastIndex }

                        // Null when the last item is still off screen after the delay; no extra
                        // scroll is made then.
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

                // Set whenever the list is non-empty, even when no scroll was needed.
                setMenuShown(isBottomVisible, true)
            }
        } catch (e: Exception) {
            Log.e("ChatScreen", "平滑滚动出错: ${e.message}")
        } finally {
            // Reset under NonCancellable so the flag clears even if the scope is cancelled
            // mid-scroll; a flag left true would make every later scrollToBottomIfNeeded call
            // skip.
            withContext(NonCancellable) { setSelected(isScrollingInProgress, false) }
        }
    }
}
