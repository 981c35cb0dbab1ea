package com.braritro.market.view.block

import com.braritro.market.manager.DataManager
import com.braritro.market.util.RxUtils
import rx.Observable

/** One thing the user blocked: a word, a node (topic, product...) or a user. */
data class BlockItem(val type: String? = null, val value: String? = null, val title: String? = null)

/** The change of a blocked item, from a page that adds or removes one. */
class BlockItemChangeEvent(val item: BlockItem)

/**
 * The user's blocked words, nodes and users: fetched from the server, kept in memory for the
 * pages that count or list them.
 */
object BlockDataStore {
    @Volatile
    private var items: List<BlockItem> = emptyList()

    /** Fetches the blocked items; answers them once they are kept. */
    fun fetchBlocks(): Observable<List<BlockItem>> = DataManager.getInstance().getBlockList()
        .map(RxUtils.checkResultToData<List<BlockItem>>())
        .doOnNext { items = it.orEmpty() }

    fun findItems(type: String): List<BlockItem> = items.filter { it.type == type }
}
