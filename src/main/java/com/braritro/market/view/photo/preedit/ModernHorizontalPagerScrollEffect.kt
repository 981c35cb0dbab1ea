/*
 * Watches a pager and reports settled page changes through a collector that holds the timing
 * logic. The Ref holders are created once per call and shared with the collector, so its state
 * lasts for the whole collection. The collection keeps suspending until the calling coroutine is
 * cancelled.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun <T> CoroutineScope.observeModernHorizontalPagerScroll(
    pagerState: PagerState,
    onScrollStateChanged: ((Boolean) -> Unit)?,
    dataList: List<T>,
    onPageChanged: (T, Int) -> Unit,
) {
    val currentPageRef = Ref.IntRef().apply { element = pagerState.currentPage }
    // -1 is never a page index, so any settled page differs from it.
    val lastHandledPage = Ref.IntRef().apply { element = -1 }
    val notified = Ref.BooleanRef()
    val pageOffset = Ref.FloatRef()
    // A new triple is emitted only when the scroll flag, page or offset fraction changes, because
    // snapshotFlow skips equal consecutive values.
    snapshotFlow {
        Triple(
            pagerState.isScrollInProgress,
            pagerState.currentPage,
            pagerState.currentPageOffsetFraction,
        )
    }
        .collect(
            ModernHorizontalPagerScrollCollector(
                onScrollStateChanged = onScrollStateChanged,
                lastHandledPage = lastHandledPage,
                pages = dataList,
                notified = notified,
                onPageChanged = onPageChanged,
                currentPageRef = currentPageRef,
                pagerState = pagerState,
                pageOffset = pageOffset,
            ),
        )
}
