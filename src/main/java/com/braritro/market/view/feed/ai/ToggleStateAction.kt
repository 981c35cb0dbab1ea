/*
 * Callback that flips the panel-open state by reading it and writing back the opposite value.
 */
package com.braritro.market.view.feed.ai

import androidx.compose.runtime.MutableState

internal class ToggleStateAction(
    private val panelOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setPanelOpen(panelOpen, !isPanelOpen(panelOpen))
    }
}
