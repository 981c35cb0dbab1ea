/*
 * Keeps the rating screen's topic, color and page in state flows, and loads the topic's rating
 * chart periods in the background whenever a topic is set. periodsStateFlow reports the load as
 * Loading, then Success with the result or Error with the exception.
 */
package com.braritro.market.view.node.topic.rating

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.RatingChartPeriods
import com.braritro.market.model.Topic
import com.braritro.market.util.RxSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import loadstate.ChartPeriodsWrapper

class TopicRatingViewModel : ViewModel() {

    private val color = MutableStateFlow<Int?>(null)
    fun getColorFlow() = color

    private val topic = MutableStateFlow<Topic?>(null)
    fun getTopicFlow() = topic

    private val page = MutableStateFlow(0)

    private val periodsState =
        MutableStateFlow<ChartPeriodsWrapper<RatingChartPeriods>>(ChartPeriodsWrapper.Idle)
    val periodsStateFlow = periodsState.asStateFlow()

    private fun preloadRatingChartPeriods(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // This is set inside the coroutine, so right after setTopic returns the previous
                // state may still show.
                periodsState.value = ChartPeriodsWrapper.Loading
                // await suspends this coroutine until the Rx request emits or fails. A failure
                // goes to the catch below.
                val periods = ApiManager.getInstance()
                    .getTopicRatingChartPeriods(id)
                    .map(RxSchedulers.unwrapData())
                    .await()
                periodsState.value = ChartPeriodsWrapper.Success(periods)
            } catch (e: Exception) {
                e.printStackTrace()
                periodsState.value = ChartPeriodsWrapper.Error(e)
            }
        }
    }

    fun setTopic(data: Topic) {
        topic.update { data }
        // A null id is sent as an empty string, so a load still starts.
        preloadRatingChartPeriods(data.id.orEmpty())
    }

    fun setColor(color: Int) {
        this.color.update { color }
    }

    fun setPage(page: Int) {
        this.page.update { page }
    }

}
