/*
 * Holds live-photo playback state for a screen: a global enabled switch and an audio switch
 * exposed as StateFlows, the current id, and caches mapping image URLs to resolved video URLs and
 * reply ids to URL lists. Settings are read from ApiManager storage at construction, and
 * setEnabled and toggleEnabled write the enabled flag back, while nothing here writes the audio
 * key. resolveVideoUrls fills the URL cache and mediaItems inside a coroutine. The toggles
 * broadcast a LivePhotoEvent over EventBus, which onLivePhotoEvent applies back to the flows.
 */
package com.braritro.market.media3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import com.braritro.market.manager.ApiManager
import event.LivePhotoEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LivePhotoControlViewModel : ViewModel() {

    /**
     * Set only by registerController when the registered path equals the current image path, and
     * nothing in this class resets it to null, so it keeps the first such match.
     */
    private var pendingImagePath: String? = null

    // 全局控制
    private val enabledFlow = MutableStateFlow(true)
    val enabledStateFlow: StateFlow<Boolean> = enabledFlow.asStateFlow()

    private val audioFlow = MutableStateFlow(false)
    val audioStateFlow: StateFlow<Boolean> = audioFlow.asStateFlow()

    private val pendingAudioFlow = MutableStateFlow<Boolean>(false)
    private val pendingAudioStateFlow = pendingAudioFlow.asStateFlow()

    private val imagePathFlow = MutableStateFlow("")
    private val imagePathStateFlow = imagePathFlow.asStateFlow()

    private val currentIdFlow = MutableStateFlow("")
    val currentIdStateFlow = currentIdFlow.asStateFlow()

    private val pendingIdFlow = MutableStateFlow("")
    private val pendingIdStateFlow = pendingIdFlow.asStateFlow()

    /**
     * Appended by resolveVideoUrls, one item per resolved video URL, with the URL used as both uri
     * and media id; emptied only by clearState.
     */
    val mediaItems = mutableListOf<MediaItem>()

    // URL 缓存：原始图片 URL -> 视频 URL
    private val videoUrlByImageUrl = mutableMapOf<String, String>()

    // 播放控制器注册
    private val controllersByImagePath = mutableMapOf<String, LivePhotoController>()

    /**回复 ID -> URL 列表*/
    private val urlsByReplyId = mutableMapOf<String, List<String>>()

    /**
     * Holds the image URL most recently passed to putVideoUrl, and is reset to null by clearState.
     */
    val currentImage = MutableStateFlow<String?>(null)

    companion object {}

    init {
        // Runs before any observer can collect, so the flows start from stored values: enabled
        // defaults to true and audio to false when nothing is stored.
        loadSettings()
    }

    private fun saveEnabled(enabled: Boolean) {
        ApiManager.getInstance().editor
            .putBoolean(
                "live_photo_enabled",
                enabled
            )
            .apply()
    }

    override fun onCleared() {
        super.onCleared()
        clearState()
        // clearState leaves both id flows untouched, so they are reset here as well when the
        // ViewModel is destroyed.
        currentIdFlow.value = ""
        pendingIdFlow.value = ""
    }

    fun clearState() {
        videoUrlByImageUrl.clear()
        urlsByReplyId.clear()
        mediaItems.clear()
        currentImage.value = null
    }

    /**查找 URL 集合（不计顺序）相同的回复 ID*/
    fun findReplyIdByUrls(urls: List<String>): String? {
        // Each entry's list and the argument are sorted before comparing, so order is ignored but
        // duplicates still count: ["b","a"] matches ["a","b"], but ["a","a","b"] does not. The
        // first match in insertion order wins, and null is returned when none matches or the map
        // is empty.
        return urlsByReplyId.entries.find { (_, i) ->
            i.sorted() == urls.sorted()
        }?.key
    }

    fun isEnabled(): Boolean {
        return enabledFlow.value
    }

    fun isAudioEnabled(): Boolean {
        return audioFlow.value
    }

    fun getVideoUrl(imageUrl: String): String? {
        return videoUrlByImageUrl[imageUrl]
    }

    fun loadSettings() {
        val enabled = ApiManager.getInstance().getBoolean(
            "live_photo_enabled",
            true // 默认开启
        )
        val audioEnabled = ApiManager.getInstance().getBoolean(
            "live_photo_audio_enabled",
            false // 默认关闭音频
        )
        enabledFlow.value = enabled
        audioFlow.value = audioEnabled
    }

    /**
     * 注册播放控制器
     */
    fun registerController(imagePath: String, controller: LivePhotoController) {
        // A second registration for the same path replaces the earlier controller.
        controllersByImagePath[imagePath] = controller

        // 如果是当前图片路径且尚无待处理路径，则记录该路径
        val currentPath = imagePathFlow.value
        val pending = pendingImagePath
        // Example: with the current path "x" and nothing pending, registering "x" records it;
        // registering "y" afterwards leaves it at "x".
        if (imagePath == currentPath && pending == null) {
            pendingImagePath = imagePath
        }
        if (pending == imagePath) {
            // 已记录，无需处理
        }
    }

    fun setCurrentId(id: String) {
        currentIdFlow.value = id
    }

    /**
     * 预取视频 URL（异步）
     * 注意：此方法只负责获取 URL，不下载视频文件
     */
    fun resolveVideoUrls(
        imageUrls: List<String>,
    ) {
        viewModelScope.launch {
            // Only URLs that pass ImageUrlUtils.isValidImageUrl are resolved; the rest are dropped
            // silently.
            val validUrls = imageUrls.filter { ImageUrlUtils.isValidImageUrl(it) }

            for (i in validUrls) {
                // Each URL is handled in its own try, so a failure on one URL still lets the rest
                // be resolved.
                try {
                    val videoUrl =
                        VideoUrlResolver.resolve(i, currentIdStateFlow.value, "feed") ?: continue

                    if (videoUrl.isEmpty()) {
                        continue
                    }

                    // 添加至缓存
                    putVideoUrl(i, videoUrl)

                    // 添加至 MediaItem
                    mediaItems.add(
                        MediaItem.Builder()
                            .setUri(videoUrl)
                            .setMediaId(videoUrl)
                            .build()
                    )

                } catch (e: Exception) {
                    // 忽略异常
                }
            }
        }
    }

    fun setCurrentImagePath(path: String) {
        imagePathFlow.value = path
    }

    /**
     * 设置全局开关
     */
    fun setEnabled(enabled: Boolean) {
        enabledFlow.value = enabled
        saveEnabled(enabled)
    }

    fun setAudioEnabled(enabled: Boolean) {
        audioFlow.value = enabled
    }

    /**
     * 切换全局开关
     */
    fun toggleEnabled() {
        val newState = !enabledFlow.value
        // The event is posted before the flow and storage are updated, so a subscriber that runs
        // synchronously still reads the old enabled value.
        EventBus.getDefault().post(
            LivePhotoEvent(
                currentIdFlow.value,
                newState,
                audioFlow.value
            )
        )
        enabledFlow.value = newState
        saveEnabled(newState)
    }

    /**
     * 切换音频开关
     */
    fun toggleAudio() {
        val newAudioState = !audioFlow.value
        // Unlike toggleEnabled, the state is updated first, so the event below carries the new
        // audio value.
        setIdAndAudio(currentIdFlow.value, newAudioState)
        EventBus.getDefault()
            .post(LivePhotoEvent(currentIdFlow.value, enabledFlow.value, audioFlow.value))
    }

    /**
     * 取消注册控制器
     */
    fun unregisterController(imagePath: String) {
        controllersByImagePath.remove(imagePath)
    }

    /**
     * 设置活动 ID
     */
    fun setActiveId(id: String) {
        currentIdFlow.value = id
    }

    fun putReplyUrls(replyId: String, urls: List<String>) {
        urlsByReplyId[replyId] = urls
    }

    fun setIdAndAudio(id: String, enabled: Boolean) {
        // 更新状态
        audioFlow.value = enabled

        // 更新当前 ID
        currentIdFlow.value = id
    }

    /**
     * The enabled flag is always applied and persisted, but audio changes only when the event id
     * matches the current id.
     */
    fun onLivePhotoEvent(event: LivePhotoEvent) {
        // 更新全局状态
        setEnabled(event.isEnabled)

        // 更新音频状态
        if (currentIdFlow.value == event.id) {
            setAudioEnabled(event.isAudioEnabled)
            currentIdFlow.value = event.id
        }
    }

    fun putVideoUrl(imageUrl: String, videoUrl: String) {
        videoUrlByImageUrl[imageUrl] = videoUrl
        // Also marks this image as current, so after resolveVideoUrls finishes, currentImage holds
        // the last URL that was resolved.
        currentImage.value = imageUrl
    }

    /**
     * 播放控制器
     */
    data class LivePhotoController(
        val playIfPossible: () -> Unit,
        val pauseVideo: () -> Unit,
        val resetPlaybackState: () -> Unit
    )
}
