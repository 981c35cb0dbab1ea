/*
 * Suspending function object that animates pagerState to the stored page index when invoked, and
 * suspends until the animation ends.
 */
package com.braritro.market.viewholder

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

// Lambda for pager.animateScrollToPage(index)
internal class SearchHotListCardPageScroll(val pagerState: PagerState, val index: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(index)
    }
}
