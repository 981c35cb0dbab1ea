package com.braritro.market.util

import android.text.Spannable
import android.text.style.URLSpan
import com.braritro.market.widget.ClickableURLSpan

/** Helpers on styled text. */
object SpanUtils {

    /** The text (html) with its links in the colour. */
    fun createColoredSpan(text: String, color: Int, @Suppress("UNUSED_PARAMETER") extra: Any?): android.text.SpannableStringBuilder {
        val builder = android.text.SpannableStringBuilder(android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY))
        builder.getSpans(0, builder.length, URLSpan::class.java).forEach {
            builder.setSpan(android.text.style.ForegroundColorSpan(color), builder.getSpanStart(it), builder.getSpanEnd(it), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /** Turns the plain links (spans of type) of a spannable text into the app's links, which open in the app. */
    @JvmStatic
    fun replaceUrlSpans(text: CharSequence, type: Class<out URLSpan>) {
        if (text !is Spannable) return
        for (span in text.getSpans(0, text.length, type)) {
            if (span is ClickableURLSpan) continue
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            val flags = text.getSpanFlags(span)
            text.removeSpan(span)
            text.setSpan(ClickableURLSpan(span.url), start, end, flags)
        }
    }

    /**
     * A feed's text (with its markup) as styled text: its links in the colour, opening in the app,
     * or through onLinkClick when given.
     */
    @JvmStatic
    fun buildSpannable(text: String, linkColor: Int, onLinkClick: ((String) -> Unit)?): Spannable {
        val spannable = android.text.SpannableStringBuilder(android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY).trimEnd())
        replaceUrlSpans(spannable, URLSpan::class.java)
        for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            spannable.setSpan(android.text.style.ForegroundColorSpan(linkColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (onLinkClick != null) {
                spannable.removeSpan(span)
                spannable.setSpan(object : android.text.style.ClickableSpan() {
                    override fun onClick(widget: android.view.View) = onLinkClick(span.url)
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }

    /** The plain words of a text that may carry markup tags. */
    @JvmStatic
    fun clean(text: String): String = text.replace("<[^>]+>".toRegex(), "")
}
