/*
 * Renders one cell of a lazy photo grid, matching its photo against the selected image URLs and
 * the rich-photo map by source URL. A tap either validates and confirms directly under
 * auto-confirm, or hands selection to the view model.
 */
package com.braritro.market.view.photo

import android.content.Context

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.braritro.market.model.ImageUrl
import com.braritro.market.view.photo.preview.RichPhotoData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.braritro.market.media.PhotoItem

class PhotoGridItemRenderer(
    private val photos: List<PhotoItem>,
    private val imageUrls: List<ImageUrl>,
    private val richPhotos: SnapshotStateMap<String, RichPhotoData>,
    private val model: PhotoPickerViewModel,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val onConfirm: () -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope, index: Int) {
        val photo = photos[index]
        // Null when this photo is not selected.
        val url = imageUrls.firstOrNull { it.sourceUrl == photo.sourceUrl }
        // A missing map entry falls back to fresh data.
        val richPhoto = richPhotos[photo.sourceUrl] ?: RichPhotoData(photo.sourceUrl)
        // indexOfFirst gives -1 when absent, so the number passed below is 0 for unselected photos
        // and 1-based otherwise, e.g. position 2 shows 3.
        val imageIndex = imageUrls.indexOfFirst { it.sourceUrl == photo.sourceUrl }
        PhotoGridItem(
            richPhoto,
            index,
            imageIndex + 1,
            url,
            {
                if (model.getPickerConfig().autoConfirm) {
                    coroutineScope.launch {
                        if (model.validatePhoto(context, photo.sourceUrl)) {
                            // Config is read again after the suspending check, so confirm only if
                            // auto-confirm is still on.
                            if (model.getPickerConfig().autoConfirm) {
                                onConfirm()
                            }
                        }
                    }
                } else {
                    model.selectPhoto(context, index, onConfirm)
                }
            }, model
        )
    }
}
