package com.braritro.market.view.goodsRanking

import androidx.recyclerview.widget.LinearLayoutManager
import channel.EventChannel
import com.braritro.market.model.HolderItem
import kotlinx.coroutines.flow.FlowCollector
import model.GoodsRankingState

/** Scrolls a ranking's older page to the row of a rank (1 is the first goods). */
internal object GoodsRankingPositions {
    fun applyPosition(fragment: GoodsRankingOldDetailFragment, position: Int) {
        val index = fragment.dataList.indexOfFirst {
            it is HolderItem && it.entityType == "TOP_RANKING_LIST" && it.intValue == position - 1
        }
        if (index < 0) return
        (fragment.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
    }
}

/** Reduces each state of a ranking to what its rows are built from. */
internal class HolderItemsFlowCollector(private val collector: FlowCollector<List<Any>>) : FlowCollector<GoodsRankingState> {
    override suspend fun emit(value: GoodsRankingState) {
        collector.emit(listOf(value.feed?.id.orEmpty(), value.isLoading, value.hasMore, value.isExpanded, value.isEmpty, value.title))
    }
}

/** Asks for the rows to be built again. */
internal class HolderItemsRefreshAction(private val refreshFlow: EventChannel<Unit>) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        refreshFlow.send(Unit)
    }
}
