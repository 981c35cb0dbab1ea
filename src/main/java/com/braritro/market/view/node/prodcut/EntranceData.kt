package com.braritro.market.view.node.prodcut

import com.braritro.market.model.SubTab
import com.braritro.market.view.node.util.NodeData

/** An entrance of a product's post sheet: what it shows, its kind, and the board (sub tab) it posts to. */
data class EntranceData(
    val nodeData: NodeData,
    val type: ProductEntrances.EntranceType,
    val subTab: SubTab? = null,
)
