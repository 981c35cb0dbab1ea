/*
 * Loads a small window of images around the current one, one after another in the caller's
 * coroutine, by filtering nearby indices and passing the survivors to the loading collector.
 */
package com.braritro.market.view.photo.preedit

import android.content.Context
import androidx.compose.runtime.State
import com.braritro.market.model.ImageUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flowOf

// Loads the current image and its neighbours that exist in the selection
suspend fun CoroutineScope.loadNearbyImages(
    currentIndex: State<Int>,
    selectedImageUrls: State<List<ImageUrl>>,
    context: Context,
    viewModel: PreEditViewModel
) {
    // Indices are read once, in the order current, next, previous, next-but-one; e.g. current 0
    // with two images loads 0 then 1.
    val flow = flowOf(
        currentIndex.value,
        currentIndex.value + 1,
        currentIndex.value - 1,
        currentIndex.value + 2
    )
    FilteredIndexFlow(flow, selectedImageUrls)
        .collect(LoadImageCollector(context, viewModel, selectedImageUrls))
}
