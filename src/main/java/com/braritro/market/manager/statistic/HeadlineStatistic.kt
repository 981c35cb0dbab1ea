/*
 * Builds labelled analytics parameters from a Feed and logs headline events, but only for feeds
 * that came from one of two headline list endpoints. Click and reply events are logged directly.
 * Exposure events are handed to FeedCardStatisticHelper with 1000 ms and 5000 ms thresholds.
 * Detail-page reads are detected by polling the detail fragment's RecyclerView every 100 ms
 * through traceWithCheckValid. That method counts time only while the host activity is resumed and
 * a visibility check passes, then fires its callback once.
 */
package com.braritro.market.manager.statistic

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.braritro.market.extend.viewScope
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedReply
import com.braritro.market.model.HolderItem
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DateUtils2
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8
import com.braritro.market.widget.ActivityLifecycleAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object HeadlineStatistic {
    /**
     * Each call returns a new map of display labels. Recommend codes 3, 4 and 5 get their own
     * label and any other value falls back to a default one. An empty feedType also gets a
     * fallback label.
     */
    private fun buildStatisticParams(feed: Feed) = hashMapOf(
        "recommend" to when (feed.recommend) {
            3 -> "编辑精选"
            4 -> "今日值得看"
            5 -> "热推"
            else -> "普通头条"
        },
        "pyHeadline" to if (feed.isHeadlineCommentV8 > 0) "PY头条" else "非PY头条",
        "feedType" to feed.feedTypeName.orEmpty().ifEmpty { "其他" },
        "mainNode" to (feed.targetRow?.title ?: feed.tags.orEmpty().split(",").first().trim().replace("#", "")),
        "date" to formatDateline(feed.dateline?.times(1000) ?: 0),
        "pickType" to feed.pickType.orEmpty().ifEmpty { "0" },
        "infoHtml" to (feed.infoHtml.take(10).ifEmpty { feed.localFrom.orEmpty() }),
    )

    /**
     * Prefix match, so query strings or deeper paths after either endpoint still count; a null
     * fromApi is treated as empty and fails.
     */
    private fun isHeadlineApi(fromApi: String?) =
        fromApi.orEmpty().startsWith("/v6/main/indexV8") ||
                fromApi.orEmpty().startsWith("/v6/feed/relatedRecommendList")

    /**
     * Buckets the day count: 0 and 1 get fixed labels, 2 through 15 show the number (7 gives
     * "7天前"), and anything else, including negative values, gets the last label.
     */
    private fun formatDateline(dateline: Long) = DateUtils2.getDaysAgo(dateline).let {
        when (it) {
            0L -> "24小时内"
            1L -> "1天前"
            in 2..15 -> "${it}天前"
            else -> "更长时间"
        }
    }

    /**
     * Gated on the feed's own extraFromApi rather than a passed argument. Registers two long-view
     * traces on the same view, at 1000 ms and 5000 ms, each with a freshly built map.
     */
    fun report15MinExposure(viewRoot: View, data: Feed) {
        if (isHeadlineApi(data.extraFromApi)) {
            FeedCardStatisticHelper.traceCardLongTimeViewEvent(
                viewRoot,
                "headline_exposed",
                buildStatisticParams(data),
                1000L
            )

            FeedCardStatisticHelper.traceCardLongTimeViewEvent(
                viewRoot,
                "headline_read",
                buildStatisticParams(data),
                5000L
            )
        }
    }

    private fun isCommentCountVisible(
        fragment: FeedDetailFragmentV8,
        manager: LinearLayoutManager
    ): Boolean {
        // Works on a copy of items so the index search and later checks see one snapshot.
        val items = fragment.items.toList()
        val index = items.indexOfFirst {
            (it is HolderItem) && it.entityType == "COMMENT_COUNT"
        }
        // True while the first visible position is above the COMMENT_COUNT row, e.g. row at 4 and
        // first visible 2. A missing row or empty list gives false, and so does any exception from
        // the layout manager.
        return if (items.isNotEmpty() && index != -1) {
            runCatching {
                val firstVisibleIndex = manager.findFirstVisibleItemPosition()
                firstVisibleIndex < index
            }.getOrDefault(false)
        } else {
            false
        }
    }

    private fun reportDetailRead(feed: Feed) {
        StatisticHelper.getInstance().getTracker().logEvent(
            "headline_detail_read",
            buildStatisticParams(feed)
        )
    }

    private fun isReplyVisible(
        fragment: FeedDetailFragmentV8,
        manager: LinearLayoutManager
    ): Boolean {
        val items = fragment.items.toList()
        val index = items.indexOfFirst {
            (it is HolderItem) && it.entityType == "COMMENT_COUNT"
        }
        // True only once some FeedReply exists in the list and the last visible position is past
        // the COMMENT_COUNT row, e.g. row 4 with last visible 6.
        return runCatching {
            val firstReply = items.firstOrNull { it is FeedReply }
            firstReply != null && index != -1 &&
                    manager.findLastVisibleItemPosition() > index
        }.getOrDefault(false)
    }

    private fun reportReplyRead(feed: Feed) {
        StatisticHelper.getInstance().getTracker().logEvent(
            "headline_reply_read",
            buildStatisticParams(feed)
        )
    }

    /**
     * Like reportClick, this checks the caller-supplied fromApi instead of the feed's
     * extraFromApi.
     */
    fun reportUserReply(data: Feed, fromApi: String?) {
        if (isHeadlineApi(fromApi)) {
            StatisticHelper.getInstance().getTracker().logEvent(
                "headline_user_reply",
                buildStatisticParams(data)
            )
        }
    }

    fun reportClick(data: Feed, fromApi: String?) {
        if (isHeadlineApi(fromApi)) {
            StatisticHelper.getInstance().getTracker().logEvent(
                "headline_click",
                buildStatisticParams(data)
            )
        }
    }

    fun traceDetailVisibility(
        feedDetailFragmentV8: FeedDetailFragmentV8,
        data: Feed,
        fromApi: String?
    ) {
        if (isHeadlineApi(fromApi)) {
            val recycler = feedDetailFragmentV8.recyclerView
            val layoutManager = recycler.layoutManager
            // The checks need first and last visible positions from a LinearLayoutManager; with
            // any other manager no tracing starts.
            if (layoutManager is LinearLayoutManager) {
                // Starts two independent 5000 ms traces on the recycler's view scope; each reports
                // its event at most once for this call.
                traceWithCheckValid(
                    recycler,
                    isStatusValid = {
                        isCommentCountVisible(feedDetailFragmentV8, layoutManager)
                    },
                    onTraced = {
                        reportDetailRead(data)
                    },
                )
                traceWithCheckValid(
                    recycler,
                    isStatusValid = {
                        isReplyVisible(feedDetailFragmentV8, layoutManager)
                    },
                    onTraced = {
                        reportReplyRead(data)
                    }
                )
            }
        }
    }

    // Polls every 100 ms while the host activity is resumed and calls onTraced
    // once isStatusValid has held for the required time.
    fun traceWithCheckValid(
        viewRoot: View,
        exposedTimeMill: Long = 5000L,
        isStatusValid: () -> Boolean,
        onTraced: () -> Unit
    ) {
        // Without an Activity in the view's context no tracing starts and onTraced is never
        // called.
        val hostActivity = ContextUtils.findActivity(viewRoot.context) ?: return
        var traceTimeMill = exposedTimeMill
        var startTraceMill = System.currentTimeMillis()
        var isPaused = false
        val callbacks = object : ActivityLifecycleAdapter() {
            override fun onActivityPaused(activity: Activity) {
                if (activity === hostActivity) {
                    isPaused = true
                    // Each pause takes the time since the last resume or start off
                    // traceTimeMill.
                    traceTimeMill -= System.currentTimeMillis() - startTraceMill
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity === hostActivity) {
                    isPaused = false
                    startTraceMill = System.currentTimeMillis()
                }
            }
        }
        viewRoot.viewScope.launch {
            hostActivity.application.apply {
                try {
                    // Registered inside the coroutine and removed in finally, so the callbacks are
                    // dropped both after onTraced and when the scope is cancelled mid-delay.
                    registerActivityLifecycleCallbacks(callbacks)
                    var traceTime = 0L
                    val period = 100L
                    // Loop ends once isStatusValid has been true on exposedTimeMill / 100 ticks,
                    // e.g. 50 ticks for the 5000 ms default; ticks while paused or invalid add
                    // nothing.
                    while (traceTime < exposedTimeMill) {
                        if (!isPaused) {
                            delay(period)
                            // Valid ticks accumulate without needing to be consecutive; an invalid
                            // tick does not reset traceTime.
                            if (isStatusValid()) traceTime += period
                        } else delay(period)
                    }
                    // Runs once. If the condition never accumulates enough time, the loop keeps
                    // polling until the scope is cancelled.
                    onTraced()
                } finally {
                    unregisterActivityLifecycleCallbacks(callbacks)
                }
            }
        }
    }
}
