/*
 * Listens to a Boolean flow and, for each value, copies it into isScrollingInProgress and
 * recomputes isBottomVisible from the LazyListState. For false it first waits 30 ms, then may
 * switch isAutoScrollEnabled on.
 */
package com.braritro.market.view.feed.ai

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class BottomVisibleCollector(
    private val listState: LazyListState,
    private val isScrollingInProgress: MutableState<Boolean>,
    private val isBottomVisible: MutableState<Boolean>,
    private val isAutoScrollEnabled: MutableState<Boolean>
) : FlowCollector<Boolean> {
    
    override suspend fun emit(value: Boolean) {
        checkBottomVisible(value)
    }
    
    suspend fun checkBottomVisible(isVisible: Boolean) {
        // This runs before either branch, so isScrollingInProgress already holds the new value
        // while the false branch is suspended in delay.
        isScrollingInProgress.setSelected(isVisible)
        
        if (isVisible) {
            // 滚动开始时，直接更新底部可见性，不进行额外检查
            Log.d("ChatScreen", "正在滚动，检查底部可见性")
            
            // 更新底部可见性
            isBottomVisible.setListScrollState(listState)
        } else {
            // 滚动结束时，延时后再检查
            delay(30L)
            isBottomVisible.setListScrollState(listState)
            
            // 如果用户滚动到底部，确保启用自动滚动
            if (isBottomVisible.isMenuShown() && !isAutoScrollEnabled.isDialogShown()) {
                Log.d("ChatScreen", "用户已滚动到底部，重新启用自动滚动")
                isAutoScrollEnabled.setDialogShown(true)
            }
        }
    }
}
