/*
 * Drops emitted indices outside the current bounds of photoPaths and passes the rest unchanged to
 * the wrapped collector.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

class FilteredCollector(
        private val collector: FlowCollector<Int>,
        private val photoPaths: State<List<String>>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value >= 0 && value < photoPaths.value.size) {
            collector.emit(value)
        }
    }
}
