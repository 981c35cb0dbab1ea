package com.braritro.market.view.node.topic.rating

import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.model.Topic
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** A topic's rating filter as its rating panel names it: stars (0 all), detailed scores only, comment type. */
data class TopicRatingFilter(
    val selectedStarCount: Int = 0,
    val isInteractRate: Boolean = false,
    val selectedCommentType: Int? = null,
)

/** The panel's filter, kept beside the view model's rating type that the list reads. */
private class FilterHolder : AutoCloseable {
    val filter = MutableStateFlow(TopicRatingFilter())
    override fun close() {}
}

private const val FILTER_KEY = "topic_rating_filter"

private val TopicRatingDetailViewModel.filterHolder: FilterHolder
    get() = getCloseable(FILTER_KEY) ?: FilterHolder().also { addCloseable(FILTER_KEY, it) }

val TopicRatingDetailViewModel.ratingFilterFlow: StateFlow<TopicRatingFilter> get() = filterHolder.filter

/** Sets the panel's filter, and the rating type that the list asks for. */
fun TopicRatingDetailViewModel.updateFilter(filter: TopicRatingFilter) {
    filterHolder.filter.value = filter
    setRatingType(TopicRatingDetailViewModel.RatingType(filter.selectedStarCount, filter.isInteractRate, filter.selectedCommentType))
}

val TopicRatingDetailViewModel.topicFlow: StateFlow<Topic?> get() = getTopicFlow()
val TopicRatingDetailViewModel.currentTopic: Topic? get() = getTopicValue()
val TopicRatingDetailViewModel.isOwnerRating: Boolean get() = ownerRating
val TopicRatingDetailViewModel.ratingTypeFlow: StateFlow<TopicRatingDetailViewModel.RatingType> get() = getRatingTypeFlow()
val TopicRatingDetailViewModel.chartDataFlow get() = chartData
val TopicRatingDetailViewModel.chartPeriodsFlow: StateFlow<RatingChartPeriods?> get() = periodsFlow
val TopicRatingDetailViewModel.pageStateFlow: StateFlow<TopicRatingDetailViewModel.PageData> get() = getPageDataFlow()

/** The hint shown in place of ratings (empty: none). */
val TopicRatingDetailViewModel.PageData.message: String get() = noDataHint

/** Whether ratings follow the panel. */
val TopicRatingDetailViewModel.PageData.hasMore: Boolean get() = hasNodeRating

val TopicRatingViewModel.colorFlow: StateFlow<Int?> get() = getColorFlow()
val TopicRatingViewModel.topicFlow: StateFlow<Topic?> get() = getTopicFlow()
