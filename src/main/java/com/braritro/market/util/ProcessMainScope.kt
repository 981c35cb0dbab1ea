/*
 * Runs a suspend action in the process-wide lifecycle scope, switched to Dispatchers.Default so it
 * runs off the main thread.
 */
package com.braritro.market.util

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ProcessMainScope {
    fun launch(action: suspend () -> Unit) {
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                action()
            }
        }
    }
}
