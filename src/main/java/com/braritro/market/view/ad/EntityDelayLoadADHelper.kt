/*
 * Keeps an ad card out of a feed list until the user scrolls close enough to it, then requests the
 * ad and puts the card back once it arrives. delayLoadAdCard marks a card as delayed and attaches
 * a scroll listener. On each downward scroll, checkAdVisible weighs the items between the last
 * visible row and the card. Once that weight drops below the configured threshold, loadAdWithRule
 * removes the card from the list, loads the ad in a coroutine and reinserts the card between its
 * old neighbours. delayedCards decides whether a check may still load a card, and loadingCards
 * tracks requests in flight.
 */
package com.braritro.market.view.ad

import android.os.Parcelable
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.extend.onInstanceAndFilter
import com.braritro.market.extend.onInstanceCollect
import com.braritro.market.extend.toDebugString
import com.braritro.market.log.LogManager
import com.braritro.market.manager.AppSettings
import com.braritro.market.model.Entity
import com.braritro.market.model.EntityCard
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedReply
import com.braritro.market.model.HolderItem
import com.braritro.market.util.AdTemplates
import com.braritro.market.util.AppLogger
import com.braritro.market.view.ad.scope.AdJobCanceller
import com.braritro.market.view.ad.scope.AdStatusFail
import com.braritro.market.view.ad.scope.AdStatusLoaded
import com.braritro.market.view.ad.scope.ScopeAdManager
import com.braritro.market.viewholder.FeedCardHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil

