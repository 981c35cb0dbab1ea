/*
 * Fetches the recommendation cards for one feed id, at most once per id for as long as the object
 * lives. The fetch runs on the IO dispatcher and suspends on the Rx call. Each card's Feed
 * entities are then rebuilt with localFrom set to the card title. The result is posted as a
 * RecommendCardsEvent on the default EventBus.
 */
package com.braritro.market.view.feed.tools

import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Feed
import com.braritro.market.util.RxSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

object FeedRecommendCardHelper {

    val intervalMillis = 2000L
    private val loadedFeedIds = mutableSetOf<String>()

    fun isIndexV8Url(fromApi: String?): Boolean {
        return (fromApi ?: "").startsWith("/v6/main/indexV8")
    }

    suspend fun loadRecommendDataAndPostToInsert(feedId: String) {
        // 每条动态的推荐卡片只加载一次
        if (loadedFeedIds.contains(feedId)) return
        // The id is recorded before the request, so if the request fails it is still not retried
        // for that id.
        loadedFeedIds.add(feedId)

        val data = withContext(Dispatchers.IO) {
            ApiManager.getInstance()
                .getRecommendCards(feedId)
                .map(RxSchedulers.responseMapper<List<Entity>>())
                .await()
        }

        // The !! throws if the mapped response is null.
        val fromCards = data!!.filterIsInstance<EntityCard>()
        fromCards.forEach { fromCard ->
            val fromTitle = fromCard.title
            val fromCardEntities = fromCard.entities
            if (fromCardEntities != null) {
                // Example: for a card titled T holding [Feed a, Topic b, Feed c], the result is
                // [a' with localFrom T, b, c' with localFrom T], in the same order.
                val newEntities = fromCardEntities.map { entity ->
                    if (entity is Feed) {
                        Feed.newBuilder(entity).localFrom(fromTitle).build()
                    } else {
                        entity
                    }
                }
                // The card's own list is refilled in place, so the posted cards carry the rebuilt
                // feeds. This requires that list to be mutable.
                fromCardEntities.clear()
                fromCardEntities.addAll(newEntities)
            }
        }

        val event = RecommendCardsEvent(
            feedId,
            data
        )
        EventBus.getDefault().post(event)
    }
}
