/*
 * Writes each emitted index into a Compose mutable state, so anything reading that state sees the
 * latest value.
 */
package com.braritro.market.view.photo.preedit

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class CurrentIndexCollector(private val currentIndex: MutableState<Int>) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        currentIndex.value = value
    }
}
