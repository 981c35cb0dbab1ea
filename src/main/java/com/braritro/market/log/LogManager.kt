package com.braritro.market.log

import com.braritro.market.AppHolder

/**
 * The app's file logger: one Logger over a LoggerWriter in the app's files.
 */
object LogManager {

    private val fileLogger: Logger by lazy { Logger(LoggerWriter(AppHolder.getApplication()), getDefaultConfig()) }

    @JvmStatic
    fun getDefaultConfig(): LoggerConfig = LoggerConfig()

    @JvmStatic
    fun getInstance(): Logger = fileLogger

    @JvmStatic
    fun getLogger(): Logger = fileLogger

    @JvmStatic
    fun logger(): Logger = fileLogger
}
