package com.braritro.market.util.text

import com.braritro.market.util.StringUtils

/** The app's message text (HTML with links) as styled text. */
object TextFormatter {

    /** The message with its links clickable, in linkColor. */
    @JvmStatic
    fun format(text: String?, linkColor: Int): CharSequence = StringUtils.getClickableText(text.orEmpty(), linkColor)

    /** The message with its links in the theme's accent colour; hideEmpty drops its blank lines. */
    @JvmStatic
    fun format(text: String?, hideEmpty: Boolean): CharSequence {
        val shown = if (hideEmpty) text.orEmpty().lines().filter { it.isNotBlank() }.joinToString("\n") else text
        return format(shown, com.braritro.market.ThemeManager.getInstance().colorAccent)
    }
}
