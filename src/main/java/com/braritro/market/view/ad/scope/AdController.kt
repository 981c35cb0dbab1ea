package com.braritro.market.view.ad.scope

/** Handed out with a loaded ad: the network's ad object, and what the page's lifecycle tells it. */
interface AdController {
    fun getAd(): Any? = null

    fun onResume() {}
}
