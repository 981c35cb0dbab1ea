package com.braritro.market.widget

/** Reads the failure of an API request for the user: the server's message, or the error's own. */
object ApiErrorHelper {

    class ApiError(val message: String?)

    @JvmStatic
    fun parseError(e: Throwable): ApiError = ApiError(e.message)
}
