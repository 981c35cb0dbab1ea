package com.braritro.market.view.ad

import android.content.Context

/**
 * A splash ad of one ad network and slot: loaded for a size, then shown as a SplashAdSource.
 */
abstract class AdSource2 : SplashAdSource {

    /** Height of the logo area that the network wants kept below its ad; 0 for none. */
    open val bottomHeight: Int = 0

    /** The ad's (width, height) ratio, or null for the default 9:16. */
    open fun getSizeRatio(): Pair<Int, Int>? = null

    abstract fun getName(): String

    abstract fun loadAd(context: Context, width: Int, height: Int, callback: AdLoadCallback)
}
