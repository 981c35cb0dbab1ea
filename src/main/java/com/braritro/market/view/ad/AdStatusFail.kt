/*
 * Failed ad state; failTimeMill defaults to construction time in milliseconds.
 */
package com.braritro.market.view.ad

data class AdStatusFail(
    val message: String,
    val code: Int? = null,
    val failTimeMill: Long = System.currentTimeMillis()
) : AdStatus()
