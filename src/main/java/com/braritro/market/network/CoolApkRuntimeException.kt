package com.braritro.market.network

/**
 * A failure found on the client side, with a message for the user.
 */
class CoolApkRuntimeException(message: String?) : RuntimeException(message)
