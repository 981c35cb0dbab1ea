package com.braritro.market.view.feedv8.statis

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.view.feed.reply.FeedDetailFragmentV8
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.ceil
import kotlin.math.floor

/** The share (0..1) of an article that one of its rows takes, from start to end. */
data class SectionProgress(val start: Float, val end: Float)

/** What of the article was on the screen (segments: from..to, shares of 0..1) at a time. */
data class ReadingSample(val segments: ClosedFloatingPointRange<Float>, val time: Long) {
    val timestamp: Long get() = time
}

/** The hundredths (0..100) of an article that a shown range covers. */
object ReadingSegments {
    @JvmStatic
    fun segmentsOf(range: ClosedFloatingPointRange<Float>): IntRange {
        if (range.isEmpty()) return IntRange.EMPTY
        val from = floor(range.start.coerceIn(0f, 1f) * 100).toInt()
        val to = ceil(range.endInclusive.coerceIn(0f, 1f) * 100).toInt()
        return from..to
    }
}

/**
 * What the detail list shows of the article: the share of the list's height that its rows take
 * (visibleRatio), the share of the article's rows that are on the screen (coverRatio) and the range
 * of the article that is shown (progress).
 */
object ReadingMetricsCalculator {
    data class Result(val visibleRatio: Float, val coverRatio: Float, val progress: ClosedFloatingPointRange<Float>)

    @JvmStatic
    fun calculate(recyclerView: RecyclerView, progressByIndex: Map<Int, SectionProgress>?): Result {
        val sections = progressByIndex.orEmpty()
        val manager = recyclerView.layoutManager as? LinearLayoutManager
        val height = recyclerView.height
        if (manager == null || height <= 0 || sections.isEmpty()) return Result(0f, 0f, 0f..0f)
        var shownHeight = 0
        var start = Float.MAX_VALUE
        var end = -1f
        var shownSections = 0
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val section = sections[recyclerView.getChildAdapterPosition(child)] ?: continue
            val top = child.top.coerceAtLeast(0)
            val bottom = child.bottom.coerceAtMost(height)
            if (bottom <= top || child.height <= 0) continue
            shownSections++
            shownHeight += bottom - top
            val size = section.end - section.start
            start = minOf(start, section.start + size * (top - child.top) / child.height)
            end = maxOf(end, section.start + size * (bottom - child.top) / child.height)
        }
        if (shownSections == 0) return Result(0f, 0f, 0f..0f)
        return Result(shownHeight.toFloat() / height, shownSections.toFloat() / sections.size, start..end)
    }
}

/**
 * The time spent reading a feed's page: counting while one of its pages (the detail, or an exempt
 * page opened from it) is resumed and the article is on the screen, until finish.
 */
class ReadingTracker {
    private var tracking = false
    private var visible = true
    private val resumedPages = linkedSetOf<String>()
    private var countingSince = 0L
    private var counted = 0L
    private var maxRatio = 0f
    private var lastEvent: ReadingTimeEvent? = null

    fun isTracking(): Boolean = tracking

    private fun counting(): Boolean = resumedPages.isNotEmpty() && visible

    private fun update(event: ReadingTimeEvent, change: () -> Unit) {
        val was = counting()
        change()
        val now = counting()
        val time = System.currentTimeMillis()
        if (!was && now) countingSince = time
        if (was && !now) counted += time - countingSince
        lastEvent = event
    }

    fun enterPage(page: String) {
        tracking = true
        update(ReadingTimeEvent.Start) { resumedPages += page }
    }

    fun resumePage(page: String) = update(ReadingTimeEvent.StartWithTouch) { resumedPages += page }

    fun pausePage(page: String) = update(ReadingTimeEvent.PauseWithoutTouch) { resumedPages -= page }

    fun exitPage(page: String) = update(ReadingTimeEvent.Pause) { resumedPages -= page }

    fun setVisible(isVisible: Boolean) {
        update(if (isVisible) ReadingTimeEvent.StartWithTouch else ReadingTimeEvent.PauseWithoutTouch) { visible = isVisible }
    }

    /** The farthest share of the page scrolled to, in hundredths of a percent (10000 for all of it). */
    fun setScrollRatio(ratio: Float) {
        maxRatio = maxOf(maxRatio, ratio.coerceIn(0f, 1f))
    }

    fun scrollRatio(): Int = (maxRatio * 10000).toInt()

    /** The time counted, in milliseconds. */
    fun browseTime(): Long = counted + if (counting()) System.currentTimeMillis() - countingSince else 0

    fun finish() {
        update(ReadingTimeEvent.Pause) { resumedPages.clear() }
        tracking = false
    }
}

/** The pages opened from a feed's detail that count as reading it (pictures, videos). */
object ExemptActivityRegistry {
    @JvmStatic
    fun activityClasses(): List<Class<*>> = listOfNotNull(
        runCatching { Class.forName("com.braritro.market.view.PhotoViewActivity") }.getOrNull(),
        com.braritro.market.view.base.BaseVideoActivity::class.java,
    )
}

/** Whether the feed's article is on the screen enough to count as being read (readingVisible). */
class ReadingStateViewModel : ViewModel() {
    val readingVisible = MutableStateFlow(false)
}

/** Tells the detail page whether its article counts as being read now. */
fun FeedDetailFragmentV8.setReadingVisible(visible: Boolean) {
    ViewModelProvider(this)[ReadingStateViewModel::class.java].readingVisible.value = visible
}

fun FeedDetailFragmentV8.readingVisible(): StateFlow<Boolean> = ViewModelProvider(this)[ReadingStateViewModel::class.java].readingVisible
