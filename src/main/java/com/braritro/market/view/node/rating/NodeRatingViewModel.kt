package com.braritro.market.view.node.rating

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** The request of a node's rating list; its list reloads each time it is set. */
class NodeRatingViewModel : ViewModel() {
    private val data = MutableSharedFlow<NodeRatingData>(1, 0, BufferOverflow.DROP_OLDEST)
        .apply { tryEmit(NodeRatingData()) }
    val ratingDataFlow: Flow<NodeRatingData> get() = data

    var ratingData: NodeRatingData
        get() = data.replayCache.first()
        set(value) {
            data.tryEmit(value)
        }
}
