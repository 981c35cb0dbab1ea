package com.braritro.market.manager

import com.braritro.market.log.LogManager

/** The log of the anti-fraud device id (NetEase). */
internal object Logger {
    fun log(message: String) = LogManager.getInstance().info("nuid", message)
}
