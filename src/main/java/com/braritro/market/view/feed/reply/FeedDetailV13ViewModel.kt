package com.braritro.market.view.feed.reply

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.extend.await
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Feed
import com.braritro.market.util.RxSchedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The newer feed detail's state: the feed (handed in, then its server copy) and what the page
 * shows of it (loading, a failure, the folded or expanded parts, the author's follow).
 */
class FeedDetailV13ViewModel : ViewModel() {

    data class UiState(
        val isLoading: Boolean = false,
        val error: Throwable? = null,
        val isExpanded: Boolean = false,
        val following: Boolean = false
    ) {
        fun isFollowing() = following
    }

    private val feedState = MutableStateFlow<Feed?>(null)
    private val uiStateFlow = MutableStateFlow(UiState())

    /** The feed shown; set it once the page has one. */
    var feed: Feed
        get() = feedState.value ?: throw IllegalStateException("no feed yet")
        set(value) {
            feedState.value = value
            updateUI { copy(following = value.userAction?.followAuthor == 1) }
        }

    val uiState: UiState get() = uiStateFlow.value

    fun feedFlow(): StateFlow<Feed?> = feedState

    fun uiStateFlow(): StateFlow<UiState> = uiStateFlow

    fun updateUI(change: UiState.() -> UiState) {
        uiStateFlow.value = uiStateFlow.value.change()
    }

    /** Loads the server copy of the feed; a failure is kept in the UI state. */
    fun load(id: String) {
        updateUI { copy(isLoading = true, error = null) }
        viewModelScope.launch {
            try {
                val result = DataManager.getInstance().getFeedDetail(id).compose(RxSchedulers.ioToMain()).await()
                result.checkResult()?.let { throw it }
                feed = result.data ?: throw IllegalStateException("no such feed")
                updateUI { copy(isLoading = false) }
            } catch (e: Throwable) {
                FeedDetailV13ViewModelErrorHandler(this@FeedDetailV13ViewModel).invoke(e)
                updateUI { copy(isLoading = false, error = e) }
            }
        }
    }
}
