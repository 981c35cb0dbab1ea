package com.braritro.market.manager

import com.braritro.market.util.AppLogger

/**
 * Debug lines whose text is built only when they are logged.
 */
object DebugLog {
    @JvmStatic
    fun log(message: () -> String) = AppLogger.d(message())

    @JvmStatic
    fun log(message: String) = AppLogger.d(message)
}
