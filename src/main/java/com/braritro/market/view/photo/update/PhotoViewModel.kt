/*
 * Holds the state of a photo viewer: it reads photo items and settings from the launching Intent,
 * keeps the items in a list, and resolves video URLs for image URLs through VideoUrlResolver,
 * caching each result. Call initFromIntent before either resolve method, because the id and type
 * passed to the resolver are set there. resolveVideoUrl runs in viewModelScope, writes the URL
 * into the matching photo and announces the image URL on urlEventFlow. directResolveVideoUrl
 * instead suspends and returns the URL to its caller. The two toggle setters update their
 * StateFlow and post both current flags on EventBus.
 */
package com.braritro.market.view.photo.update

import android.content.Intent
import android.os.Build
import androidx.annotation.OptIn
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.util.UnstableApi
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.media3.VideoUrlResolver
import com.braritro.market.view.photo.PhotoItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import event.LivePhotoEvent
import org.greenrobot.eventbus.EventBus

class PhotoViewModel : ViewModel() {

    /**
     * Starting values taken from the Intent; the setters change only the flows, so current values
     * are read from the flows.
     */
    private var livePhotoEnabled = true
    private var audioEnabled = false
    private var feedId = ""
    private var feedType = ""
    private var replyId = ""
    private val photos = mutableListOf<PhotoItem>()

    private val animationState = MutableStateFlow(AnimationInOut.InBeforeStart)
    private val livePhotoEnabledFlow = MutableStateFlow(true)
    private val audioEnabledFlow = MutableStateFlow(false)
    /**
     * Maps image URL to resolved video URL; a null result is stored as an empty string, so it
     * counts as resolved.
     */
    private val resolvedUrls = mutableMapOf<String, String>()
    private val urlEvents = MutableSharedFlow<String>()

    val animationStateFlow: MutableStateFlow<AnimationInOut> get() = animationState
    val livePhotoEnabledStateFlow: MutableStateFlow<Boolean> get() = livePhotoEnabledFlow
    val audioEnabledStateFlow: MutableStateFlow<Boolean> get() = audioEnabledFlow
    private val replayEvents = MutableSharedFlow<Unit>()
    val replayEventFlow = replayEvents.asSharedFlow()
    val photosList: List<PhotoItem> get() = photos

    fun getCachedUrl(imageUrl: String): String? = resolvedUrls[imageUrl]
    val urlEventFlow = urlEvents.asSharedFlow()

    @OptIn(UnstableApi::class)
    fun initFromIntent(intent: Intent) {
        // This extra becomes each item's feedType, while the resolver's type comes from
        // "type_of_where" below.
        val photoViewMode = intent.getStringExtra("feed_type") ?: ""
        val inMessage = intent.getBooleanExtra("in_message", false)
        livePhotoEnabled = intent.getBooleanExtra("livePhotoEnabled", true)
        audioEnabled = intent.getBooleanExtra("audioEnabled", false)
        feedId = intent.getStringExtra("feed_id") ?: ""
        feedType = intent.getStringExtra("type_of_where") ?: ""
        replyId = intent.getStringExtra("reply_id") ?: ""
        livePhotoEnabledFlow.value = livePhotoEnabled
        audioEnabledFlow.value = audioEnabled

        val urls = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("photoViewUrl", PhotoItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<PhotoItem>("photoViewUrl")
        }

        // With in_message true every item gets defaultMode 1, otherwise it keeps its own; a
        // missing extra leaves the list empty.
        val processed = (urls ?: emptyList<PhotoItem>()).map { item ->
            item.copy(
                defaultMode = if (inMessage) {
                    1
                } else {
                    item.defaultMode
                },
                feedType = photoViewMode
            )
        }
        photos.clear()
        photos.addAll(processed)
    }

    suspend fun directResolveVideoUrl(imageUrl: String): String {
        // 如果已经解析过，直接返回缓存
        resolvedUrls[imageUrl]?.let { return it }

        // 非图片 URL 直接返回空
        if (!ImageUrlUtils.isValidImageUrl(imageUrl)) return ""

        // When feedType is "feed" the resolver gets feedId, otherwise replyId.
        val isFeedType = (feedType == "feed")
        val url = VideoUrlResolver.resolve(
            imageUrl,
            if (isFeedType) feedId else replyId,
            feedType,
        )
        resolvedUrls[imageUrl] = url ?: ""
        return url ?: ""
    }

    fun requestReplayVideo() {
        viewModelScope.launch {
            replayEvents.emit(Unit)
        }
    }

    fun resolveVideoUrl(imageUrl: String) {
        // The cache is written only after the launched resolve finishes, so two calls before then
        // both start a resolve.
        if (resolvedUrls.containsKey(imageUrl)) return

        val isFeedType = (feedType == "feed")
        viewModelScope.launch {
            val url = VideoUrlResolver.resolve(
                imageUrl,
                if (isFeedType) feedId else replyId,
                feedType,
            )
            resolvedUrls[imageUrl] = url ?: ""
            if (url != null && url.isNotEmpty()) {
                // Only the first item with this image URL and no videoUrl yet is updated.
                val index = photos.indexOfFirst {
                    it.imageUrl == imageUrl && it.videoUrl.isNullOrEmpty()
                }
                if (index >= 0) {
                    photos[index] = photos[index].copy(videoUrl = url)
                }
            }
            // An empty URL is still announced; only null skips the event.
            if (url != null) {
                urlEvents.emit(imageUrl)
            }
        }
    }

    fun setAudioEnabled(enabled: Boolean) {
        audioEnabledFlow.value = enabled
        // The event carries both flags as the flows now hold them, so the untouched flag goes out
        // with its current value.
        EventBus.getDefault().post(
            LivePhotoEvent(feedId, livePhotoEnabledFlow.value, audioEnabledFlow.value)
        )
    }

    fun setLivePhotoEnabled(enabled: Boolean) {
        livePhotoEnabledFlow.value = enabled
        EventBus.getDefault().post(
            LivePhotoEvent(feedId, livePhotoEnabledFlow.value, audioEnabledFlow.value)
        )
    }

    enum class AnimationInOut {
        InBeforeStart,
        InRunning,
        InFinished,
        OutBeforeStart,
        OutRunning,
        OutFinished
    }
}
