package com.braritro.market.view.ad.scope

/**
 * 这不是个data class
 */
object AdStatusLoading : AdStatus()
