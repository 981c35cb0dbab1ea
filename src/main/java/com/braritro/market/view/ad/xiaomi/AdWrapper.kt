package com.braritro.market.view.ad.xiaomi

/** Ads of the mediation SDKs wrapped by the app. */
object AdWrapper {
    /** An ad that lets go of its content, giving the addresses of its pictures (to keep in the cache). */
    interface AdReleasable {
        fun release(): List<String?>?
    }
}
