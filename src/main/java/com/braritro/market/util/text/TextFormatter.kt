package com.braritro.market.util.text

import com.braritro.market.util.StringUtils

/** The app's message text (HTML with links) as styled text. */
object TextFormatter {

    /** The message with its links clickable, in linkColor. */
    @JvmStatic
    fun format(text: String?, linkColor: Int): CharSequence = StringUtils.getClickableText(text.orEmpty(), linkColor)
}
