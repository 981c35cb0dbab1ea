/*
 * Prefetches the current photo and its neighbours through the view model, skipping positions
 * outside the path list.
 */
package com.braritro.market.view.photo.preview

import android.content.Context
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf

private suspend fun prefetchLargePhotos(
    context: Context,
    viewModel: PhotoPreviewViewModel,
    currentIndex: State<Int>,
    photoPaths: State<List<String>>
) {
    // The order is current, next, previous, then two ahead; at index 0 of three paths, -1 is
    // dropped and 0, 1, 2 are fetched.
    flowOf(
        currentIndex.value,
        currentIndex.value + 1,
        currentIndex.value - 1,
        currentIndex.value + 2
    )
        .filter { it in photoPaths.value.indices }
        .collect { index ->
            viewModel.prefetchImage(context = context, path = photoPaths.value[index])
        }
}
