/*
 * Reports a feed card's statistic event once the card has stayed inside a restricted screen band
 * for enough cumulative time. traceCardLongTimeViewEvent registers a lifecycle callback that sets
 * a shared pause flag, then polls isCardExposed on each tick in the view's coroutine scope. When
 * the threshold is reached, it sends category and pairs to the tracker.
 */
package com.braritro.market.manager.statistic

import android.app.Activity
import android.graphics.Rect
import android.view.View
import com.braritro.market.extend.viewScope
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.DensityUtils
import com.braritro.market.widget.ActivityLifecycleAdapter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

object FeedCardStatisticHelper {
    /**
     * 卡片曝光条件
     * 除去顶部状态栏及其下 52dp、底部导航栏及其上 48dp 后，
     * 卡片在屏幕中的可见高度不少于自身高度的一半
     */
    private fun isCardExposed(view: View): Boolean {
        val rect = Rect()
        // A false result means no part of the view is on screen, so rect is only used when it
        // holds a real visible area.
        val visiblePart = view.getGlobalVisibleRect(rect)
        if (!visiblePart) return false
        val context = view.context
        val height = DensityUtils.getScreenHeight(context)
        val topRestrictedHeight = ContextUtils.getStatusBarHeight(context) + DensityUtils.dp(context, 52F)
        val bottomRestrictedHeight = ContextUtils.getNavigationBarHeight(context) + DensityUtils.dp(context, 48F)
        // Clips the visible part to the allowed band. For example, a band of 200..1750 and a rect
        // of 1600..2100 give 150px visible, so a 500px card, which needs 250, is not exposed.
        val top = max(rect.top, topRestrictedHeight)
        val bottom = min(rect.bottom, height - bottomRestrictedHeight)
        if (bottom <= top) return false
        val visibleHeight = bottom - top
        if (visibleHeight <= 0) return false
        return visibleHeight >= (view.height / 2)
    }

    /**
     * 跟踪卡片长时曝光
     *
     * 每 100 毫秒检查一次，Activity 处于前台且视图满足曝光条件时累计曝光时长，
     * 累计达到 [exposedTimeMill] 毫秒后统计此次曝光
     *
     * @param viewRoot 卡片根视图
     * @param category 统计类别
     * @param pairs 参数
     * @param exposedTimeMill 曝光时长 默认 5s
     */
    fun traceCardLongTimeViewEvent(
        viewRoot: View,
        category: String,
        pairs: Map<String, Any?>,
        exposedTimeMill: Long = 5000L
    ) {
        val context = ContextUtils.getActivity(viewRoot.context) ?: return
        var isPaused = false
        val lifecycleCallback = object : ActivityLifecycleAdapter() {
            override fun onActivityPaused(activity: Activity) {
                // Only the card's own Activity changes the flag, so pauses of other activities are
                // ignored.
                if (activity == context) isPaused = true
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity == context) isPaused = false
            }
        }
        viewRoot.viewScope().launch {
            try {
                context.application.registerActivityLifecycleCallbacks(lifecycleCallback)
                val unit = 100L
                var count = 0L
                // Time is added only for ticks that start with the card exposed, so exposure is
                // cumulative rather than continuous. If the threshold is never reached, the loop
                // runs until its scope is cancelled.
                while (count < exposedTimeMill) {
                    if (!isPaused && isCardExposed(viewRoot)) {
                        delay(unit)
                        count += unit
                    } else {
                        delay(unit)
                    }
                }
                // 统计
                StatisticHelper.tracker.trackEvent(
                    category,
                    pairs
                )
            } finally {
                // Runs on both completion and cancellation, so the callback does not outlive the
                // coroutine.
                context.application.unregisterActivityLifecycleCallbacks(lifecycleCallback)
            }
        }
    }
}
