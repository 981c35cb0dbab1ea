package com.braritro.market.view.anylist

import androidx.lifecycle.ViewModel

class AnythingListViewModel : ViewModel() {

    var title: String? = null
    var subtitle: String? = null

    var keyword: String? = null

    var searchKeyword: String? = null

    var isLoading: Boolean = false

    var isHasMore: Boolean = false

    var isRefreshing: Boolean = false

    var isEmpty: Boolean = false

    val ladderList: MutableList<AdapterItem> = mutableListOf()

    val productList: MutableList<ProductInfo> = mutableListOf()

    /** Opened to pick a list (its id comes back as the result). */
    var isSelectMode: Boolean = false

    /** The list edited (its album id), and the id of the list once it is posted. */
    var id: String? = null

    var cover: String? = null

    /** Tiers (a ladder) rather than a plain list. */
    var isLadderMode: Boolean = false

    /**
     * These always return the same values as keyword and title.
     */
    val currentKeyword: String?
        get() = keyword

    val currentTitle: String?
        get() = title
}
