package com.braritro.market.network

/**
 * The envelope of every API answer: a status (negative on failure), a message, an optional page
 * to open, and the data.
 */
class Result<T>(
    val status: Int,
    val message: String?,
    val forwardUrl: String?,
    val data: T?
) {
    val isSuccess: Boolean
        get() = status >= 0

    /** The failure that this answer reports, or null when it succeeded. */
    fun checkResult(): ClientException? {
        return if (isSuccess) null else ClientException(status, message ?: "")
    }
}
