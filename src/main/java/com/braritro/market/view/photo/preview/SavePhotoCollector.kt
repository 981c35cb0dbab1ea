/*
 * Passes the photo path at each emitted index, with the view model's config, to
 * PhotoPickerUtils.fillRichPhotoDataToMap.
 */
package com.braritro.market.view.photo.preview

import android.content.Context
import androidx.compose.runtime.State
import com.braritro.market.view.photo.picker.PhotoPickerUtils
import kotlinx.coroutines.flow.FlowCollector

internal class SavePhotoCollector(
        private val context: Context,
        private val viewModel: PhotoPreviewViewModel,
        private val photoPaths: State<List<String>>,
) : FlowCollector<Int> {
    override suspend fun emit(index: Int) {
        // Indexes photoPaths directly, so the index must be within bounds.
        PhotoPickerUtils
            .fillRichPhotoDataToMap(context, photoPaths.value[index], viewModel.config, true)
    }
}
