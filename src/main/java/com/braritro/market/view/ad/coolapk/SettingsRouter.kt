package com.braritro.market.view.ad.coolapk

import com.braritro.market.view.ad.AdLogger

/** The log of the app's own ad network adapters. */
object SettingsRouter {
    fun log(message: String) = AdLogger.log(message)
}
