/*
 * Loaded ad state with untyped data, optional controller, construction-time timestamp.
 */
package com.braritro.market.view.ad

data class AdStatusLoaded(
    val adData: Any?,
    val adController: AdController? = null,
    val loadTimeMill: Long = System.currentTimeMillis()
) : AdStatus()
