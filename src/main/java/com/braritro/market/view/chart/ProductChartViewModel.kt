/*
 * Loads the rating-period data for a product or topic and derives the chart series for the
 * selected day, week or month. If periods are passed in, state starts as Success and no request is
 * made. Otherwise it starts as Loading and init fetches them, ending in Success or Error.
 * chartData combines periods with periodType and recomputes whenever either changes. While no
 * subscriber remains it stops after 5 seconds and restarts from the current values on the next
 * subscription.
 */
package com.braritro.market.view.chart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import chartmapper.RatingChartMapper
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.util.RxSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import loadstate.ChartPeriodsWrapper

class ProductChartViewModel(
    id: String,
    owner: Boolean,
    type: String,
    initRatingChartPeriods: RatingChartPeriods?
) : ViewModel() {
    companion object {
        /**
         * 创建带参数的 Factory
         */
        fun createFactory(
            id: String,
            owner: Boolean,
            type: String,
            initRatingChartPeriods: RatingChartPeriods?
        ): ViewModelProvider.Factory {
            // ViewModelProvider cannot pass constructor arguments itself, so this initializer
            // supplies them when the provider first creates the instance.
            return viewModelFactory {
                initializer {
                    ProductChartViewModel(id, owner, type, initRatingChartPeriods)
                }
            }
        }
    }

    // 原始周期数据
    private val _periods = MutableStateFlow<ChartPeriodsWrapper<RatingChartPeriods>>(
        if (initRatingChartPeriods != null) {
            // Starting as Success means init skips the network request.
            ChartPeriodsWrapper.Success(data = initRatingChartPeriods)
        } else {
            ChartPeriodsWrapper.Loading
        }
    )
    val periods: StateFlow<ChartPeriodsWrapper<RatingChartPeriods>> = _periods.asStateFlow()

    // 当前选中的周期类型（日/周/月）
    private val _periodType = MutableStateFlow(PeriodType.WEEK)
    val periodType: StateFlow<PeriodType> = _periodType.asStateFlow()

    // 根据周期类型计算的图表数据（Flow 自动计算）
    val chartData: StateFlow<ChartData> = combine(
        _periods,
        _periodType
    ) { periodsData, type ->
        when (periodsData) {
            is ChartPeriodsWrapper.Success -> {
                // Picks the selected period's entry; the default WEEK reads data.week.
                val ratingChartPeriod = when (type) {
                    PeriodType.DAY -> periodsData.data.day
                    PeriodType.WEEK -> periodsData.data.week
                    PeriodType.MONTH -> periodsData.data.month
                }!!
                // The owner flag chooses the owner's chart over the general one, and a null chart
                // becomes an empty chart.
                val chart = if (owner) ratingChartPeriod.ownerRatingChart else ratingChartPeriod.ratingChart
                if (chart != null) {
                    RatingChartMapper.toChartData(chart)
                } else {
                    // The empty chart is also the initial value until the first combination runs.
                    RatingChartMapper.empty()
                }
            }
            is ChartPeriodsWrapper.Error -> RatingChartMapper.empty()
            is ChartPeriodsWrapper.Loading, ChartPeriodsWrapper.Idle -> RatingChartMapper.empty()
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = RatingChartMapper.empty()
    )

    init {
        // 如果没有初始数据，则加载网络数据
        if (initRatingChartPeriods == null) {
            // The request is converted to a suspending call by await; assigning a MutableStateFlow
            // value is thread-safe, so setting it from this coroutine is allowed.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // Only the exact string "topic" uses the topic endpoint; every other type goes
                    // to the product endpoint.
                    val periods = if (type == "topic") {
                        ApiManager.getApi().getTopicRatingPeriods(id)
                            .compose(RxSchedulers.ioToMain())
                            .await()
                    } else {
                        ApiManager.getApi().getProductRatingPeriods(id)
                            .compose(RxSchedulers.ioToMain())
                            .await()
                    }
                    _periods.value = ChartPeriodsWrapper.Success(periods)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // chartData maps Error to an empty chart, so the failure is visible only
                    // through periods.
                    _periods.value = ChartPeriodsWrapper.Error(e)
                }
            }
        }
    }

    fun setPeriodType(periodType: PeriodType) {
        // StateFlow ignores a value equal to the current one, so re-selecting the same period does
        // not recompute chartData.
        _periodType.value = periodType
    }
}
