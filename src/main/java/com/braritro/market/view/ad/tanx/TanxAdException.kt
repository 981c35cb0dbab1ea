/*
 * An exception that carries a numeric error code along with its message.
 */
package com.braritro.market.view.ad.tanx

class TanxAdException(
    val code: Int,
    override val message: String
) : Exception(message)
