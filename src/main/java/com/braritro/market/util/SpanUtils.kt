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

    /** The plain words of a text that may carry markup tags. */
    @JvmStatic
    fun clean(text: String): String = text.replace("<[^>]+>".toRegex(), "")
}
