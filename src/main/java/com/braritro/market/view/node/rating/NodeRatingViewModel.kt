package com.braritro.market.view.node.rating

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The request of a node's rating list; its list reloads when it changes. */
class NodeRatingViewModel : ViewModel() {
    private val data = MutableStateFlow(NodeRatingData())
    val ratingDataFlow: StateFlow<NodeRatingData> get() = data

    var ratingData: NodeRatingData
        get() = data.value
        set(value) {
            data.value = value
        }
}
