package com.braritro.market.view.rating

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.model.Product
import com.braritro.market.model.ServiceApp
import com.braritro.market.model.Topic
import com.braritro.market.util.ContextUtils

/**
 * A node that can be rated (a product, a topic or an app) as the rating cards show it: its page,
 * title, logo, average score out of 10 with the count of ratings, and whether the viewer may rate it.
 */
data class RatingNode(
    val id: String,
    val title: String,
    val subtitle: String,
    val imageUrl: String?,
    val score: Float,
    val count: Int,
    val unit: String,
    val label: String?,
    val state: RatingState,
    val target: Entity,
) {
    companion object {
        /** The nodes of a card's entities, or the bound node itself. */
        @JvmStatic
        fun fromData(data: Any?): List<RatingNode> = when (data) {
            is EntityCard -> data.entities.orEmpty().mapNotNull { from(it) }
            is Entity -> listOfNotNull(from(data))
            else -> emptyList()
        }

        @JvmStatic
        fun fromEntity(data: Any?): List<RatingNode> = fromData(data)

        private fun from(entity: Entity): RatingNode? {
            val (score, count, allowed) = when (entity) {
                is Product -> Triple(entity.starAverageScore, entity.starTotalCount, entity.allowRating != 0)
                is Topic -> Triple(com.braritro.market.util.ScoreFormatter.toFloat(entity.starAverageScore), entity.starTotalCount, entity.allowRate != 0)
                is ServiceApp -> Triple(0f, 0, true)
                else -> return null
            }
            val rated = (entity as? Product)?.ratingFeed != null
            val state = when {
                !allowed -> RatingState.UnRatable
                rated -> RatingState.Rated
                count == 0 -> RatingState.FirstRate
                else -> RatingState.Ratable
            }
            return RatingNode(entity.url ?: "", entity.title.orEmpty(), entity.subTitle.orEmpty(), entity.logo,
                score, count, "人评分", null, state, entity)
        }
    }
}

/** Opens the rating of a node: the composer of a rating of it, unless it can't be rated. */
object RatingActionHelper {
    @JvmStatic
    fun startAction(context: Context, target: Entity, state: RatingState) {
        if (state == RatingState.UnRatable) return
        val activity = ContextUtils.getActivity(context) ?: return
        ActionManager.startSubmitFeedActivity(activity, ratingConfig(target), ratingPart(target))
    }

    /** The composer's settings of a rating of the node: its logo and title, its rating items. */
    @JvmStatic
    fun ratingConfig(target: Entity): FeedUIConfig = FeedUIConfig.builder()
        .isRatingBarVisible(true)
        .isRatingLabelVisible(true)
        .relativeTitle(target.title)
        .relativeLogo(target.logo)
        .ratingItemInfoList((target as? Product)?.ratingItemInfoList ?: (target as? Topic)?.ratingItemInfoList ?: emptyList())
        .editTextHint("说说你的评价…")
        .build()

    /** The rating's part: a feed of type rating on the node (product, tag or apk). */
    @JvmStatic
    fun ratingPart(target: Entity): FeedMultiPart = FeedMultiPart.builder().type("rating")
        .targetType(when (target) {
            is Topic -> "tag"
            is ServiceApp -> "apk"
            else -> "product"
        })
        .targetId(target.id)
        .uploadDir("feed")
        .build()
}

/** A one-card-at-a-time fling for the rating cards' grids and rows: no decay, straight to the nearest card. */
@Composable
fun rememberGridSnapFlingBehavior(state: LazyGridState): FlingBehavior {
    val provider = remember(state) { SnapLayoutInfoProvider(state, SnapPosition.Start) }
    return rememberSnapFlingBehavior(remember(provider) { oneItem(provider) })
}

@Composable
fun rememberListSnapFlingBehavior(state: LazyListState): FlingBehavior {
    val provider = remember(state) { SnapLayoutInfoProvider(state, SnapPosition.Start) }
    return rememberSnapFlingBehavior(remember(provider) { oneItem(provider) })
}

private fun oneItem(provider: SnapLayoutInfoProvider) = object : SnapLayoutInfoProvider {
    override fun calculateApproachOffset(velocity: Float, decayOffset: Float): Float = 0f
    override fun calculateSnapOffset(velocity: Float): Float = provider.calculateSnapOffset(velocity)
}
