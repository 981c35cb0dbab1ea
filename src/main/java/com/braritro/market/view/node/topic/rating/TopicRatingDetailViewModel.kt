/*
 * Holds the rating detail screen's state in state flows that their setters replace whole: topic,
 * page data, rating type and chart periods. Chart data is mapped from the topic, and updateTopic
 * stores the owner flag alongside it.
 */
package com.braritro.market.view.node.topic.rating

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chartmapper.RatingChartMapper
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.model.Topic
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class TopicRatingDetailViewModel : ViewModel() {

    /**
     * This is not a flow, so collectors are not told when it changes. It changes only through
     * updateTopic.
     */
    private var _ownerRating: Boolean = false

    val ownerRating get() = _ownerRating

    data class PageData(
        val hasNodeRating: Boolean,
        val noDataHint: String
    )

    data class RatingType(
        val star: Int,
        val onlyDetailRating: Boolean,
        val commentType: Int?
    )

    private val ratingType = MutableStateFlow(RatingType(0, false, null))
    private val topic = MutableStateFlow<Topic?>(null)
    private val pageData = MutableStateFlow(PageData(false, ""))

    val chartData = topic
        .map {
            // A null topic, a topic without ratingChart, or a null mapper result each give
            // RatingChartMapper.empty().
            val chart = it?.ratingChart ?: return@map RatingChartMapper.empty()
            RatingChartMapper.fromRatingChart(chart) ?: RatingChartMapper.empty()
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = RatingChartMapper.empty()
        )

    private val periods = MutableStateFlow<RatingChartPeriods?>(null)
    val periodsFlow = periods.asStateFlow()

    /**
     * Returns the mutable flow itself, unlike periodsFlow, so callers can also write to it.
     */
    fun getTopicFlow() = topic

    fun getTopicValue() = topic.value

    fun getPageDataFlow() = pageData

    fun getRatingTypeFlow() = ratingType

    fun updateTopic(data: Topic, ownerRating: Boolean) {
        // The flag is set before the topic emits, so collectors that react to the new topic read
        // the matching ownerRating.
        _ownerRating = ownerRating
        topic.update { data }
    }

    fun setPageData(pageData: PageData) {
        this.pageData.update { pageData }
    }

    fun setPeriods(periods: RatingChartPeriods) {
        this.periods.update { periods }
    }

    fun setRatingType(type: RatingType) {
        ratingType.update { type }
    }

}
