/*
 * Publishes through a StateFlow whether every registered URL has loaded: addTotalUrl registers
 * expected URLs, addLoadedUrl records finished ones, and each call re-compares the two set sizes.
 */
package com.braritro.market.view.feed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class FeedToImageViewModel : ViewModel() {

    private val loadedUrls = mutableSetOf<String>()
    private val totalUrls = mutableSetOf<String>()
    private val allLoaded = MutableStateFlow(false)

    private fun refresh() {
        // Sets drop duplicates; 3 total and 2 loaded stays false until the third load.
        if (loadedUrls.size == totalUrls.size) {
            allLoaded.value = true
        } else allLoaded.value = false
    }

    fun addLoadedUrl(url: String) {
        loadedUrls.add(url)
        refresh()
    }

    fun getAllLoaded(): MutableStateFlow<Boolean> {
        return allLoaded
    }

    fun addTotalUrl(url: String) {
        totalUrls.add(url)
        refresh()
    }
}
