/*
 * A cold flow: each collect call subscribes to the upstream index flow through a bounds-checking
 * collector, so the downstream collector receives only valid indices.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.State
import com.braritro.market.model.ImageUrl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredIndexFlow(
    private val upstream: Flow<Int>,
    private val selectedImageUrls: State<List<ImageUrl>>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(FilteredIndexCollector(collector, selectedImageUrls))
    }
}
