/*
 * Sets a visibility state to false, then calls the close callback 300 ms later.
 */
package com.braritro.market.view.node.prodcut

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private class DimViewWrappedOnCloseAction(
    private val onClose: () -> Unit,
    private val visible: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        visible.value = false
        // Cancelling the coroutine during this pause skips onClose.
        delay(300L)
        onClose.invoke()
    }
}
