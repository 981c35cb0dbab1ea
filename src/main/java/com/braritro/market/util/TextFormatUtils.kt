package com.braritro.market.util

import android.text.Html

/**
 * Texts of the app's strings that hold markup (a bold count...), ready for a text view.
 */
object TextFormatUtils {

    @JvmStatic
    fun format(text: String): CharSequence = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
}
