/*
 * Exception that carries an integer result code next to an optional message.
 */
package com.braritro.market.manager

class AppIMException(val result: Int, message: String? = null): Exception(message)
