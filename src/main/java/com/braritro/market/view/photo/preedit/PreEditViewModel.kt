/*
 * Keeps the list of picked images for the pre-edit screen and returns the final list to the
 * calling activity. Each new list in imageUrls is turned into per-path size and thumbnail-layout
 * data, which is then published into a Compose state map. Crop, text and doodle actions open an
 * external editor, and its output replaces the edited entry in the list. Done checks whether the
 * images have matching aspect ratios and warns before finishing. restoreFromIntent should run
 * first, because it loads both the images and the config that the live-photo options use.
 */
package com.braritro.market.view.photo.preedit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.ThemeManager
import com.braritro.market.extend.toAppCompatActivity
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.ImageUrl
import com.braritro.market.util.BitmapUtils
import com.braritro.market.util.ContextUtils
import com.braritro.market.util.ImageSizeUtils
import com.braritro.market.util.UrlUtils
import com.braritro.market.view.compose.AlertDialogBuilder
import com.braritro.market.view.compose.ComposeDialogs
import com.braritro.market.view.compose.cancelButton
import com.braritro.market.view.compose.confirmButton
import com.braritro.market.view.feed.ConfirmDialog
import com.braritro.market.view.photo.edit.EditUIMode
import com.braritro.market.view.photo.picker.PhotoPickerUtils
import com.braritro.market.view.photo.preview.PreviewConfig
import com.braritro.market.viewholder.v8.image.ImageUrlUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

class PreEditViewModel : ViewModel() {
    /**
     * The single source of truth for the image list; every assignment re-runs the layout
     * computation started in init.
     */
    val imageUrls = MutableStateFlow<List<ImageUrl>>(emptyList())
    val selectedIndex = MutableStateFlow(0)
    /**
     * Published layout info keyed by source path, for Compose to observe; lookups elsewhere always
     * go through the current imageUrls.
     */
    val imageInfoStates = mutableStateMapOf<String, ImagePathInfo>()
    val returnToPreview = MutableStateFlow(false)
    val loading = MutableStateFlow(false)
    val imageSize = MutableStateFlow<Pair<Int, Int>?>(null)
    val previewSize = MutableStateFlow<Pair<Int, Int>?>(null)

    /**
     * Holds the raw size and editability per path, read from disk once; the thumbnail fields are
     * added to copies afterwards, so cached values keep the constructor defaults for those fields.
     */
    private val imageInfoCache = hashMapOf<String, ImagePathInfo>()

    private var initialized = false
    var config = PreviewConfig()
        private set
    /**
     * Counts crop edits started on images that were flagged as needing a crop; it is reported when
     * the result is returned.
     */
    private var redCount = 0

    /**
     * collectLatest cancels a computation still in progress when a newer list arrives, so only the
     * newest list reaches imageInfoStates.
     */
    init {
        viewModelScope.launch {
            imageUrls.collectLatest {
                val infoList = processImagePathData(it)
                // The "red_count_when_add" event fires once, for the first non-empty list, and
                // counts the images whose ratio differs from the cover ratio.
                if (!initialized && infoList.isNotEmpty()) {
                    StatisticHelper.instance.logEvent(
                        "red_count_when_add",
                        infoList.count { it.needsCrop }.toString() + "张"
                    )
                    initialized = true
                }
                infoList.forEach {
                    // Unchanged entries are skipped so the snapshot map is not written needlessly;
                    // data-class equality covers only the constructor fields, and the derived
                    // values follow from them.
                    if (imageInfoStates[it.imagePath] != it) {
                        imageInfoStates[it.imagePath] = it
                    }
                }
            }
        }
    }

