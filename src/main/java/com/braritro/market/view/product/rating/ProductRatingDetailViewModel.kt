/*
 * Holds two groups of state for a product rating screen. One group is flows for the product, an
 * owner flag, page data, chart periods and a filter, plus a chart remapped from the product and
 * owner flag. The other is Compose state for the rating plaza, which loads node ratings page by
 * page in a coroutine, accumulates them, and rebuilds a page list and a summary after each page.
 * getCurrentResultData then filters and sorts the loaded ratings locally by type, search, tag and
 * order. load must start a product before loadMore appends further pages.
 */
package com.braritro.market.view.product.rating

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.braritro.market.AppHolder
import com.braritro.market.extend.await
import com.braritro.market.manager.DataManager
import com.braritro.market.model.NodeRating
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.feedv8.ratingv14.RatingItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope
import com.braritro.market.model.Product
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.view.chart.ChartData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import chartmapper.RatingChartMapper

class ProductRatingDetailViewModel() : ViewModel() {

    /** The rating plaza's model (ProductRatingScreen). */
    constructor(app: AppHolder) : this()
    private val product = MutableStateFlow<Product?>(null)
    /**
     * Mirrors ownerRatingFlag for plain reads through isOwnerRating; updateProduct sets both.
     */
    private var ownerRating: Boolean = false
    private val ownerRatingFlag = MutableStateFlow(false)

    private val pageData = MutableStateFlow(PageData(hasNodeRating = false, noDataHint = ""))
    val pageDataFlow: MutableStateFlow<PageData> get() = pageData

    private val periodsState = MutableStateFlow<RatingChartPeriods?>(null)
    val periods: StateFlow<RatingChartPeriods?> = periodsState.asStateFlow()

    private val uiState = MutableStateFlow(RatingType(0, false, null))
    val uiStateFlow: MutableStateFlow<RatingType> get() = uiState

