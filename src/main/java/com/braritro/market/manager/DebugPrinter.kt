package com.braritro.market.manager

import android.util.Log

/** Debug lines of the request preparation. */
object DebugPrinter {
    fun dprint(message: String) {
        Log.d("DebugPrinter", message)
    }
}
