/*
 * Holds a draft topic and the create screen's state, exposing both as read-only StateFlows. The
 * screen stores edits with setTopic, then tests the draft with checkInput or validateTopic.
 * createTopic uploads the logo, passes the returned URL to the create request and reports progress
 * through uiState. While Loading(true) is set, both checks leave the request state alone.
 */
package com.braritro.market.view.feedv8.topic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.ImageUploadOption
import com.braritro.market.network.ClientException
import com.braritro.market.util.RxSchedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import rx.Observable

class TopicCreateViewModel : ViewModel() {

    private val mutableUiState = MutableStateFlow<UIState>(UIState.DefaultState)
    val uiState = mutableUiState.asStateFlow()

    /**
     * The initial empty draft fails both checks, so validateTopic returns 3 until a title and logo
     * are set.
     */
    private val mutableTopic = MutableStateFlow<Topic>(Topic("", "", ""))
    val topic = mutableTopic.asStateFlow()

    fun checkInput() {
        // The limit is inclusive: an 80-character description passes and 81 fails.
        val checkDes = topic.value.des.length <= 80
        val checkNonNull = topic.value.title.isNotEmpty() && topic.value.logo.isNotEmpty()
        // These are the same rules as codes 2 and 3 of validateTopic. A request in progress keeps
        // its loading state.
        if (uiState.value is UIState.Loading && (uiState.value as UIState.Loading).isLoading) {
            return
        }
        mutableUiState.value = UIState.CheckData(checkDes && checkNonNull)
    }

    // 0: valid, 1: request in progress, 2: description too long, 3: title or logo missing
    fun validateTopic(): Int {
        if (uiState.value is UIState.Loading && (uiState.value as UIState.Loading).isLoading) {
            return 1
        }
        if (topic.value.des.length > 80) {
            return 2
        }
        if (topic.value.title.isEmpty() || topic.value.logo.isEmpty()) {
            return 3
        }
        return 0
    }

    // Uploads the logo first, then creates the topic with the uploaded image URL
    fun createTopic() {
        viewModelScope.launch {
            val option = ImageUploadOption.create(topic.value.logo, "feed_tag", "", null)
            // Only the upload stream's final emission reaches flatMap, and its second value is
            // treated as the uploaded image URL.
            ApiManager.getInstance().uploadImages(listOf(option))
                .last()
                .doOnSubscribe {
                    // Loading is set at subscription, before the upload starts.
                    mutableUiState.value = UIState.Loading(true)
                }
                .flatMap {
                    // A null result or one not starting with "http" skips createTopic and fails
                    // with a ClientException coded -1.
                    if (it.second != null && (it.second as String).startsWith("http")) {
                        ApiManager.getInstance()
                            .createTopic(topic.value.title, it.second as String, topic.value.des)
                    } else {
                        Observable.error<String>(ClientException(-1, "图片上传失败"))
                    }
                }
                .doOnError {
                    // Loading(false) is emitted just before the Error state replaces it.
                    mutableUiState.value = UIState.Loading(false)
                }
                .compose(RxSchedulers.main())
                .subscribe({
                    // A null create result becomes an empty string.
                    mutableUiState.value = UIState.Success(it ?: "")
                }, {
                    mutableUiState.value = UIState.Error(it!!)
                })
        }
    }

    fun setTopic(topic: Topic) {
        // StateFlow drops a value equal to the current one, so an unchanged topic emits nothing.
        mutableTopic.value = Topic(topic.title, topic.logo, topic.des)
    }

    data class Topic(val title: String, val logo: String, val des: String)

    sealed class UIState {
        data object DefaultState : UIState()
        data class Loading(val isLoading: Boolean) : UIState()
        data class Success(val data: String) : UIState()
        data class Error(val error: Throwable) : UIState()
        data class CheckData(val bool: Boolean) : UIState()
    }
}
