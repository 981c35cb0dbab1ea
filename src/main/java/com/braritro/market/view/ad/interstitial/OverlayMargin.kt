package com.braritro.market.view.ad.interstitial

/** Where an overlay card sits in its page, in pixels. */
data class OverlayMargin(
    val topMargin: Int = 0,
    val marginStart: Int = 0,
)
