/*
 * For each emitted index, takes that selected image's source URL and hands it, with the view
 * model's config, to PhotoPickerUtils.fillRichPhotoDataToMap.
 */
package com.braritro.market.view.photo.preedit

import android.content.Context
import androidx.compose.runtime.State
import com.braritro.market.model.ImageUrl
import com.braritro.market.view.photo.picker.PhotoPickerUtils
import kotlinx.coroutines.flow.FlowCollector

internal class LoadImageCollector(
    private val context: Context,
    private val viewModel: PreEditViewModel,
    private val selectedImageUrls: State<List<ImageUrl>>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Expects an in-range index; loadNearbyImages ensures this by sending indices through
        // FilteredIndexFlow first.
        PhotoPickerUtils.fillRichPhotoDataToMap(context, selectedImageUrls.value[value].sourceUrl, viewModel.config, true)
    }
}
