/*
 * Pairs an AdEvent with an optional AdStatusLoaded as one state.
 */
package com.braritro.market.view.ad

@Deprecated("Only GDT Splash, should remove late")
data class AdStatusLoadedWithEvent(val event: AdEvent, val loaded: AdStatusLoaded?) : AdStatus()
