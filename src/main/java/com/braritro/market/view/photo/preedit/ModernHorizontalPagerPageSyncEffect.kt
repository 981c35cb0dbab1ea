/*
 * Animates the pager to a requested page.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun CoroutineScope.syncModernHorizontalPagerToPage(
    currentPage: Int?,
    dataList: List<Any?>,
    pagerState: PagerState,
) {
    // A null, out-of-range or already-current page is ignored, so an empty list never starts a
    // scroll.
    if (currentPage != null && currentPage in dataList.indices && pagerState.currentPage != currentPage) {
        pagerState.animateScrollToPage(currentPage)
    }
}
