/*
 * Tracks which adapter positions of a RecyclerView with a LinearLayoutManager are at least 70%
 * visible, and reports a range once it has settled. Scroll callbacks write the range into one
 * state flow and the idle flag into another; onFullVisibleRange debounces the range, pairs it with
 * the idle flag and calls the block only when both agree. The listener registers itself in init,
 * so constructing the controller is enough.
 */
package com.braritro.market.view.cardlist.component

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.IntRange
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce

class RecyclerViewItemFullVisibleController(
    private val recyclerView: RecyclerView,
) : RecyclerView.OnScrollListener() {

    /**
     * -1..-1 means no qualifying item; it is a one-element range, not an empty one.
     */
    private val visibleRange = MutableStateFlow(IntRange(-1, -1))
    private val isScrollIdle = MutableStateFlow(true)

    private val visibilityThreshold = 0.7f

    init {
        if (recyclerView.layoutManager is LinearLayoutManager) {
            recyclerView.addOnScrollListener(this)
        }
    }

    private fun isItemFullyVisible(
        itemView: View,
        parentViewTop: Int,
        parentViewBottom: Int
    ): Boolean {
        // Example: top -50, bottom 150, height 200 with parent top 0 gives 150 visible pixels,
        // ratio 0.75, so true.
        val top = itemView.top
        val bottom = itemView.bottom
        val height = itemView.height
        // Guards the division below against zero height.
        if (height <= 0) return false

        val visibleTop = max(top, parentViewTop)
        val visibleBottom = min(bottom, parentViewBottom)
        // An item wholly outside the padded area gives a negative span, clamped to 0.
        val visibleHeight = (visibleBottom - visibleTop).coerceAtLeast(0)
        val visibleRatio = visibleHeight.toFloat() / height
        return visibleRatio >= visibilityThreshold
    }

    private fun setVisibleRange(newRange: IntRange) {
        if (visibleRange.value == newRange) return
        visibleRange.value = newRange
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val isIdle = newState == RecyclerView.SCROLL_STATE_IDLE
        if (isScrollIdle.value != isIdle) {
            isScrollIdle.value = isIdle
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val childCount = layoutManager.childCount
        if (childCount <= 0) {
            setVisibleRange(IntRange(-1, -1))
            return
        }

        // Visibility is measured against the content area inside the padding.
        val parentViewTop = recyclerView.paddingTop
        val parentViewBottom = recyclerView.height - recyclerView.paddingBottom

        var minVisiblePos: Int? = null
        var maxVisiblePos: Int? = null

        for (i in 0 until childCount) {
            val childView = layoutManager.getChildAt(i) ?: continue
            if (isItemFullyVisible(childView, parentViewTop, parentViewBottom)) {
                // Children whose adapter position is NO_POSITION are left out of the range.
                val position = recyclerView.getChildAdapterPosition(childView)
                if (position != RecyclerView.NO_POSITION) {
                    if (minVisiblePos == null || position < minVisiblePos) {
                        minVisiblePos = position
                    }
                    if (maxVisiblePos == null || position > maxVisiblePos) {
                        maxVisiblePos = position
                    }
                }
            }
        }

        // Only the outermost qualifying positions are kept, so the range runs from the first to
        // the last passing item.
        if (minVisiblePos != null && maxVisiblePos != null) {
            setVisibleRange(minVisiblePos..maxVisiblePos)
        } else {
            setVisibleRange(IntRange(-1, -1))
        }
    }

    // Calls block once the visible range has stayed unchanged for 5 seconds while scrolling is idle.
    @OptIn(FlowPreview::class)
    suspend fun onFullVisibleRange(block: (IntRange) -> Unit) {
        // combine re-emits whenever the idle flag changes, so the block can also run when
        // scrolling stops on an unchanged range; comparing with the current value drops a
        // debounced range that has since been replaced.
        visibleRange.debounce(5.seconds)
            .combine(isScrollIdle) { range, isIdle -> range to isIdle }
            .collect { (range, isIdle) ->
                if (isIdle && range == visibleRange.value) block(range)
            }
    }
}
