/*
 * Holds the state of a photo preview screen: the paths paged through (sourceUrls), the pictures
 * picked (imageUrls), the page shown and whether the bars show. restoreFromIntent fills that state
 * from the launching Intent and must run before the index-based methods, which read sourceUrls by
 * position. Editing, toggling and live-option changes rewrite imageUrls through PhotoPickerUtils,
 * while finishAndSetResult writes the picked list into the activity result. The mutex held while
 * toggling is handed to PhotoPickerUtils.showDialogUntilUnlock before finishing, so the result
 * list is read only after that call returns.
 */
package com.braritro.market.view.photo.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil.imageLoader
import coil.request.ImageRequest
import com.braritro.market.ThemeManager
import com.braritro.market.extend.RectUtils
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.photo.picker.PhotoPickerUtils
import com.braritro.market.view.photo.widget.PhotoItemList
import com.braritro.market.widget.ToastUtils2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PhotoPreviewViewModel : ViewModel() {

    var isHandled: Boolean = false

    /**
     * Picked pictures are matched to pages by sourceUrl, and their order is the order returned in
     * the result.
     */
    val imageUrls = MutableStateFlow<List<ImageUrl>>(emptyList())
    /**
     * Position into sourceUrls, not into imageUrls.
     */
    val currentIndex = MutableStateFlow(0)
    val checkState = MutableStateFlow(true)
    val sourceUrls = MutableStateFlow<List<String>>(emptyList())

    /**
     * Start bounds for shared-element transitions, keyed by item key.
     */
    val shareRects = HashMap<String, Rect>()
    var config = PreviewConfig()
        private set

    /**
     * Shared by toggleCheckState and finishAndSetResult.
     */
    private val mutex = Mutex()

    // 辅助方法：处理编辑完成后的图片更新
    private fun applyPickedImage(origUrl: String, resultList: List<ImageUrl>) {
        // Only the first returned picture is used, and an empty result leaves all state unchanged.
        if (resultList.isEmpty()) return
        val newImageUrl = resultList[0]

        // 查找是否已经在选中列表中
        val index = imageUrls.value.indexOfFirst { it.sourceUrl == origUrl }
        // A picked original is replaced in place and keeps its position. An unpicked one is
        // appended, so editing also picks it.
        if (index >= 0) {
            imageUrls.update { list -> list.toMutableList().apply { set(index, newImageUrl) } }
        } else {
            imageUrls.update { list -> list.toMutableList().apply { add(newImageUrl) } }
        }

        // 调整 sourceUrls 位置，将编辑后的图片挪到最前
        val newSourceUrl = newImageUrl.sourceUrl
        // Example: sourceUrls [a, b, c] with b edited into b2 becomes [b2, a, c], and currentIndex
        // 0 then shows b2.
        sourceUrls.value = sourceUrls.value.toMutableList().apply {
            val oldPos = indexOf(origUrl)
            if (oldPos >= 0) removeAt(oldPos)
            add(0, newSourceUrl)
        }
        currentIndex.value = 0
    }

    // 编辑当前图片
    fun editCurrent(context: Context) {
        val idx = currentIndex.value
        // Throws if currentIndex is outside sourceUrls.
        val origUrl = sourceUrls.value[idx]

        // 尝试从已选列表里获取对应的图片
        var imageUrl = imageUrls.value.firstOrNull { it.sourceUrl == origUrl }

        // 网络图片不支持二次编辑
        if (origUrl.startsWith("http")) {
            // Any path starting with "http", including https, is refused with a toast before an
            // action starts.
            ToastUtils2.showToast(context, "\u52a8\u6001\u4e8c\u6b21\u7f16\u8f91\u529f\u80fd\u6682\u4e0d\u652f\u6301\u4fee\u6539\u56fe\u7247")
            return
        }

        // 未选中时根据已记录的状态构建图片
        if (imageUrl == null) {
            // An unpicked picture is rebuilt from its recorded state, or from a bare RichPhotoData
            // when none was recorded.
            val stateMap = PhotoPickerUtils.getStateMap(config)
            val richData = stateMap[origUrl] ?: RichPhotoData(origUrl)
            imageUrl = with(PhotoPickerUtils) { richData.toImageUrl(config) }
        }

        // The action gets a copy of the config with only the action changed, so the stored config
        // is untouched.
        ActionManagerCompat.startAction(
            context,
            listOf(imageUrl),
            config.copy(action = "action_return_to_preview")
        ) { resultList -> applyPickedImage(origUrl, resultList) }
    }

    // 最终结束预览并返回结果
    fun finishAndSetResult(
        context: Context,
        isConfirmed: Boolean,
        onFinishCallback: () -> Unit
    ) {
        viewModelScope.launch {
            with(PhotoPickerUtils) {
                // This call suspends the coroutine, and the list below is read only after it
                // returns.
                mutex.showDialogUntilUnlock(context)
            }
            val activity = ContextUtils.getActivity(context)
            val list = imageUrls.value

            val intent = Intent().apply {
                putParcelableArrayListExtra("IMAGE_URLS", ArrayList(list))
                putExtra("user click confirm button", isConfirmed)
            }
            // RESULT_OK is set whether or not isConfirmed is true, and the caller tells the two
            // apart by the extra. With no Activity found, no result is set, but the callback still
            // runs.
            activity?.setResult(Activity.RESULT_OK, intent)

            checkState.value = false
            onFinishCallback()
        }
    }

    // 删除某张图片
    fun removeImageAt(index: Int) {
        val list = imageUrls.value.toMutableList()
        // The index counts into imageUrls, the picked list, and the call throws when the index is
        // outside it.
        list.removeAt(index)
        imageUrls.value = list.toList()
    }

    // 跳转到指定图片对应的索引
    fun moveToItem(item: ImageUrl) {
        val index = sourceUrls.value.indexOf(item.sourceUrl)
        // An item whose path is not among the pages leaves the page unchanged.
        if (index >= 0) {
            currentIndex.value = index
        }
    }

    // 设置当前显示的索引
    fun setCurrentIndex(index: Int) {
        currentIndex.value = index
    }

    // 切换指定图片的选中状态
    suspend fun toggleCheckState(context: Context, index: Int) {
        mutex.withLock {
            // The index counts pages. The lock keeps two toggles from interleaving their read and
            // write of imageUrls.
            val targetUrl = sourceUrls.value[index]
            imageUrls.value = with(PhotoPickerUtils) {
                imageUrls.value.toggleSelection(context, config, targetUrl)
            }
            with(PhotoPickerUtils) {
                // This step runs on the already toggled list, and a null result keeps the toggle
                // from the step above.
                imageUrls.value.cachePhotoLiveAndCheck(context, config, targetUrl)
            }?.let { imageUrls.value = it }
        }
    }

    // 翻转 checkState
    fun flipCheckState() = checkState.update { !it }

    // 动态图片切换状态
    fun updateLiveOptions(index: Int, liveEnable: Boolean? = null, liveSoundEnable: Boolean? = null) {
        // Null options are passed to PhotoPickerUtils as given.
        val urlStr = sourceUrls.value[index]
        val options = with(PhotoPickerUtils) {
            imageUrls.value.updateLiveOptions(urlStr, config, liveEnable, liveSoundEnable)
        }

        imageUrls.value = options
    }

    // 用于从 Intent 中恢复状态
    fun restoreFromIntent(intent: Intent) {
        // From API 33 the typed getter is used, and a missing extra gives an empty list.
        val urls = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableArrayListExtra("IMAGE_URLS", ImageUrl::class.java)
        } else {
            intent.getParcelableArrayListExtra<ImageUrl>("IMAGE_URLS")
        }?.toList() ?: emptyList()
        // Without EXTRA_CONFIG the current config stays.
        config = intent.getParcelableExtra<PreviewConfig>("EXTRA_CONFIG") ?: config
        var list = ThemeManager.getCachedValue(
            "pass larget photo path list to PhotoPreviewActivity") as List<String>? ?: emptyList()

        // A non-empty cached path list sets the pages and may hold paths that are not picked.
        // Otherwise the pages are the picked paths in order.
        if (list.isNotEmpty()){
            sourceUrls.value = list
        }else{
            sourceUrls.value = urls.map { it.sourceUrl }
        }
        imageUrls.value = urls

        PhotoPickerUtils.putImageUrls(urls, config)
        // Only negative values are clamped, so an index past the last page is kept as is.
        currentIndex.value = config.startIndex.coerceAtLeast(0)

        // Rects that RectUtils reports as empty are skipped, so those items get no entry in
        // shareRects.
        if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(
                "SHARE_ELEMENTS",
                PhotoItemList::class.java
            )
        } else {
            intent.getParcelableExtra<Parcelable>(
                "SHARE_ELEMENTS"
            ) as? PhotoItemList
        }?.let { shareElements ->
            shareElements.items.forEach { item ->
                if (!RectUtils.isEmpty(item.rect)) {
                    shareRects[item.key] = item.rect
                }
            }
        }
    }

    // The preview screen's reads: the pictures shown (photoPaths) and those picked (selectedImages),
    // whether the bars show (checkState), and whether a drag hid them (dirty).
    fun currentIndex() = currentIndex

    fun photoPaths() = sourceUrls

    fun selectedImages() = imageUrls

    fun checkState() = checkState

    fun shareRects() = shareRects

    fun config() = config

    /**
     * The screen sets this through setDirty and reads it back with isDirty.
     */
    private var dirty = false

    fun isDirty() = dirty

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }

    /**
     * Same as restoreFromIntent.
     */
    fun init(intent: Intent) = restoreFromIntent(intent)

    /**
     * Same as toggleCheckState, including the lock.
     */
    suspend fun toggleSelected(context: Context, index: Int) = toggleCheckState(context, index)

    /** Reads the marks of the picture shown and resolves its live video. */
    suspend fun preparePhoto(context: Context, path: String) =
        PhotoPickerUtils.fillRichPhotoDataToMap(context, path, config, true)

    suspend fun refreshImage(context: Context, index: Int) {
        // getOrNull makes an index outside the pages a no-op.
        sourceUrls.value.getOrNull(index)?.let { preparePhoto(context, it) }
    }

    /** Loads the picture into the image cache before its page shows. */
    fun prefetchImage(context: Context, path: String) {
        // The request is enqueued without waiting, so the method returns before the load
        // completes.
        context.imageLoader.enqueue(ImageRequest.Builder(context).data(path).build())
    }

    companion object
}
