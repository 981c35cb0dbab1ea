package com.braritro.market.util

import org.json.JSONObject

/** The whole number under key, or null when there is none. */
fun JSONObject.getIntOrNull(key: String): Int? = if (has(key) && !isNull(key)) optInt(key) else null
