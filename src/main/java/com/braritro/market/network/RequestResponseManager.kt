/*
 * Keeps URL path regexes and request/response data stored under them; existApi finds the pattern a
 * path matches, which then keys add, get and pop.
 */
package com.braritro.market.network

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern

@Suppress("MemberVisibilityCanBePrivate")
object RequestResponseManager {
    private val apiList = CopyOnWriteArrayList<String>()
    private val rrData = ConcurrentHashMap<String, RequestResponseData>()

    init {
        registerApi(API_MAIN_INDEX)
    }

    internal fun add(api: String, requestResponseData: RequestResponseData) {
        rrData[api] = requestResponseData
    }

    fun existApi(urlPath: String): String? {
        // The whole path must match, and the earliest registered pattern wins.
        return apiList.find { Pattern.matches(it, urlPath) }
    }

    operator fun get(api: String): RequestResponseData? {
        return rrData[api]
    }

    /**
     * Removes as it returns, so stored data is handed out once.
     */
    fun pop(api: String): RequestResponseData? {
        return rrData.remove(api)
    }

    fun registerApi(api: String): Boolean {
        return apiList.add(api)
    }

    fun unregisterApi(api: String): Boolean {
        // A pattern registered twice is removed once per call.
        return apiList.remove(api)
    }

    const val API_MAIN_INDEX = "/v6/main/indexV8"
}
