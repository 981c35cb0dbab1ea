package com.braritro.market.network

/**
 * A failure that the API reported: its status code and message.
 */
class ClientException(val statusCode: Int, message: String?) : Exception(message)
