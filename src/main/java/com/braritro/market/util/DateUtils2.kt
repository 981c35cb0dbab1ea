package com.braritro.market.util

import android.content.Context

/**
 * Times of the API (seconds since 1970) for display.
 */
object DateUtils2 {

    /** A time (seconds) in the pattern ("yyyy-MM-dd"...); "" for none. */
    @JvmStatic
    fun formatDate(time: Long?, pattern: String): String =
        if (time == null) "" else java.text.SimpleDateFormat(pattern, java.util.Locale.ROOT).format(java.util.Date(time * 1000))

    /** Now, in the API's seconds. */
    @JvmStatic
    fun now(): Long = System.currentTimeMillis() / 1000

    /** Whole days from a time (seconds) to now; 0 within the last 24 hours. */
    fun getDaysAgo(dateline: Long): Long = ((now() - dateline) / (24 * 3600)).coerceAtLeast(0)

    @JvmStatic
    fun currentTimeMillis(): Long = now()

    /** How long ago the time was ("刚刚", "3分钟前"...). */
    @JvmStatic
    fun formatDate(context: Context, time: Long?): String = formatRelative(context, time ?: 0L)

    fun formatRelative(context: Context, time: Long): String = DateUtils.getTimeDescription(context, time)

    @JvmStatic
    fun formatTime(context: Context, time: Long): String = formatRelative(context, time)

    @JvmStatic
    fun getTimeDescription(context: Context, time: Long): String = formatRelative(context, time)

    /** A creation time (seconds) with a two-digit year: "24-05-01 12:30". */
    @JvmStatic
    fun getCreateTimeDescriptionWithShortYear(time: Long?): String = formatDate(time, "yy-MM-dd HH:mm")
}
