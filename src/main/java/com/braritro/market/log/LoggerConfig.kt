package com.braritro.market.log

/**
 * How a Logger writes: its file (fileId, one file a day, kept retentionDays days), whether it is
 * on, its tag, how many extra stack frames to skip for the caller's location, and providers of
 * trace ids and of extra header lines.
 */
data class LoggerConfig(
    val fileId: String = "app",
    val retentionDays: Int = 7,
    val isEnabled: Boolean = true,
    val defaultTag: String = "Market",
    val stackOffset: Int = 0,
    val traceIdProvider: (() -> String?)? = null,
    val extraInfoProvider: (() -> Map<String, String>)? = null,
)
