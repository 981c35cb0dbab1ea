package com.braritro.market.view.product.rating

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.model.Product
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.view.chart.ChartData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import chartmapper.RatingChartMapper

class ProductRatingDetailViewModel : ViewModel() {
    private val product = MutableStateFlow<Product?>(null)
    private var ownerRating: Boolean = false

    private val pageData = MutableStateFlow(PageData(hasNodeRating = false, noDataHint = ""))
    val pageDataFlow: MutableStateFlow<PageData> get() = pageData

    private val periodsState = MutableStateFlow<RatingChartPeriods?>(null)
    val periods: StateFlow<RatingChartPeriods?> = periodsState.asStateFlow()

    private val uiState = MutableStateFlow(RatingType(0, false, null))
    val uiStateFlow: MutableStateFlow<RatingType> get() = uiState

    /**
     * The flag is read at mapping time, so it must be set before the product value changes.
     */
    private val chartFlow = product
        .map { p ->
            val chart = if (isOwnerRating) p?.ownerRatingChart else p?.ratingChart
            // A null product or missing chart maps to empty chart data.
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
        // Must be set before the product is emitted so the chart mapping sees the new flag.
        this.ownerRating = isOwnerRating
        // StateFlow skips values equal to the current one, so changing only the flag does not
        // remap the chart.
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
    )
}
