/*
 * Runs the emoji delete, sort and upload requests through ApiManager and reports each outcome as
 * an EmojiEvent on a shared flow, tagged with an action code: 1 for sort, 2 for delete, 3 for
 * upload. Uploading is a chain: every local path is uploaded through the repository, the results
 * are registered with one uploadImages call, the returned URLs are joined with commas, and the
 * joined string goes to addEmojis. The positions and sortedState flows only hold whatever values
 * callers set through their setters.
 */
package com.braritro.market.widget.emotion.customEmotion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.HolderItem
import com.braritro.market.model.ImageUploadOption
import com.braritro.market.util.RxSchedulers
import com.braritro.market.util.UrlUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import rx.Observable

class EmojisViewModel(
    private val imageRepository: ImageRepository
) : ViewModel() {

    companion object

    private val mutableItems = MutableStateFlow<List<HolderItem>>(emptyList())
    private val mutableEvents = MutableSharedFlow<EmojiEvent>()
    private val mutablePositions = MutableStateFlow<List<Int>>(emptyList())
    private val mutableSorted = MutableStateFlow(false)

    private val items = mutableItems.asStateFlow()
    val events = mutableEvents.asSharedFlow()
    val positions = mutablePositions.asStateFlow()
    val sortedState = mutableSorted.asStateFlow()

    fun setMutablePositions(positions: List<Int>) {
        mutablePositions.value = positions
    }

    fun setMutableSorted(isSorted: Boolean) {
        mutableSorted.value = isSorted
    }

    /**
     * emit is a suspend call, so it is launched in viewModelScope. With the default
     * MutableSharedFlow settings there is no replay, so an event emitted while nothing is
     * collecting is dropped.
     */
    private fun postEvent(event: EmojiEvent) {
        viewModelScope.launch {
            mutableEvents.emit(event)
        }
    }

    fun deleteEmojis(idsToDelete: String) {
        ApiManager.getInstance()
            .requestEmojiOperation("delete", idsToDelete)
            .compose(RxSchedulers.io())
            .subscribe({
                postEvent(EmojiEvent.Success(it, 2))
            }, {
                postEvent(EmojiEvent.Error(it, 2))
            })
    }

    fun sortEmojis(ids: String) {
        ApiManager.getInstance()
            .requestEmojiOperation("sort", ids)
            .compose(RxSchedulers.io())
            .subscribe({
                postEvent(EmojiEvent.Success(it, 1))
            }, {
                postEvent(EmojiEvent.Error(it, 1))
            })
    }

    /**
     * An empty list returns at once and posts no events at all, not even Start.
     */
    fun uploadEmojis(pathList: List<String>) {
        if (pathList.isEmpty()) {
            return
        }

        // Paths are normalized here, and each compressedUrl is normalized again further down the
        // chain.
        val upList = pathList.map {
            UrlUtils.normalizeUrl(it)
        }

        var count = 0
        val out = StringBuilder()
        val max = upList.size

        postEvent(EmojiEvent.Start("正在添加表情...", 3))

        Observable.from(upList)
            .flatMap { path ->
                imageRepository
                    .upload(path)
            }
            .map { item ->
                ImageUploadOption.create(
                    UrlUtils.normalizeUrl(item.compressedUrl),
                    "feed_emoji_picture",
                    "FEED",
                    null
                )
            }
            .toList()
            .flatMap {
                ApiManager.getInstance()
                    .uploadImages(it)
            }
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext {
                if (it.second?.startsWith("http") == true) {
                    if (out.isNotEmpty()) {
                        out.append(",")
                    }

                    out.append(it.second)

                    count += 1

                    postEvent(EmojiEvent.Loading("正在添加表情 $count/$max", 3))
                } else {
                    // Throwing here ends the chain. addEmojis is skipped and the subscriber's
                    // error branch posts an Error with action 3.
                    throw RuntimeException("图片上传失败，请重试")
                }
            }
            .observeOn(rx.schedulers.Schedulers.io())
            // Emits once, after every uploaded image has been handled
            .all { true }
            .defaultIfEmpty(null)
            .flatMap {
                // This runs only once all emissions have passed doOnNext, so it receives the
                // complete comma-joined list.
                ApiManager.getInstance().addEmojis(out.toString())
            }
            .compose(RxSchedulers.io())
            .subscribe({
                postEvent(EmojiEvent.Success(it, 3))
            }, {
                postEvent(EmojiEvent.Error(it, 3))
            })
    }

    sealed class EmojiEvent {
        data class Start(private val message: String, val action: Int) : EmojiEvent()
        data class Loading(val message: String, val action: Int) : EmojiEvent()
        data class Success(val message: String, val action: Int) : EmojiEvent()
        data class Error(val error: Throwable, val action: Int) : EmojiEvent()
    }
}
