package com.braritro.market.view.settings

/** The display's colour abilities that the HDR test page lists. */
data class ColorModeInfo(val hdr: Boolean, val wideGamut: Boolean, val hdrSdrRatioAvailable: Boolean)

/** The HDR formats that the display plays. */
data class HdrTypeInfo(val dolbyVision: Boolean, val hdr10: Boolean, val hdr10Plus: Boolean, val hlg: Boolean)
