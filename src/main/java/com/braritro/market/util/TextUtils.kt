package com.braritro.market.util

import androidx.core.text.HtmlCompat

/** The text of an HTML snippet without its tags. */
fun stripHtml(html: String?): String =
    if (html.isNullOrEmpty()) "" else HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
