package com.braritro.market.view.ad

import android.view.ViewGroup

/** A loaded splash ad as its screen sees it: shown in a container, reporting to a listener. */
interface SplashAdSource {
    fun setListener(listener: SplashAdListener)

    /** Shows the loaded ad in the container; false when there is none to show. */
    fun attachTo(container: ViewGroup): Boolean

    fun isSplashShow(): Boolean

    /** A line about the ad shown (its network and slot), or null before one is shown. */
    fun getAdInfo(): String?

    fun release()
}
