package com.braritro.market.view.node.topic

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.Topic
import com.braritro.market.view.feedv8.ratingv14.RatingItem
import com.braritro.market.view.rating.RatingActionHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The state of a topic's node page: the topic, and its rating row's state (the word of the
 * viewer's stars and the stars).
 */
class TopicVXViewModel : ViewModel() {
    /** The rating row: the word of the stars and the stars (0: not rated). */
    data class UiState(val ratingText: String = "点击评分", val ratingValue: Int = 0)

    var topic: Topic = Topic()
        private set

    private val state = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = state.asStateFlow()

    fun setTopic(topic: Topic) {
        this.topic = topic
    }

    /** The viewer picked stars: the row shows them, and the composer of the rating opens with them. */
    fun setRating(activity: Activity, rating: Int) {
        state.value = UiState(RatingItem.defaultStarDesc[rating] ?: "", rating)
        val part: FeedMultiPart = RatingActionHelper.ratingPart(topic).newBuilder().ratingScore1(rating).build()
        ActionManager.startSubmitFeedActivity(activity, RatingActionHelper.ratingConfig(topic), part)
    }

    /** The topic's rating page. */
    fun launchRating(activity: Activity) = ActionManagerCompat.openTopicRatingPage(activity, topic)
}
