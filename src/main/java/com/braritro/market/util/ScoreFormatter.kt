package com.braritro.market.util

/**
 * Numbers for display: scores, counts and ratios.
 */
object ScoreFormatter {

    /** The value kept between min and max. */
    @JvmStatic
    fun normalize(value: Float, max: Float, min: Float): Float = value.coerceIn(min, max)

    /** A count for display: as is under ten thousand, else in ten thousands ("1.2万"). */
    @JvmStatic
    fun formatScore(value: Int): String = if (value < 10000) value.toString() else String.format("%.1f万", value / 10000f)

    /** The entity list that the rows of a binding component are shown in, or null. */
    @JvmStatic
    fun findEntityListFragment(component: androidx.databinding.DataBindingComponent?): com.braritro.market.view.cardlist.EntityListFragment? =
        (component as? com.braritro.market.binding.FragmentBindingComponent)?.fragment as? com.braritro.market.view.cardlist.EntityListFragment

    /** The string value of a key of a config (null when absent or blank). */
    fun getString(json: org.json.JSONObject?, key: String): String? = json?.optString(key)?.takeIf { it.isNotBlank() }

    /** A builder of the headers that the app's pictures are fetched with (GlideUrlLoader). */
    @JvmStatic
    fun createBuilder(): com.bumptech.glide.load.model.LazyHeaders.Builder = com.bumptech.glide.load.model.LazyHeaders.Builder()

    /** The app's own headers for a url: its User-Agent, and for the API's hosts the login cookies. */
    @JvmStatic
    fun addHeaders(builder: com.bumptech.glide.load.model.LazyHeaders.Builder, url: String) {
        builder.addHeader("User-Agent", com.braritro.market.manager.AccountManager.getInstance().userAgent)
        val cookie = com.braritro.market.network.CookieInterceptor.createCoolapkCookieString(android.net.Uri.parse(url).host ?: "")
        if (cookie.isNotEmpty()) builder.addHeader("Cookie", cookie)
    }

    /** A score (a number or its text) with one decimal: 8.4; a blank or unreadable one reads 0.0. */
    @JvmStatic
    @JvmOverloads
    fun format(value: Any?, digits: Int = 1): String = String.format("%.${digits}f", toFloat(value))

    @JvmStatic
    fun formatScore(value: Any?): String = format(value)

    /** A score of a number or its text, 0 when there is none. */
    @JvmStatic
    fun toFloat(value: Any?): Float = when (value) {
        is Number -> value.toFloat()
        is String -> value.toFloatOrNull() ?: 0f
        else -> 0f
    }
}
