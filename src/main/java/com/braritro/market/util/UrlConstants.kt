package com.braritro.market.util

/** Addresses of the market's own help pages. */
object UrlConstants {
    /** How to share a Kingsoft document for importing it. */
    @JvmStatic
    fun getTutorialUrl(): String = UriUtils.WEB_HOST + "/help/ksdoc"
}
