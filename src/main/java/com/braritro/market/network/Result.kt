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
    /** What kind of refusal a failed answer is, for its handler, with the handler's extra data. */
    val messageStatus: String? = null
    val messageExtra: String? = null

    val isSuccess: Boolean
        get() = status >= 0

    /** The failure that this answer reports, or null when it succeeded. */
    fun checkResult(): ClientException? {
        return if (isSuccess) null else ClientException(status, message ?: "")
    }
}
