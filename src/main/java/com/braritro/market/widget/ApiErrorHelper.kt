package com.braritro.market.widget

/** Reads the failure of an API request for the user: the server's message, or the error's own. */
object ApiErrorHelper {

    class ApiError(val message: String?)

    /** The server's refusal (ClientException) that the error carries, else the error itself. */
    @JvmStatic
    fun convert(e: Throwable): Throwable = e as? com.braritro.market.network.ClientException
        ?: e.cause as? com.braritro.market.network.ClientException ?: e

    @JvmStatic
    fun parseError(e: Throwable): ApiError = ApiError(e.message)
}