    private suspend fun processImagePathData(imagePaths: List<ImageUrl>): List<ImagePathInfo> {
        if (imagePaths.isEmpty()) return emptyList()

        val infoList = imagePaths.map { imageUrl ->
            val path = imageUrl.sourceUrl
            imageInfoCache.getOrPut(path) {
                // Only absolute local paths that exist and can be read get a measured size;
                // anything else keeps width and height of -1.
                if (path.startsWith("/")) {
                    val localSourceUrl = UrlUtils.wrap(path)
                    val uri = Uri.parse(localSourceUrl)
                    val file = File(path)
                    if (file.exists() && file.canRead()) {
                        val (width, height) = withContext(Dispatchers.IO) {
                            ImageSizeUtils.getImageSize(
                                uri,
                                ThemeManager.getApplication()
                            )
                        }
                        // GIF paths are marked as not editable.
                        val showLivePhoto = !path.endsWith("gif", true)
                        ImagePathInfo(
                            imagePath = path,
                            canEdit = showLivePhoto,
                            width = width,
                            height = height
                        )
                    } else ImagePathInfo(path)
                } else ImagePathInfo(path)
            }
        }.map {
            val aspectRatio = it.aspectRatio
            val clampedAspectRatio = it.clampedAspectRatio
            // Sizes a thumbnail inside a 40dp box. A landscape 4000×3000 image has ratio 1.333,
            // which gives 40×30dp with a 10dp Y offset. A portrait 1000×2000 image (0.5, clamped
            // to 0.75) gives 30×40dp. With both sizes at the default -1 the ratio is 1, so that
            // image lands in the last branch as 40×40dp.
            when {
                // Reached only when exactly one dimension is negative.
                aspectRatio < 0 -> it.copy(
                    viewWidth = ImagePathInfo.defaultSize,
                    viewHeight = ImagePathInfo.defaultSize,
                    scaleType = ContentScale.Fit
                )

                clampedAspectRatio > 1f -> {
                    val viewHeight = ImagePathInfo.defaultSize / clampedAspectRatio
                    it.copy(
                        viewWidth = ImagePathInfo.defaultSize,
                        viewHeight = viewHeight,
                        viewOffsetY = ImagePathInfo.defaultSize - viewHeight,
                        scaleType = ContentScale.Crop
                    )
                }

                else -> it.copy(
                    viewWidth = ImagePathInfo.defaultSize * clampedAspectRatio,
                    viewHeight = ImagePathInfo.defaultSize,
                    scaleType = ContentScale.Crop
                )
            }
        }

        // With more than three images, the average ratio of all but the first one is used
        // when those ratios are close to each other; otherwise the first image's ratio.
        val baseCoverRatio = if (infoList.size > 3) {
            val subList = infoList.subList(1, infoList.size).map { it.aspectRatio }
            val avg = subList.sum() / subList.size
            val max = subList.max()
            val min = subList.min()
            // For example, with ratios 1.0, 0.75, 0.76 and 0.74, the last three average 0.75, and
            // 0.76 < 0.825 and 0.74 > 0.675, so the cover ratio is 0.75.
            if (max < 1.1f * avg && min > 0.9f * avg) {
                avg
            } else {
                infoList[0].aspectRatio
            }
        } else {
            // The list is known to be non-empty because of the early return at the top.
            infoList[0].aspectRatio
        }

        return infoList.map {
            it.copy(baseCoverRatio = baseCoverRatio)
        }
    }

    /**
     * selectedIndex is left unchanged here.
     */
    private fun removeSelectedImage() {
        val newImages = imageUrls.value.toMutableList()
        newImages.removeAt(selectedIndex.value)
        setImageUrls(newImages)
    }

    /**
     * Finishes with an empty list in the result.
     */
    private fun clearAndFinish(context: Context) {
        setImageUrls(emptyList())
        finishWithResult(context)
    }

    /**
     * Both statistics are logged even when no activity can be found; in that case nothing is
     * returned and the screen stays open.
     */
    private fun finishWithResult(context: Context) {
        val statisticHelper = StatisticHelper.instance
        statisticHelper.logEvent(
            "red_count_when_edit",
            "${redCount}张"
        )
        statisticHelper.logEvent(
            "red_count_when_saved",
            imageUrls.value.mapNotNull { imageInfoStates[it.sourceUrl] }
                .count { it.needsCrop }.toString() + "张"
        )

        val activity = ContextUtils.getActivity(context) ?: return
        val result = Intent()
        // Uses the same key that restoreFromIntent reads, so the list can go back and forth
        // between screens.
        result.putExtra(
            "PICKED_PHOTO_PATHS",
            ArrayList(imageUrls.value)
        )
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }

