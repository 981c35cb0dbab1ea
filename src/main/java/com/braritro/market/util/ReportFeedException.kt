/*
 * Exception type that carries only a message, used for feed reports.
 */
package com.braritro.market.util

class ReportFeedException(message: String) : Exception(message)
