/*
 * Cleanup result for a Compose DisposableEffect, deselecting one photo when the effect leaves.
 */
package com.braritro.market.view.photo

import androidx.compose.runtime.DisposableEffectResult

import com.braritro.market.view.photo.preview.RichPhotoData

class PhotoGridItemDisposer(
    private val model: PhotoPickerViewModel,
    private val richPhoto: RichPhotoData
) : DisposableEffectResult {
    override fun dispose() {
        // Deselects by source URL, so it matches however the photo was selected.
        model.deselectPhoto(richPhoto.sourceUrl, null)
    }
}
