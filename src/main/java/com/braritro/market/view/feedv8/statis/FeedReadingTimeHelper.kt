/*
 * Measures how long and how far a user reads a feed detail page and saves the result as a
 * FeedProgress. startOnce waits until the fragment is resumed, then startCollectData registers
 * activity lifecycle callbacks that enter and exit pages on the tracker, plus a scroll listener
 * that samples reading progress. Samples are batched and flushed to ReadingProgress one second
 * after scrolling stops. When the host activity is destroyed, commitProgress flushes any pending
 * samples, stores browse time, scroll ratio and progress index through FeedReadingManager, and the
 * callbacks unregister themselves.
 */
package com.braritro.market.view.feedv8.statis

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.extend.asAppCompatActivity
import com.braritro.market.extend.requireAppCompatActivity
import com.braritro.market.manager.AppSettings
import com.braritro.market.model.Feed
import com.braritro.market.view.base.BaseVideoActivity
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8
import com.braritro.market.view.feedv8.ArticleModel
import com.braritro.market.view.feedv8.ArticleText
import com.braritro.market.widget.ActivityLifecycleAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.debounce
import kotlin.math.roundToInt

class FeedReadingTimeHelper(val fragment: FeedDetailFragmentV8) {

    private val tracker = ReadingTracker()
    private val readingProgress = ReadingProgress()
    /**
     * Assigned in startOnce before collection starts; commitProgress copies it, so it must not run
     * before startOnce has set it.
     */
    private lateinit var feedProgress: FeedProgress
    /**
     * Maps adapter position to the start and end fraction of the article text; stays null until
     * buildProgressMap is called and is passed as is to the metrics calculator.
     */
    private var progressByIndex: Map<Int, SectionProgress>? = null
    /**
     * The flush runnable currently posted on the main handler; shared by the scroll listener,
     * which reschedules it, and commitProgress, which runs it early.
     */
    private var scheduledTick: Runnable? = null

    /**
     * 进入一个 [activity]
     */
    private fun enterCountingActivity(activity: AppCompatActivity) {
        val pageStr = activity.javaClass.simpleName
        tracker.enterPage(pageStr)

        // The job is kept as a tag on the decor view, so a repeated enter on the same activity
        // cancels the earlier collector instead of running two.
        val oldTmp = activity.window.decorView.getTag(R.id.counting_job)
        if (oldTmp is Job) {
            oldTmp.cancel()
            activity.window.decorView.setTag(R.id.counting_job, null)
        }
        // For video activities, each play progress emission resumes the page; after 20 seconds
        // with no emission, debounce lets the last value through and the page is paused, so
        // counting stops when playback stalls.
        if (activity is BaseVideoActivity) {
            val job = activity.lifecycleScope.launchWhenResumed {
                activity.playProgressFlow()
                    .onEach {
                        tracker.resumePage(pageStr)
                    }
                    .debounce(20000L)
                    .collectLatest {
                        tracker.pausePage(pageStr)
                    }
            }
            activity.window.decorView.setTag(R.id.counting_job, job)
        }
    }

    /**
     * 退出一个 [activity]，该方法会在 Activity#onPause() 中调用。
     */
    private fun exitCountingActivity(activity: AppCompatActivity) {
        val pageStr = activity.javaClass.simpleName
        tracker.exitPage(pageStr)

        // Cancelling the job here stops the video flow from resuming the page after it has been
        // exited.
        val oldTmp = activity.window.decorView.getTag(R.id.counting_job)
        if (oldTmp is Job) {
            oldTmp.cancel()
            activity.window.decorView.setTag(R.id.counting_job, null)
        }
    }

    private fun commitProgress() {
        tracker.finish()
        // Running the pending flush first pushes the last samples into readingProgress before it
        // is queried; removing the callback keeps the same flush from running again later.
        this.scheduledTick?.let {
            it.run()
            ThemeManager.getMainThreadHandler().removeCallbacks(it)
            scheduledTick = null
        }

        // Both tracker values are divided by 100 and rounded, for example 12345 becomes 123.
        feedProgress = feedProgress.copy(
            scrollToVerticalRatio = (tracker.scrollRatio().toDouble() / 100).roundToInt(),
            browseTime = (tracker.browseTime().toDouble() / 100).roundToInt()
        )
        // The index handed back by the query is converted to Int and saved together with the
        // updated ratios.
        readingProgress.query { index ->
            applyProgressIndex(index.toInt())
        }
    }

    private fun applyProgressIndex(progressIndex: Int) {
        feedProgress = feedProgress.copy(progressIndex = progressIndex)
        FeedReadingManager.addProgress(feedProgress)
    }

    private fun setTrackerVisible(visible: Boolean) {
        tracker.setVisible(visible)
    }

