package com.braritro.market.view.search

import android.util.Log

/** Collects the search page's log lines and writes them to the system log on flush. */
class LogWriter {
    private val lines = mutableListOf<Pair<String, String>>()

    @Synchronized
    fun log(tag: String, message: String) {
        lines += tag to message
    }

    @Synchronized
    fun flush() {
        lines.forEach { (tag, message) -> Log.i(tag, message) }
        lines.clear()
    }
}
