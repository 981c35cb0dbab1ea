package com.braritro.market.view.photo

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.media.PhotoDirectory
import com.braritro.market.media.PhotoFolderLoader
import com.braritro.market.media.PhotoItem
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.photo.picker.PhotoPickerUtils
import com.braritro.market.view.photo.picker.PhotoPickerUtils.toggleSelection
import com.braritro.market.view.photo.picker.PhotoPickerUtils.updateLiveOptions
import com.braritro.market.view.photo.preview.PreviewConfig
import com.braritro.market.view.goodsRanking.ThemeColors
import com.braritro.market.view.photo.preview.RichPhotoData
import com.braritro.market.widget.ToastUtils2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The photo picker's state: the device's picture folders, the one shown with its pictures, and
 * the pictures picked (in order, as ImageUrl: the file's path as sourceUrl). The intent gives
 * the config (EXTRA_CONFIG) and the pictures picked before (SELECTED_PHOTO_PATHS).
 */
class PhotoPickerViewModel : ViewModel() {

    data class UiState(val isLoading: Boolean = true, val errorMessage: String? = null)

    private var config = PreviewConfig()
    private val uiState = MutableStateFlow(UiState())
    private val directories = MutableStateFlow<List<PhotoDirectory>>(emptyList())
    private val currentDirectory = MutableStateFlow<PhotoDirectory?>(null)
    private val photoItems = MutableStateFlow<List<PhotoItem>>(emptyList())
    private val selectedImages = MutableStateFlow<List<ImageUrl>>(emptyList())
    private val directoryExpanded = MutableStateFlow(false)

    /** Where each picture's cell is in the window, by path (empty once it leaves the screen). */
    val itemBounds = mutableMapOf<String, Rect>()

    fun uiState(): StateFlow<UiState> = uiState
    fun directories(): StateFlow<List<PhotoDirectory>> = directories
    fun currentDirectory(): StateFlow<PhotoDirectory?> = currentDirectory
    fun photoItems(): StateFlow<List<PhotoItem>> = photoItems
    fun selectedImages(): StateFlow<List<ImageUrl>> = selectedImages
    fun directoryExpanded(): StateFlow<Boolean> = directoryExpanded
    fun config() = config
    fun getPickerConfig() = config

    suspend fun handleIntent(context: Context, intent: Intent) {
        config = intent.getParcelableExtra("EXTRA_CONFIG") ?: config
        selectedImages.value = intent.getStringArrayListExtra("SELECTED_PHOTO_PATHS").orEmpty()
            .filter { it.isNotEmpty() }.take(config.maxCount).map { ImageUrl.create(it, "") }
        uiState.value = UiState(isLoading = true)
        val loaded = withContext(Dispatchers.IO) {
            runCatching { loadPhotoDirectoriesFrom(context) }
        }
        val dirs = loaded.getOrNull()
        directories.value = dirs.orEmpty()
        if (dirs.isNullOrEmpty()) {
            uiState.value = UiState(false, context.getString(if (dirs == null) R.string.photo_picker_no_access else R.string.photo_picker_empty))
            return
        }
        selectDirectory(dirs[0])
        reloadPhotos()
        uiState.value = UiState(isLoading = false)
    }

    fun selectDirectory(directory: PhotoDirectory) {
        currentDirectory.value = directory
    }

    fun toggleDirectoryExpanded() {
        directoryExpanded.value = !directoryExpanded.value
    }

    /** Closes the folder list and shows the pictures of the folder chosen. */
    fun reloadPhotos() {
        directoryExpanded.value = false
        val photos = currentDirectory.value?.photos().orEmpty()
        val map = PhotoPickerUtils.getStateMap(config)
        photos.forEach { map.getOrPut(it.key()) { RichPhotoData(it.key()) } }
        photoItems.value = photos
    }

    fun recordItemBounds(path: String, rect: Rect) {
        itemBounds[path] = rect
    }

    /** The circle of a cell: picks the picture, or unpicks it when picked. */
    suspend fun previewPhoto(context: Context, data: RichPhotoData) {
        selectedImages.value = selectedImages.value.toggleSelection(context, config, data.path)
    }

    fun deselectPhoto(path: String, onDone: (() -> Unit)?) {
        selectedImages.value = selectedImages.value.filterNot { it.sourceUrl == path }
        onDone?.invoke()
    }

    /**
     * Whether the picture can be posted (its format, a GIF's size); in single-select a picture
     * that can be becomes the one picked.
     */
    suspend fun validatePhoto(context: Context, path: String): Boolean {
        if (PhotoFolderLoader.isUnsupportedFormat(path)) {
            ToastUtils2.showToast(context, R.string.file_compress_error)
            return false
        }
        if (path.endsWith(".gif") && File(path).length() > 20L * 1024 * 1024) {
            ToastUtils2.showToast(context, "抱歉，图片大小不能大于20M")
            return false
        }
        if (config.singleSelect()) selectedImages.value = emptyList<ImageUrl>().toggleSelection(context, config, path)
        return true
    }

    /** A tap on a cell: in single-select it picks the picture and confirms, else it picks or unpicks it. */
    fun selectPhoto(context: Context, index: Int, onConfirm: () -> Unit) {
        val photo = photoItems.value.getOrNull(index) ?: return
        viewModelScope.launch {
            if (config.singleSelect()) {
                if (validatePhoto(context, photo.key())) onConfirm()
            } else {
                selectedImages.value = selectedImages.value.toggleSelection(context, config, photo.key())
            }
        }
    }

    /**
     * The bottom bar's "预览": previews the picked pictures (PhotoPreviewActivity, back to this
     * picker); those still picked there come back, and its confirm button hands them on.
     */
    fun confirmSelection(context: Context, onConfirm: () -> Unit) {
        if (selectedImages.value.isEmpty()) return
        ActionManagerCompat.startPhotoPreview(ContextUtils.findActivity(context), selectedImages.value, emptyList(),
            config.copy(action = "action_return_to_picker"), null) { picked, confirmed ->
            selectedImages.value = picked
            if (confirmed) onConfirm()
        }
    }

    fun setLivePhotoEnabled(context: Context, path: String, enabled: Boolean) {
        selectedImages.value = selectedImages.value.updateLiveOptions(path, config, enabled, null)
    }
}

/** The theme's primary colour (the picker's confirm button and picked marks). */
internal fun ThemeColors.primary() = primaryColor

/** Whether the picked picture is this one (by its path). */
internal fun ImageUrl.isSameAs(data: RichPhotoData) = sourceUrl == data.path
