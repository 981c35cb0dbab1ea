package com.braritro.market.util

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

/** HTML texts of the API: shown with coloured links, or reduced to plain text. */
object HtmlUtils {

    /**
     * The HTML as styled text whose links take the given colour (no underline); a link listener,
     * when given, gets the link's URL instead of the link being opened.
     */
    @JvmStatic
    fun fromHtml(html: String?, linkColor: Int, onLinkClick: ((String) -> Unit)?): Spanned {
        val spanned = Html.fromHtml(html.orEmpty(), Html.FROM_HTML_MODE_LEGACY)
        val builder = SpannableStringBuilder(spanned)
        for (span in builder.getSpans(0, builder.length, URLSpan::class.java)) {
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            builder.removeSpan(span)
            builder.setSpan(object : URLSpan(span.url) {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    if (onLinkClick != null) onLinkClick(url) else super.onClick(widget)
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /** The text of the HTML, tags dropped and entities decoded. */
    @JvmStatic
    fun stripHtml(html: String?): String = Html.fromHtml(html.orEmpty(), Html.FROM_HTML_MODE_LEGACY).toString().trim()

    /** The HTML with its tags removed, the rest left as it is. */
    @JvmStatic
    fun stripTags(html: String?): String = html.orEmpty().replace(Regex("<[^>]*>"), "")
}
