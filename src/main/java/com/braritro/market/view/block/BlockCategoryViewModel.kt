/*
 * Exposes counts of blocked words, nodes and users as a StateFlow. Construction starts a reload
 * that marks loading, fetches blocks on the IO dispatcher, then counts each type from
 * BlockDataStore. refreshCounts only recounts, synchronously on the caller's thread. Every update
 * replaces the whole UIData, so observers always see one consistent snapshot.
 */
package com.braritro.market.view.block

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.extend.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlockCategoryViewModel : ViewModel() {

    data class UIData(
        val isLoading: Boolean = false,
        val wordCount: Int = 0,
        val nodeCount: Int = 0,
        val userCount: Int = 0
    ) {
        /**
         * This is computed on each read; for example, 3 words, 2 nodes and 1 user give 6.
         */
        val totalCount: Int get() = wordCount + nodeCount + userCount
    }

    val uiState = MutableStateFlow(UIData())

    init {
        reloadBlockData()
    }

    fun refreshCounts() {
        val words = BlockDataStore.findItems("word")
        val nodes = BlockDataStore.findItems("node")
        val users = BlockDataStore.findItems("user")
        uiState.value = UIData(
            isLoading = false,
            wordCount = words.size,
            nodeCount = nodes.size,
            userCount = users.size
        )
    }

    fun reloadBlockData() {
        viewModelScope.launch {
            // The new UIData uses defaults, so all counts read zero while loading.
            uiState.value = UIData(isLoading = true)
            // Failures are ignored; counts are taken from local data either way
            runCatching {
                withContext(Dispatchers.IO) {
                    BlockDataStore.fetchBlocks().await()
                }
            }
            // This runs whether the fetch succeeded or threw, back on the viewModelScope main
            // dispatcher.
            val words = BlockDataStore.findItems("word")
            val nodes = BlockDataStore.findItems("node")
            val users = BlockDataStore.findItems("user")
            uiState.value = UIData(
                isLoading = false,
                wordCount = words.size,
                nodeCount = nodes.size,
                userCount = users.size
            )
        }
    }
}
