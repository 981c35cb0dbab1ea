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

    val ladderItems: List<AdapterItem> = mutableListOf()

    val items: List<ProductInfo> = mutableListOf()

    /**
     * These always return the same values as keyword and title.
     */
    val currentKeyword: String?
        get() = keyword

    val currentTitle: String?
        get() = title
}
