/*
 * Wraps one LogWriter per ViewModel instance, forwarding every log and flush call to that same
 * writer.
 */
package com.braritro.market.view.search

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel

@StabilityInferred(parameters = 0)
class SearchLogViewModel: ViewModel() {

    companion object

    private val logWriter = LogWriter()

    fun log(tag: String, message: String) {
        logWriter.log(tag, message)
    }

    fun flush() {
        logWriter.flush()
    }

}
