/*
 * Joins the strings with commas, writes them as UTF-8 bytes to a new app-private file named by the
 * current millisecond time, and returns that name.
 */
package com.braritro.market.widget.recyclerviewexposure

import android.content.Context

internal fun Context.writeReportFile(
    dataSet: List<String>,
): String {
    val fileName = "report_feed_${System.currentTimeMillis()}"
    openFileOutput(fileName, Context.MODE_PRIVATE).use {
        it.write(
            dataSet
                .joinToString(separator = ",")
                .toByteArray()
        )
    }
    return fileName
}
