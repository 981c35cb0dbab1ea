/*
 * Exception type that carries only a message, used for splash reports.
 */
package com.braritro.market.util

class ReportSplashException(message: String) : Exception(message)
