package com.braritro.market.view.ad

import android.app.Activity
import android.content.Context
import com.braritro.market.log.LogManager
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.ad.util.Adn

/** The log of the ad SDKs: their starts and each ad request of the mediation adapters. */
object AdLogger {
    fun log(message: String) = LogManager.getInstance().info("ad", message)

    /** The activity a context is, or wraps, that an ad is loaded for. */
    fun unwrapActivity(context: Context): Activity? = ContextUtils.findActivity(context)

    val unwrapper: Unwrapper get() = Unwrapper

    object Unwrapper {
        fun unwrap(context: Context): Activity? = unwrapActivity(context)
    }

    /** A line of a mediation (e.g. "GM") adapter of an ad type (e.g. "FEED") for a network. */
    fun log(mediation: String, type: String, adn: Adn?, message: String) = log("$mediation $type ${adn ?: ""} $message")
}
