package com.braritro.market.util

import android.text.Spannable
import android.text.style.URLSpan
import com.braritro.market.widget.ClickableURLSpan

/** Helpers on styled text. */
object SpanUtils {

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