    private fun editImage(
        context: Context,
        targetEditMode: EditUIMode,
        confirmEdit: Boolean = false
    ) {
        val activity = ContextUtils.getActivity(context) as? AppCompatActivity ?: return
        val currentIndex = selectedIndex.value
        val current = imageUrls.value[currentIndex]
        val localSourceUrl = UrlUtils.wrap(current.sourceUrl)
        val uri = Uri.parse(localSourceUrl)
        val imageUri = uri.toString()
        // Remote images are not edited.
        if (ImageUrlUtils.isRemoteUrl(imageUri)) return
        // An enabled live photo asks first whether to convert it to a still image; on confirm,
        // this method is re-entered with confirmEdit set so that this check is skipped.
        if (current.liveVideoUrl.isNullOrEmpty().not()
            && current.livePhotoEnable > 0
            && !confirmEdit
        ) {
            PhotoPickerUtils.showConvertToStaticDialog(context) {
                editImageConfirmed(context, targetEditMode)
            }
            return
        }

        // When a later image is cropped, the first image's ratio is passed to the editor, which
        // keeps the cover ratio consistent.
        val cropRatio = if (targetEditMode == EditUIMode.Crop && currentIndex != 0) {
            // Crops freely if the first image's info has not been computed yet.
            imageInfoStates[imageUrls.value.first().sourceUrl]?.aspectRatio
        } else {
            null
        }
        val needCrop = imageInfoStates[current.sourceUrl]?.needsCrop == true
        if (targetEditMode == EditUIMode.Crop && needCrop) redCount++

        StatisticHelper.instance.logClick("编辑图片", null, 0, null)
        // Appending the current time makes the temp path different for each edit of the same
        // source.
        val newPath = BitmapUtils.getTempImagePath(
            context,
            "${uri}${System.currentTimeMillis()}"
        )
        ActionManagerCompat.startImageEdit(
            activity,
            uri,
            newPath,
            targetEditMode.name,
            cropRatio
        ) { result: ActivityResult ->
            onEditResult(currentIndex, current, newPath, result)
        }
    }

    private fun editImageConfirmed(context: Context, mode: EditUIMode) {
        editImage(context, mode, true)
    }

