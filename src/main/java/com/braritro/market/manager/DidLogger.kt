package com.braritro.market.manager

import com.braritro.market.ThemeManager
import com.braritro.market.log.LogManager

/** The log of the device id (Shuzilm); with the debug setting "did_log" on it also diagnoses a failed load. */
object DidLogger {
    fun log(message: String) = LogManager.getInstance().info("did", message)

    fun isEnabled(): Boolean = ThemeManager.getInstance().getBoolean("did_log")
}
