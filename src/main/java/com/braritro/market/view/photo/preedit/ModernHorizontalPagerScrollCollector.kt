/*
 * Turns pager snapshots of scroll flag, page and offset fraction into page-change callbacks. Each
 * snapshot first forwards the scroll flag, and while scrolling only the offset is stored. Once
 * idle, the first valid page is reported and the shared notified flag is set. After that, only a
 * different page with a near-zero offset is reported, and the live pager is checked again first.
 * The Ref holders belong to the caller, so this state lasts across emissions.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

@OptIn(ExperimentalFoundationApi::class)
internal class ModernHorizontalPagerScrollCollector<T>(
    private val onScrollStateChanged: ((Boolean) -> Unit)?,
    private val lastHandledPage: Ref.IntRef,
    private val pages: List<T>,
    private val notified: Ref.BooleanRef,
    private val onPageChanged: (T, Int) -> Unit,
    private val currentPageRef: Ref.IntRef,
    private val pagerState: PagerState,
    private val pageOffset: Ref.FloatRef,
) : FlowCollector<Triple<Boolean, Int, Float>> {
    override suspend fun emit(value: Triple<Boolean, Int, Float>) {
        handlePagerState(value)
    }

    // The first settled page is reported after 100 ms; later page changes after 50 ms,
    // and only if the pager is still idle by then.
    private suspend fun handlePagerState(triple: Triple<Boolean, Int, Float>) {
        val isScrollInProgress = triple.first
        val page = triple.second
        val offset = triple.third
        onScrollStateChanged?.invoke(isScrollInProgress)
        if (isScrollInProgress) {
            pageOffset.element = offset
            return
        }
        val isFastScrollMode = abs(offset) < 0.1f
        val shouldWait = page != lastHandledPage.element && page < pages.size && isFastScrollMode
        // Empty lists and out-of-range pages land here even before the first report, so the later
        // pages[page] lookup only runs with a valid index.
        if (notified.element || pages.isEmpty() || page >= pages.size) {
            if (shouldWait) {
                delay(50L)
                // The live pager is read again because a new scroll may start during the delay;
                // for example, an offset fraction of 0.05 passes and 0.3 does not.
                if (!pagerState.isScrollInProgress && abs(pagerState.currentPageOffsetFraction) < 0.1f) {
                    onPageChanged(pages[page], page)
                    lastHandledPage.element = page
                    currentPageRef.element = page
                }
            }
            pageOffset.element = offset
            return
        }
        delay(100L)
        val targetPage = page
        onPageChanged(pages[targetPage], targetPage)
        lastHandledPage.element = targetPage
        currentPageRef.element = targetPage
        notified.element = true
    }
}
