/*
 * Holds the state of a ranking goods list with tabs, filled from a product or a topic. One of the
 * two update methods stores the title, the first tab's preloaded rows and the tab list. After
 * that, updateLinkGoodsUrl selects a tab by url and publishes its converted items through
 * goodsListState, caching each loaded url. openLinkGoods reads the selected url to open a goods
 * detail.
 */
package com.braritro.market.view.node.common

import android.content.Context
import androidx.lifecycle.ViewModel
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.await
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.Product
import com.braritro.market.model.Topic
import com.braritro.market.util.ResourceUtils
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.goodsRanking.model.GoodsRankingItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

class RankingGoodsListTabViewModel : ViewModel() {

    var linkGoodsListTitle: String? = null
        private set
    var firstGoodsListRows: List<Entity>? = null
        private set
    private var linkGoodsTabList: List<Entity>? = null

    val linkGoodsListTabList get() = linkGoodsTabList

    var source: String = "other"
        private set

    // Loaded goods lists, keyed by tab url
    private val goodsListCache: HashMap<String, List<GoodsRankingItem>> = hashMapOf()
    /**
     * Null means a list is loading. An empty list means there are no tabs, the load failed or it
     * returned no data.
     */
    val goodsListState = MutableStateFlow<List<GoodsRankingItem>?>(null)

    val urlState = MutableStateFlow("")
    val tabTextColor = MutableStateFlow(
        ResourceUtils.getColor(
            ThemeManager.getContext(),
            R.color.black_alpha_130
        )
    )

    /**
     * Call this or updateFromTopic before updateLinkGoodsUrl, which reads the tab list and the
     * first rows stored here.
     */
    fun updateFromProduct(data: Product) {
        linkGoodsListTitle = data.linkGoodsListTitle
        firstGoodsListRows = data.firstGoodsListRows
        linkGoodsTabList = data.linkGoodsListTabList
        source = "product"
    }

    fun updateFromTopic(data: Topic) {
        linkGoodsListTitle = data.linkGoodsListTitle
        firstGoodsListRows = data.firstGoodsListRows
        linkGoodsTabList = data.linkGoodsListTabList
        source = "topic"
    }

    /**
     * For example, "a/123/456789012" opens "456789012", because "123" is too short to match. A url
     * without such a run opens nothing.
     */
    fun openLinkGoods(context: Context) {
        with(urlState.value) {
            if (isEmpty()) return
            // The goods id is the first run of at least 8 digits in the url
            val id = Regex("""\d{8,}""")
                .find(this)
                ?.groupValues
                ?.firstOrNull()
                ?: return
            ActionManagerCompat.openGoodsDetail(context, id)
        }
    }

    /** Shows the goods list of a tab (its url). */
    suspend fun openLinkEntity(listEntity: Entity) = updateLinkGoodsUrl(listEntity.url.orEmpty())

    suspend fun updateLinkGoodsUrl(url: String) {
        // Reselecting the current url does nothing while its list is loading or shown; after a
        // failed load it loads again.
        if (url == urlState.value && (goodsListState.value == null || goodsListCache.containsKey(url))) return
        urlState.update { url }
        val tabList = linkGoodsTabList
        // With no tabs nothing is cached, so each call just shows an empty list.
        if (tabList.isNullOrEmpty()) {
            goodsListState.update { emptyList() }
            return
        }
        val cached = goodsListCache[url]
        if (cached != null) {
            goodsListState.update { cached }
            return
        }

        // Setting null shows loading, and it also makes a reselect of this url during the load
        // return early at the check above.
        goodsListState.update { null }
        runCatching {
            withContext(Dispatchers.Default) {
                // The first tab needs no request because its rows came with the product or topic.
                // If those rows are null, the result becomes an empty list.
                if (tabList.first().url == url) {
                    firstGoodsListRows?.let { GoodsRankingConverter.convert(it) }
                } else {
                    ApiManager.getApi()
                        .getDataList(url, "", 1, "", "")
                        .compose(RxSchedulers.io<List<Entity>>())
                        .await()
                        ?.let { GoodsRankingConverter.convert(it) }
                }
            }
        }.onSuccess { data ->
            val items = data ?: emptyList()
            // Empty results are cached as well, so reselecting that tab later does not request it
            // again.
            goodsListCache[url] = items
            // Another call may have changed the selected url during the await. The result is still
            // cached but only shown if its url is still selected.
            if (url == urlState.value) {
                goodsListState.update { items }
            }
        }.onFailure { ex ->
            if (ex is CancellationException) {
                // Rethrowing lets coroutine cancellation end the call instead of being shown as an
                // empty list. A failed url is not cached, so selecting it again retries.
                throw ex
            } else if (url == urlState.value) {
                goodsListState.update { emptyList() }
            }
        }
    }
}