class EntityDelayLoadADHelper(
    private val entityAdHelper: EntityAdHelper,
    private val scope: LifecycleCoroutineScope,
    private val adManager: ScopeAdManager,
    val extraData: Map<String, String>?
) {

    /**
     * Read once when the helper is built, so later settings changes do not reach an existing
     * helper.
     */
    private val loadThreshold = AppSettings.get().adLoadThreshold

    /**
     * A card is loaded by checkAdVisible only while it is in this list, so removing it here
     * cancels a pending load.
     */
    private val delayedCards = mutableListOf<Entity>()

    /**
     * Holds cards whose request is in flight; each is removed when the request reports failure or
     * a loaded result.
     */
    val loadingCards = mutableSetOf<Entity>()

    /**
     * A card is registered at most once while it stays in delayedCards, so repeated calls for the
     * same card add no extra listeners.
     */
    fun delayLoadAdCard(
        adCard: Entity,
        dataList: MutableList<Parcelable>,
        recyclerView: RecyclerView
    ) {
        if (dataList.indexOf(adCard) < 0) return
        // 定位到了一个广告，但是尚未开始延迟加载
        if (!delayedCards.contains(adCard)) {
            // 拿出来给到要延迟加载的 list 里  这里我们会根据广告在 recyclerview 中的位置，去触发加载
            delayedCards += adCard
            val onScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    // 滚动之后，我们去算一下当前显示的最后一个到广告之间的权重，低于阈值就开始加载
                    // 不是 LinearLayoutManager 的时候（比如瀑布流）我们暂时不做处理
                    val self = this
                    // Posting runs the check after the current layout pass, so the layout manager
                    // reports positions that include this scroll.
                    rv.post {
                        checkAdVisible(dataList, adCard, recyclerView, this@EntityDelayLoadADHelper, dy) {
                            rv.removeOnScrollListener(self)
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(onScrollListener)
            // An immediate check with dy 1 counts as a downward scroll, so a card already near the
            // viewport can load without waiting for the user to scroll.
            recyclerView.post {
                checkAdVisible(dataList, adCard, recyclerView, this, 1) {
                    recyclerView.removeOnScrollListener(onScrollListener)
                }
            }
        }
    }

    /**
     * Later checks for this card still remove their listener once it is in range, but they no
     * longer load it.
     */
    fun cancelDelayLoad(adCard: Entity) {
        if (adCard in delayedCards) {
            delayedCards.remove(adCard)
        }
    }

    /**
     * The card's list index is compared against the indices of its neighbours, so the list must
     * still hold the card when this is called.
     */
    fun loadAdWithRule(adCard: Entity, dataList: MutableList<Parcelable>) {
        // 当前item的下标
        val curDataIndex = dataList.indexOf(adCard)
        if (curDataIndex < 0) return

        val adInfo = entityAdHelper.getAdInfo(adCard) ?: return

        // Only the two direct neighbours are checked; for a card at index 5 these are 4 and 6.
        val range = (curDataIndex - 1..curDataIndex + 1).filter {
            it != curDataIndex
        }
        if (range.any { position ->
                val item = dataList.getOrNull(position)
                item is EntityCard && AdTemplates.sponsorTemplates.contains(item.entityTemplate)
            }) {
            // 如果相邻一个节点是广告，那么我们相应修复
            LogManager.logger().debug("try fix consistent ad cards")
            LogManager.logger().debug("current index :$curDataIndex")
            LogManager.logger().debug("data list is ${dataList.map { if (it is Entity) it.toDebugString() else null }.toList()}")
            // An ad next to a sponsor card is dropped from the list and not loaded, so two ads
            // never sit side by side.
            dataList.removeAt(curDataIndex)
            return
        }

        val adStatus = adManager.getAdStatus(adInfo)

        AppLogger.info("广告流：靠近触发加载，当前状态 " + adStatus::class.java.simpleName)
        if (adStatus is AdStatusLoaded) {
            // 已有数据，判断数据是否是实时
            val timeOutLimit =
                System.currentTimeMillis() - AppSettings.get().adTimeoutSeconds * 1000
            // With adTimeoutSeconds 300, an ad loaded within the last 300,000 ms is reused and the
            // card stays where it is.
            if (adStatus.loadTimeMill >= timeOutLimit) {
                AppLogger.info("广告流：上一个已经加载，并且在时间阈值内，可以继续使用")
                return
            } else {
                AppLogger.info("广告流：上一个虽然已经加载，但超过实时加载的阈值，我们重新加载新的")
                // The stale entry is replaced by a copy flagged forceReload, and any entry already
                // under that key is removed first, so the next loadAd call requests fresh content.
                val forceAdKey = adInfo.copy(forceReload = true)
                adManager.remove(forceAdKey)
                adManager.replaceKey(adInfo, forceAdKey)
            }
        }

        // 记录下相邻的两个节点
        val preAdCard = dataList.getOrNull(curDataIndex - 1)
        val nextAdCard = dataList.getOrNull(curDataIndex + 1)

        // 进行一次广告的异步请求，请求之前先把卡片从列表中移除，加载成功后再插回来
        dataList.removeAt(curDataIndex)
        // The card is now in neither the list nor delayedCards; only this set records that it is
        // pending.
        loadingCards += adCard
        // Passing a new Job makes it the parent of this coroutine in place of the scope's own job.
        scope.launch(Job()) {
            adManager.loadAd(adInfo, 3000L, extraData).onInstanceAndFilter(
                AdStatusFail::class.java
            ) {
                // 广告失败
                loadingCards.remove(adCard)
                this.coroutineContext[Job]?.run {
                    AdJobCanceller.cancel(this)
                }
            }.onInstanceCollect(AdStatusLoaded::class.java) {
                // List changes happen on the main thread, where the RecyclerView also reads the
                // list.
                withContext(Dispatchers.Main.immediate) {
                    loadingCards.remove(adCard)
                    // 如果广告卡片已经在列表里了，那么我们不再插入
                    if (dataList.indexOf(adCard) >= 0) {
                        // The card is already back in the list, so it is not inserted a second
                        // time and the load job is cancelled.
                        this.coroutineContext[Job]?.run {
                            AdJobCanceller.cancel(this)
                        }
                        return@withContext
                    }
                    // 数据强校验，需要是之前相邻的两个节点之间才行
                    var preIndex = generateSequence(0) { it + 1 }.take(dataList.size).find {
                        dataList.getOrNull(it - 1) == preAdCard
                                && dataList.getOrNull(it) == nextAdCard
                    }?.takeIf { it >= 0 } ?: -1
                    // 两者之间没有找到的时候，我们最后再找一次，看看前一个 or 下一个位置，找到一个，插进来
                    if (preIndex < 0) {
                        // Fallback: if the previous neighbour is now at index 5, the card goes to
                        // index 6.
                        preAdCard?.let {
                            val indexOfPreAd = dataList.indexOf(it)
                            if (indexOfPreAd >= 0) {
                                // 插到他下面
                                preIndex = indexOfPreAd + 1
                            }
                        }
                    }
                    // Last fallback, placing the card just above its old next neighbour; if
                    // neither neighbour remains, the card is not inserted.
                    if (preIndex < 0) {
                        nextAdCard?.let {
                            val indexOfNextAd = dataList.indexOf(it)
                            if (indexOfNextAd >= 0) {
                                // 插到他上面
                                preIndex = indexOfNextAd
                            }
                        }
                    }

                    if (preIndex >= 0) {
                        // These are the items that would sit directly above and below the card
                        // after insertion at preIndex.
                        val realRange = (preIndex - 1)..preIndex
                        if (realRange.any { position ->
                                val item = dataList.getOrNull(position)
                                item is EntityCard && AdTemplates.sponsorTemplates.contains(
                                    item.entityTemplate
                                )
                            }) {
                            // 如果相邻一个节点是广告，那么我们不再插入
                            LogManager.logger().debug("try fix consistent ad cards recheck")
                            LogManager.logger().debug("current index :$curDataIndex")
                            LogManager.logger()
                                .debug("data list is ${dataList.map { if (it is Entity) it.toDebugString() else null }.toList()}")
                            return@withContext
                        }
                        dataList.add(preIndex, adCard)
                        if (preIndex >= 1) {
                            val recheckPreAdCardIndex = preIndex - 1
                            val recheckPreAdCard = dataList[recheckPreAdCardIndex]
                            dataList[recheckPreAdCardIndex] = recheckPreAdCard
                        }
                    }
                }
            }

        }
    }


    /**
     * Gives a feed weight 3, plus 3 if it has pictures and 1 if it is compact, so weights range
     * from 3 to 7.
     */
    private fun getFeedWeight(feed: Feed): Int {
        var weight = 3
        if (!feed.pic.isNullOrEmpty()) {
            weight += 3
        }
        if (feed.message.isNotEmpty()) {
        }
        if (FeedCardHelper.isCompact(feed)) {
            weight += 1
        }
        return weight
    }

    private fun getFeedReplyWeight(feedReply: FeedReply): Int {
        var weight = 2
        if (!feedReply.pic.isNullOrEmpty()) {
            weight += 3
        }
        if (feedReply.replyRows.size > 0) {
            // Each two reply rows add one unit, rounded up; for example, 5 rows add 3, giving 5
            // without pictures.
            val lines = ceil(feedReply.replyRows.size / 2f).toInt()
            weight += lines
        }
        return weight
    }

    /**
     * FeedReply is matched before Feed, so an item that is both gets the reply weighting.
     */
    private fun getItemWeight(item: Parcelable): Int {
        return when (item) {
            is FeedReply -> {
                getFeedReplyWeight(item)
            }
            is Feed -> {
                getFeedWeight(item)
            }
            is HolderItem -> {
                1
            }
            is EntityCard -> {
                // A card with a null entity list counts as empty and weighs 1.
                if (item.entities.orEmpty().size > 2) {
                    3
                } else {
                    1
                }
            }
            else -> {
                1
            }
        }
    }

    private fun List<Parcelable>.totalWeight(): Int {
        return this.map { getItemWeight(it) }.sum()
    }

    companion object {

        /**
         * Only cards fewer than this many positions below the last visible row are weighed.
         */
        const val preloadRange = 8

        fun isLinearLayout(recyclerView: RecyclerView): Boolean {
            return recyclerView.layoutManager is LinearLayoutManager
        }

        /**
         * Treats data list indices as adapter positions. The listener is removed either when the
         * card leaves the list or when its weight check passes.
         */
        private fun checkAdVisible(
            dataList: MutableList<Parcelable>,
            adCard: Entity,
            recyclerView: RecyclerView,
            helper: EntityDelayLoadADHelper,
            dy: Int,
            removeScrollListener: () -> Unit
        ) {
            val index = dataList.indexOf(adCard)
            if (index < 0) {
                removeScrollListener()
                return
            }
            val lm = recyclerView.layoutManager ?: return
            // Without a LinearLayoutManager both lookups give no position, so lastVisibleIndex
            // ends at -1 and the range check never passes.
            val lastFullyVisibleIndex =
                ((lm as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition()
                    ?: RecyclerView.NO_POSITION)
            // When no row is fully visible, the row before the last partly visible one is used as
            // the reference.
            val lastVisibleIndex = if (lastFullyVisibleIndex == RecyclerView.NO_POSITION) {
                ((lm as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0) - 1
            } else {
                lastFullyVisibleIndex
            }
            // For example, with lastVisibleIndex 10 and the card at index 14, the check goes on,
            // and items 11 through 13 are weighed.
            if (dy > 0 && lastVisibleIndex > 0 && index > lastVisibleIndex && index < lastVisibleIndex + preloadRange) {
                // 页面广告，上面每个元素的权重
                var startIndex = lastVisibleIndex + 1
                // subList excludes the card itself, so only the items between the viewport and the
                // ad count.
                var beforeWeight = helper.run { dataList.subList(startIndex, index).totalWeight() }
                val holder = recyclerView.findViewHolderForAdapterPosition(startIndex)
                val holderView = holder?.itemView
                if (holderView != null && holderView.isAttachedToWindow && holderView.isLaidOut) {
                    // Part of the first item's height already shown above the list's bottom edge,
                    // clamped to 0..1 and taken off its weight: top 200px above the list's bottom,
                    // height 400, weight 6 gives 0.5 × 6 = 3.
                    val percent = if (holderView.height > 0) {
                        ((recyclerView.height - holderView.top) / holderView.height.toFloat())
                    } else 0.0f
                    val firstViewWeight = percent.coerceIn(0.0f, 1.0f) * helper.getItemWeight(
                        dataList[startIndex]
                    )
                    // toInt truncates the partial weight, so 2.7 takes only 2 off the total.
                    val exactBeforeWeight = beforeWeight - firstViewWeight.toInt()
                    beforeWeight = exactBeforeWeight
                }

                // Until the weight falls below the threshold, the listener stays and each later
                // downward scroll checks again.
                if (beforeWeight < helper.loadThreshold) {
                    // 我们尝试去加载广告吧
                    if (helper.delayedCards.contains(adCard)) {
                        helper.loadAdWithRule(adCard, dataList)
                        helper.delayedCards.remove(adCard)
                    }
                    // 不再需要这里的滚动逻辑了
                    removeScrollListener()
                }
            }
        }
    }
}
