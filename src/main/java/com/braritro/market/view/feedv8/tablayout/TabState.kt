package com.braritro.market.view.feedv8.tablayout

/**
 * Where a tab row stands: the selected tab, the page that the pager scrolls from with its offset
 * (ViewPager2's values), and the pager's scroll state.
 */
data class TabState(
    val selectedIndex: Int,
    val scrollToIndex: Int,
    val offset: Float,
    val scrollState: Int,
)
