/*
 * Failed-load status; failTimeMill defaults to the epoch-millisecond construction time.
 */
package com.braritro.market.view.ad.scope

data class AdStatusFail(
    val message: String,
    val code: Int? = null,
    val failTimeMill: Long = System.currentTimeMillis()
) : AdStatus()
