/*
 * Wraps an index flow so each collection filters values through FilteredCollector, checking them
 * against photoPaths at emit time, not at creation.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredFlow(
        private val source: Flow<Int>,
        private val photoPaths: State<List<String>>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(FilteredCollector(collector, photoPaths))
    }
}
