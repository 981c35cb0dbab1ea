package com.braritro.market.view.feedv8.multiSubmit

import com.braritro.market.util.AppLogger

/** The composer's trace of its steps, in the app's log. */
internal object TraceLogger {
    fun log(message: String) = AppLogger.log("MultiSubmit: $message")
}
