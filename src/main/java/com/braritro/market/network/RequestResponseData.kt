/*
 * Pairs a request URL with its captured log text, which may be null.
 */
package com.braritro.market.network

data class RequestResponseData(
    val requestUrl: String,
    val data: String?
)
