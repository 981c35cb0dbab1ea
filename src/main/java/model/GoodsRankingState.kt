package model

import com.braritro.market.model.Feed

/**
 * The state of a goods ranking's older page: the ranking (feed), whether it loads, its title and
 * subtitle (goods and votes), the "view more" label (footer) while more of the top list is folded
 * (hasMore), whether it holds no goods, the rank whose row to scroll to (0: none), the goods to
 * highlight and a title that waits for the list to be built (pendingTitle).
 */
data class GoodsRankingState(
    val feed: Feed? = null,
    val isLoading: Boolean = false,
    val title: String = "",
    val subtitle: String = "",
    val footer: String = "",
    val hasMore: Boolean = false,
    val isExpanded: Boolean = false,
    val isEmpty: Boolean = false,
    val rank: Int = 0,
    val highlightId: String = "",
    val pendingTitle: String = "",
)