    /**
     * The chart is remapped whenever the product or the owner flag changes.
     */
    private val chartFlow = combine(product, ownerRatingFlag) { p, owner ->
            val chart = if (owner) p?.ownerRatingChart else p?.ratingChart
            // With owner true the owner chart is used, otherwise the general one; a null product
            // or chart maps to empty chart data.
            chart?.let { RatingChartMapper.toChartData(it) } ?: RatingChartMapper.emptyChartData()
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), RatingChartMapper.emptyChartData())
    val chartState: StateFlow<ChartData> get() = chartFlow

    fun getProduct(): Product? {
        return product.value
    }

    val productFlow: MutableStateFlow<Product?> get() = product

    val isOwnerRating get() = ownerRating

    fun updateProduct(data: Product, isOwnerRating: Boolean) {
        this.ownerRating = isOwnerRating
        // The flag has its own flow, so changing only the flag also remaps the chart.
        ownerRatingFlag.value = isOwnerRating
        product.value = data
    }

    fun updatePageData(pageData: PageData) {
        this.pageData.value = pageData
    }

    fun updatePeriods(periods: RatingChartPeriods) {
        this.periodsState.value = periods
    }

    fun updateUiState(data: RatingType) {
        uiState.value = data
    }

    data class PageData(
        val hasNodeRating: Boolean,
        val noDataHint: String,
    )

    data class RatingType(
        val star: Int,
        val onlyDetailRating: Boolean,
        val commentType: Int?,
    ) {
        companion object {
            val USER = PlazaRatingType.USER
            val OWNER = PlazaRatingType.OWNER
        }
    }

    enum class PlazaRatingType { USER, OWNER }

    // The rating plaza: a product's ratings page by page, their summary, tags, search and order.
    private var plazaId = ""
    /**
     * Counts pages already loaded; each request asks for plazaPage + 1, so the first request is
     * page 1.
     */
    private var plazaPage = 0
    /**
     * Turns false once a page comes back empty; loadMore then does nothing until load resets it.
     */
    private var plazaMore = true
    private var plazaJob: Job? = null
    private val ratings = mutableListOf<NodeRating>()
    private var pages by mutableStateOf(listOf<RatingPlaza.Page>())
    val searchQuery = mutableStateOf("")
    val selectedSubRatingTag = mutableStateOf("总体")
    val selectedRatingType = mutableStateOf(PlazaRatingType.USER)
    val selectedOwnerDeviceId = mutableStateOf("0")
    val selectedTag = mutableStateOf<String?>(null)
    val latestOrder = mutableStateOf(false)
    var isSearchMode by mutableStateOf(false)
    var error by mutableStateOf<String?>(null)
    var isLoading by mutableStateOf(false)
    var isLoadingMore by mutableStateOf(false)
    var detailData by mutableStateOf<RatingPlaza?>(null)
    val showHotTab get() = ratings.isNotEmpty()
    val showLatestTab get() = ratings.isNotEmpty()

    fun load(productId: String, productTitle: String) {
        // Cancelling first keeps a late page of the previous product from being appended. The
        // cancelled job's finally skips the flag reset, so isLoadingMore is cleared here or the
        // loadMore below would return at once.
        plazaJob?.cancel()
        plazaJob = null
        isLoadingMore = false
        plazaId = productId
        plazaPage = 0
        plazaMore = true
        ratings.clear()
        pages = emptyList()
        isLoading = true
        loadMore()
    }

    fun hasMore() = plazaMore

    fun loadMore() {
        if (isLoadingMore || !plazaMore) return
        isLoadingMore = true
        plazaJob = viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) {
                    DataManager.getInstance().getNodeRatingList(plazaId, "7", null, 0, null, -1, plazaPage + 1)
                        .map(RxSchedulers.responseToData()).await()
                }.filterIsInstance<NodeRating>()
                plazaPage++
                plazaMore = page.isNotEmpty()
                ratings.addAll(page)
                // Each page is labelled with the sub-rating tag selected when it arrived.
                pages = pages + RatingPlaza.Page(selectedSubRatingTag.value, items(page))
                // The summary is rebuilt over every rating loaded so far, not only the new page.
                detailData = summary()
                error = null
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine ends as cancelled and is never shown
                // as an error.
                throw e
            } catch (e: Exception) {
                error = e.message ?: "加载失败"
            } finally {
                // After a cancel, the flags belong to the request that replaced this one, so they
                // are left alone.
                if (isActive) {
                    isLoading = false
                    isLoadingMore = false
                }
            }
        }
    }

    fun searchForKeyword(context: Context) {
        // A blank query only shows a toast; search mode merely switches the filter applied in
        // getCurrentResultData.
        if (searchQuery.value.isBlank()) {
            Toast.makeText(context, "请输入关键词", Toast.LENGTH_SHORT).show()
            return
        }
        isSearchMode = true
    }

    fun cancelSearch() {
        searchQuery.value = ""
        isSearchMode = false
    }

    fun getCurrentResultList(): List<RatingPlaza.Page> = pages

    /** The ratings loaded so far, as the type, search, tag and order pick and sort them. */
    fun getCurrentResultData(): RatingPlaza.PageItems? {
        if (ratings.isEmpty()) return null
        // USER keeps every rating; OWNER keeps only those with isOwner == 1.
        var list = ratings.filter { selectedRatingType.value == PlazaRatingType.USER || it.isOwner == 1 }
        if (isSearchMode) list = list.filter { it.message.orEmpty().contains(searchQuery.value.trim()) }
        // Tag lists are taken before the tag filter, so every tag left after type and search stays
        // offered while one is selected.
        val all = items(list)
        selectedTag.value?.let { tag -> list = list.filter { tagOf(it) == tag } }
        // Latest order sorts by lastUpdate descending, with a null time treated as 0 and placed
        // last; otherwise it sorts by star descending.
        list = if (latestOrder.value) list.sortedByDescending { it.lastUpdate ?: 0L } else list.sortedByDescending { it.star }
        return RatingPlaza.PageItems(all.totalList, all.tagList, list)
    }

    /**
     * The star value indexes ratingTexts; a star outside its range gets the empty tag.
     */
    private fun tagOf(rating: NodeRating) = RatingItem.ratingTexts.getOrElse(rating.star.toInt()) { "" }

    private fun items(list: List<NodeRating>): RatingPlaza.PageItems {
        // distinct keeps the first occurrence order, and the same list fills both totalList and
        // tagList.
        val tags = list.map(::tagOf).distinct()
        return RatingPlaza.PageItems(tags, tags, list)
    }

    private fun summary(): RatingPlaza {
        val n = ratings.size
        // Shares run from 5 stars down to 1. For stars 5, 5, 4, 1 this gives [0.5, 0.25, 0, 0,
        // 0.25]. Stars outside 1..5 count in n but in no share, and n == 0 gives all zeros instead
        // of dividing by zero.
        val layers = (5 downTo 1).map { s -> if (n == 0) 0f else ratings.count { it.star.toInt() == s } / n.toFloat() }
        return RatingPlaza(
            RatingPlaza.Data(
                RatingPlaza.Items(null, n, layers, n),
                ratings.count { !it.message.isNullOrEmpty() }.toLong(),
                null
            )
        )
    }
}

/** The rating plaza's data as ProductRatingScreen reads it. */
class RatingPlaza(val data: Data?) {
    /**
     * summary fills Data with a null promo and null ratingItemsCN.
     */
    class Data(val items: Items?, val entityCommentNum: Long?, val ratingItemsCN: List<String>?)
    class Items(val activity: Promo?, val total: Int?, val layerProgress: List<Float>?, val ratingNum: Int?)
    class Promo(val title: String?, val list: List<String>)
    class Page(val tag: String, val items: PageItems?)
    class PageItems(val totalList: List<String>?, val tagList: List<String>?, val list: List<NodeRating>?)
}
