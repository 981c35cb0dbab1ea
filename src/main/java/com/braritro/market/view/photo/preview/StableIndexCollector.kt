/*
 * Writes every emitted index into stableIndex, so Compose readers of that state recompose with the
 * latest value.
 */
package com.braritro.market.view.photo.preview

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class StableIndexCollector(
        private val stableIndex: MutableState<Int>
) : FlowCollector<Int> {

    /* ---------------- 稳定索引收集器实现 ---------------- */

    override suspend fun emit(value: Int) {
        stableIndex.value = value
    }
}
