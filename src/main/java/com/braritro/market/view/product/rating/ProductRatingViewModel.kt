/*
 * Holds a product, a colour, a page index and the rating chart periods as state flows. Setting a
 * product also starts loading its chart periods in viewModelScope, and chartPeriods moves from
 * Idle to Loading and then to Success or Error. A newer product cancels the earlier load.
 */
package com.braritro.market.view.product.rating

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Product
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.util.RxSchedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ensureActive
import loadstate.ChartPeriodsWrapper

class ProductRatingViewModel : ViewModel() {

    val color = MutableStateFlow<Int?>(null)
    val product = MutableStateFlow<Product?>(null)
    val page = MutableStateFlow(0)

    private val chartPeriodsState =
        MutableStateFlow<ChartPeriodsWrapper<RatingChartPeriods>>(ChartPeriodsWrapper.Idle)
    val chartPeriods = chartPeriodsState.asStateFlow()
    private var chartPeriodsJob: Job? = null

    fun updateProduct(product: Product) {
        this.product.update { product }
        // Every product update starts a fresh load. Earlier loads are cancelled, so only the
        // latest one sets the state.
        preloadRatingChartPeriods(product.id ?: "")
    }

    fun updateColor(color: Int) {
        this.color.update { color }
    }

    fun updatePage(page: Int) {
        this.page.update { page }
    }

    private fun preloadRatingChartPeriods(id: String) {
        chartPeriodsJob?.cancel()
        chartPeriodsJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                chartPeriodsState.value = ChartPeriodsWrapper.Loading
                val result = ApiManager.getInstance()
                    .getRatingChartPeriods(id)
                    .map(RxSchedulers.responseToData())
                    .await()
                // ensureActive after the await stops a job that was cancelled while waiting from
                // writing Success over a newer load's state.
                ensureActive()
                chartPeriodsState.value = ChartPeriodsWrapper.Success(result)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                chartPeriodsState.value = ChartPeriodsWrapper.Error(e)
            }
        }
    }

}
