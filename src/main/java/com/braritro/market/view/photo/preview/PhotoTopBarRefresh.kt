/*
 * Asks the view model to refresh the image at the index held in the current-index state.
 */
package com.braritro.market.view.photo.preview

import android.content.Context
import androidx.compose.runtime.State

internal suspend fun refreshCurrentImage(
    viewModel: PhotoPreviewViewModel,
    context: Context,
    currentIndex: State<Int>
) {
    viewModel.refreshImage(
        context = context,
        index = currentIndex.value
    )
}
