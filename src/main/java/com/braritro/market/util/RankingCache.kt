package com.braritro.market.util

/** Values kept in memory for a while (the ranking categories...): get answers null once they are older than maxAge. */
object RankingCache {

    private class Entry(val value: Any?, val time: Long)

    private val entries = java.util.concurrent.ConcurrentHashMap<String, Entry>()

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, maxAgeMillis: Long): T? {
        val entry = entries[key] ?: return null
        if (System.currentTimeMillis() - entry.time > maxAgeMillis) {
            entries.remove(key)
            return null
        }
        return entry.value as T?
    }

    fun put(key: String, value: Any?) {
        entries[key] = Entry(value, System.currentTimeMillis())
    }
}
