package com.braritro.market.view.ad

import com.braritro.market.log.LogManager
import com.braritro.market.view.ad.util.Adn

/** The log of the ad SDKs: their starts and each ad request of the mediation adapters. */
object AdLogger {
    fun log(message: String) = LogManager.getInstance().info("ad", message)

    /** A line of a mediation (e.g. "GM") adapter of an ad type (e.g. "FEED") for a network. */
    fun log(mediation: String, type: String, adn: Adn?, message: String) = log("$mediation $type ${adn ?: ""} $message")
}
