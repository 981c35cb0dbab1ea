package com.braritro.market.view.ad.scope

/**
 * Carried by AdStatusLoadedWithEvent together with an optional loaded status.
 */
enum class AdEvents {
    AD_EXPOSED,
    // ad has been closed
    AD_DISMISSED,
    // ad is present
    AD_PRESENT,
    AD_CLICK,
}