    /**
     * Weights each item by length, text by character count, images by 50, anything else by 0.
     * Example with text 100, image 50, text 50 and startIndex 3: total 200, giving 3 → 0.0–0.5, 4
     * → 0.5–0.75, 5 → 0.75–1.0. Zero-length items get no entry, so a list with no text or images
     * yields an empty map.
     */
    fun buildProgressMap(articleModels: List<ArticleModel>, startIndex: Int) {
        val map = hashMapOf<Int, SectionProgress>()
        val lengthList = articleModels.map {
            when (it.getType()) {
                ArticleModel.Type.Text -> (it as ArticleText).text.length
                ArticleModel.Type.Image -> 50
                else -> 0
            }
        }
        val totalLength = lengthList.sum().toFloat()
        var currentSum = 0
        lengthList.forEachIndexed { index, length ->
            if (length > 0) {
                val start = currentSum / totalLength
                currentSum += length
                val end = currentSum / totalLength
                map[index + startIndex] = SectionProgress(start, end)
            }
        }
        this.progressByIndex = map
    }

    fun startOnce(feed: Feed) {
        if (!AppSettings.getInstance().isReadingStatisticsEnabled()) return

        if (tracker.isTracking()) return // 上一次计时仍然没结束

        // Set before the coroutine; tracking is checked again inside it because it may have
        // started while the fragment was waiting to resume.
        feedProgress = FeedProgress.fromFeed(feed)

        fragment.lifecycleScope.launchWhenResumed {
            if (tracker.isTracking()) return@launchWhenResumed // 上一次计时仍然没结束
            startCollectData()
        }
    }

    private fun startCollectData() {
        val hostActivity = fragment.requireAppCompatActivity()
        enterCountingActivity(hostActivity)

        hostActivity.application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {

            // Holds other activities currently shown over the host. An exempt activity opened
            // straight over the host keeps counting under its own page name; one opened while this
            // list is non-empty is only added to it.
            private val visibleActivities = arrayListOf<Activity>()

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                if (activity === hostActivity) {
                    enterCountingActivity(hostActivity)
                    return
                } else {
                    if (ExemptActivityRegistry.activityClasses().any { it.isAssignableFrom(activity.javaClass) }) {
                        if (visibleActivities.isEmpty()) {
                            enterCountingActivity(activity.asAppCompatActivity())
                            return
                        }
                    } else {
                        visibleActivities.add(activity)
                        return
                    }
                }
                visibleActivities.add(activity)
            }

            // Removing stopped activities lets a later exempt activity count again once nothing
            // else covers the host.
            override fun onActivityStopped(activity: Activity) {
                super.onActivityStopped(activity)

                if (visibleActivities.contains(activity)) {
                    visibleActivities.remove(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                super.onActivityPaused(activity)

                // Mirrors onActivityResumed: the host, or an exempt activity with nothing else
                // recorded, exits its page; others are added once if absent.
                if (activity === hostActivity) {
                    exitCountingActivity(hostActivity)
                    return
                } else {
                    if (ExemptActivityRegistry.activityClasses().any { it.isAssignableFrom(activity.javaClass) }) {
                        if (visibleActivities.isEmpty()) {
                            exitCountingActivity(activity.asAppCompatActivity())
                            return
                        }
                    } else {
                        if (!visibleActivities.contains(activity)) visibleActivities.add(activity)
                        return
                    }
                }
                if (!visibleActivities.contains(activity)) visibleActivities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)

                // Only the host's destruction ends collection: the list is cleared, progress
                // committed, and these callbacks removed so they fire no more.
                if (activity === hostActivity) {
                    visibleActivities.clear()
                    commitProgress()
                    hostActivity
                        .application
                        .unregisterActivityLifecycleCallbacks(this)
                }
            }
        })

        fragment.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private val samples = arrayListOf<ReadingSample>()

            private val flushRunnable = Runnable { flushSamples() }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                tick()
            }

            private fun flushSamples() {
                if (samples.isNotEmpty()) {
                    // Appends a copy of the last sample stamped with the flush time, so the final
                    // position counts as held until scrolling settled.
                    samples.add(samples.last().copy(time = System.currentTimeMillis()))
                    readingProgress.addRecords(samples.toList())
                    samples.clear()
                }
                scheduledTick = null
            }

            private fun tick() {
                // Cancelling the pending flush on every scroll event means samples are flushed
                // only 1000 ms after the last one.
                this@FeedReadingTimeHelper.scheduledTick?.let {
                    ThemeManager.getMainThreadHandler().removeCallbacks(it)
                    this@FeedReadingTimeHelper.scheduledTick = null
                }
                val result = ReadingMetricsCalculator
                    .calculate(fragment.recyclerView, progressByIndex)

                val currentTimeMillis = System.currentTimeMillis()
                // Visible when more than 30% is visible or cover exceeds half; for example
                // visibleRatio 0.2 with coverRatio 0.6 still counts as visible.
                val visible = result.visibleRatio > 0.3f || result.coverRatio > 0.5
                setTrackerVisible(visible)
                fragment.setReadingVisible(visible)
                samples.add(ReadingSample(result.progress, currentTimeMillis))
                // 这里不管是否可见都写一条数据

                // 滑动停止之后继续记录
                ThemeManager.getMainThreadHandler().postDelayed(flushRunnable, 1000)
                // Recorded so commitProgress can run this flush immediately if the host is
                // destroyed before the delay passes.
                this@FeedReadingTimeHelper.scheduledTick = flushRunnable
            }
        })
    }
}
