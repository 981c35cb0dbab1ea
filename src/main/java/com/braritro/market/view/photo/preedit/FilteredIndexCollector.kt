/*
 * Wraps a downstream collector and forwards only indices inside the bounds of the selected-image
 * list, silently dropping the rest.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.State
import com.braritro.market.model.ImageUrl
import kotlinx.coroutines.flow.FlowCollector

class FilteredIndexCollector(
    private val downstream: FlowCollector<Int>,
    private val selectedImageUrls: State<List<ImageUrl>>
) : FlowCollector<Int> {
    /**
     * The list size is read again at every emit, so with three images -1 and 3 are dropped while 0
     * through 2 pass.
     */
    override suspend fun emit(value: Int) {
        // Only pass on indices that point into the selected images
        if (value >= 0 && value < selectedImageUrls.value.size) {
            downstream.emit(value)
        }
    }
}
