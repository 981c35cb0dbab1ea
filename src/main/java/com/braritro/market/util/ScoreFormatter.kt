package com.braritro.market.util

/**
 * Numbers for display: scores, counts and ratios.
 */
object ScoreFormatter {

    /** The value kept between min and max. */
    @JvmStatic
    fun normalize(value: Float, max: Float, min: Float): Float = value.coerceIn(min, max)

    /** The string value of a key of a config (null when absent or blank). */
    fun getString(json: org.json.JSONObject?, key: String): String? = json?.optString(key)?.takeIf { it.isNotBlank() }
}
