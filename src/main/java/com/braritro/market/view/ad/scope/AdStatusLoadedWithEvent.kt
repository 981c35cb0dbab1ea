/*
 * Pairs an AdEvents value with an optional loaded status.
 */
package com.braritro.market.view.ad.scope

@Deprecated("Only GDT Splash, should remove late")
data class AdStatusLoadedWithEvent(
    val event: AdEvents,
    val loaded: AdStatusLoaded?,
) : AdStatus()
