package com.braritro.market.view.ad

/**
 * How an ad SDK's delayed init stands: its result (null until it has finished) and whether it
 * is running now.
 */
data class SdkInitResult(val initResult: Boolean?, val isInitializing: Boolean) {

    val isSuccess: Boolean?
        get() = initResult

    fun needsInit(): Boolean = initResult != true && !isInitializing
}
