package com.braritro.market.log

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One log line: level, message, optional throwable, the caller's location (final), trace id and
 * tag. toLogString is the console form, format the file form.
 */
class LogRecord(
    val level: String,
    val message: String,
    val throwable: Throwable? = null,
    val final: String? = null,
    val traceId: String? = null,
    val tag: String? = null,
    val time: Long = System.currentTimeMillis(),
) {
    fun toLogString(): String = buildString {
        if (traceId != null) append("[").append(traceId).append("] ")
        append(message)
        if (final != null) append(" (").append(final).append(")")
    }

    fun format(): String = buildString {
        append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(time)))
        append(' ').append(level).append('/').append(tag ?: "").append(": ").append(toLogString()).append('\n')
        if (throwable != null) append(Log.getStackTraceString(throwable)).append('\n')
    }
}