    /**
     * A result other than OK leaves the list as it was. On OK, the new path becomes both the
     * source and compressed URL and the live video is cleared; the new path then gets its own
     * cache entry when the list is reprocessed.
     */
    private fun onEditResult(index: Int, current: ImageUrl, newPath: String, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val newImages = imageUrls.value.toMutableList()
            val newImageUrl = current
                .toBuilder()
                .setSourceUrl(newPath)
                .setCompressedUrl(newPath)
                .setLiveVideoUrl("")
                .build()
            newImages[index] = newImageUrl
            setImageUrls(newImages)
        }
    }

    /**
     * Cancelling only closes the dialog, so the user can keep editing; confirming returns the list
     * unchanged.
     */
    private fun showSizeWarningDialog(
        context: Context,
        scope: AlertDialogBuilder.AlertDialogScope
    ) {
        scope.message("检测到您的图片尺寸不统一，统一尺寸更容易获得推荐曝光")
        scope.cancelButton("返回修改") { dismissDialog() }
        scope.confirmButton("继续发布") { publishAnyway(context) }
    }

    private fun dismissDialog() {
        // No-op
    }

    private fun publishAnyway(context: Context) {
        finishWithResult(context)
    }

    private fun updateImages(list: List<ImageUrl>) {
        this.setImageUrls(list)
    }

    /**
     * A missing list becomes empty, and a missing or mistyped config keeps the current one.
     * Android 13 and later use the typed extras API.
     */
    fun restoreFromIntent(intent: Intent) {
        @Suppress("DEPRECATION")
        val pickedImageUrls = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(
                "PICKED_PHOTO_PATHS",
                ImageUrl::class.java
            )
        } else {
            intent.getParcelableArrayListExtra<ImageUrl>(
                "PICKED_PHOTO_PATHS"
            )
        }
        setImageUrls(pickedImageUrls ?: emptyList())

        @Suppress("DEPRECATION")
        config = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "EXTRA_CONFIG",
                PreviewConfig::class.java
            )
        } else {
            intent.getParcelableExtra<Parcelable>(
                "EXTRA_CONFIG"
            ) as? PreviewConfig
        }) ?: config

        // True only for the two listed actions.
        returnToPreview.value =
            listOf(
                "action_return_to_preview",
                "action_edit_return_to_submit"
            ).contains(config.action)
    }

    /**
     * With several images, confirming removes the selected one. With one image, confirming clears
     * the list and finishes with an empty result.
     */
    fun onRemoveClicked(context: Context) {
        val activity = ContextUtils.getActivity(context) as? AppCompatActivity ?: return
        if (imageUrls.value.isEmpty()) return
        if (imageUrls.value.size > 1) {
            val confirmDialog = ConfirmDialog.newInstance(
                "", "确认后将该图片从列表中移除"
            )
            confirmDialog.setOnConfirmListener { removeSelectedImage() }
            confirmDialog.show(activity.supportFragmentManager, null)
        } else {
            val confirmDialog = ConfirmDialog.newInstance(
                "", "确认移除最后一张图片并退出"
            )
            confirmDialog.setOnConfirmListener { clearAndFinish(context) }
            confirmDialog.show(activity.supportFragmentManager, null)
        }
    }

    fun onAddTextClicked(context: Context) = editImage(context, EditUIMode.AddText)

    fun onCropClicked(context: Context) = editImage(context, EditUIMode.Crop)

    fun onDoddleClicked(context: Context) = editImage(context, EditUIMode.Doddle)

    /**
     * Shows the size warning if any image with computed info needs a crop; otherwise it returns
     * the list at once.
     */
    fun onDoneClicked(context: Context) {
        val activity = ContextUtils.getActivity(context) ?: return
        val appCompatActivity = activity.toAppCompatActivity() ?: return
        val needCrop = imageUrls.value
            .mapNotNull { imageInfoStates[it.sourceUrl] }
            .any {
                it.needsCrop
            }
        if (needCrop) {
            ComposeDialogs.showAlertDialog(appCompatActivity) {
                showSizeWarningDialog(context, this@showAlertDialog)
            }
        } else {
            finishWithResult(context)
        }
    }

    /**
     * The editor is opened with the action set to "action_return_to_edit", and the list it hands
     * back replaces the current images.
     */
    fun navigateToEdit(context: Context, baseConfig: PreviewConfig) {
        val images = imageUrls.value
        ActionManagerCompat.openImageEditor(
            context,
            baseConfig.copy(action = "action_return_to_edit"),
            images
        ) { updateImages(it) }
    }

    fun setImageUrls(pathList: List<ImageUrl>) {
        imageUrls.value = pathList
    }

    /**
     * Assigning the updated list re-runs the layout computation, unless StateFlow drops it as
     * equal to the current value.
     */
    fun setLiveEnable(
        filePath: String,
        liveEnable: Boolean? = null,
        liveSoundEnable: Boolean? = null
    ) {
        imageUrls.value =
            with(PhotoPickerUtils) {
                imageUrls.value.updateLiveOptions(
                    filePath,
                    config,
                    liveEnable,
                    liveSoundEnable
                )
            }
    }

    /**
     * Measured size and thumbnail layout for one image path; the derived properties below are
     * computed once per instance.
     */
    data class ImagePathInfo(
        val imagePath: String,
        val canEdit: Boolean = true,
        val width: Int = -1,
        val height: Int = -1,
        val viewWidth: Dp = Dp.Hairline,
        val viewHeight: Dp = Dp.Hairline,
        val viewOffsetX: Dp = Dp.Hairline,
        val viewOffsetY: Dp = Dp.Hairline,
        val scaleType: ContentScale = ContentScale.Fit,
        val baseCoverRatio: Float = -1f
    ) {
        /**
         * Width over height, for example 4000×3000 gives 1.333.
         */
        val aspectRatio = width * 1f / height

        /**
         * Keeps the thumbnail shape between 0.75 and about 1.333, so extreme panoramas or tall
         * images still fit the 40dp box.
         */
        val clampedAspectRatio = aspectRatio.coerceIn(0.75f, 1.3333334f)

        /**
         * Flags an image whose ratio lies outside ±10% of the cover ratio; with a cover ratio of
         * 0.75 and a square image, 0.75 < 0.9 × 1, so it needs a crop.
         */
        val needsCrop = baseCoverRatio > 1.1f * aspectRatio || baseCoverRatio < 0.9f * aspectRatio

        companion object {
            /**
             * The longer side of every thumbnail box.
             */
            val defaultSize = 40.dp
        }
    }
}
