package com.braritro.market.view.ad

import com.braritro.market.view.ad.tencent.GDTSplashAdSource

/** The splash ad source of an ad network by the name the server gives it; null for an unknown one. */
object AdSourceFactory {

    fun create(name: String, appId: String, posId: String, timeout: Int, traceId: String?): AdSource2? {
        return when (name) {
            "QQ_SPLASH" -> GDTSplashAdSource(name, appId, posId, timeout)
            else -> null
        }
    }
}
