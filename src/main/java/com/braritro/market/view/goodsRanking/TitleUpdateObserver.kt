/*
 * Reads refresh events from the channel and debounces them by 500 ms. After each quiet spell it
 * rebuilds the fragment's holder items and then writes the current title back into the state with
 * pendingTitle cleared.
 */
package com.braritro.market.view.goodsRanking

import channel.EventChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * 负责在刷新后更新标题字段
 */
internal class TitleUpdateObserver(
    /** 刷新事件流 */
    private val refreshFlow: EventChannel<Unit>,
    /** 目标 Fragment */
    private val fragment: GoodsRankingOldDetailFragment
) {
    /**
     * 订阅刷新事件，构建 HolderItem 后更新状态中的标题
     */
    suspend fun observe() {
            // 刷新事件转为流，并以 500 毫秒为间隔处理
            val debouncedFlow = refreshFlow.receiveAsFlow().debounce(500L)

            val collector = object : FlowCollector<Unit> {
                override suspend fun emit(value: Unit) {
                    // The items are rebuilt before the title is read, so the title read afterwards
                    // reflects any state change that the rebuild made.
                    fragment.buildHolderItems()

                    val title = GoodsRankingOldDetailFragment.getViewModelOf(fragment).getStateFlow().value.title

                    // An empty title skips the update, so pendingTitle keeps its value.
                    if(title.isNotEmpty()) {
                        // updateUI applies a copy to the current state, and only title and
                        // pendingTitle change.
                        GoodsRankingOldDetailFragment.getViewModelOf(fragment).updateUI {
                           copy(
                               title = title,
                               pendingTitle = "",
                               )
                        }
                    }
                }
            }

            debouncedFlow.collect(collector)


    }
}
