package com.braritro.market.view.cardlist

import com.braritro.market.model.Feed

/** Rich text that a list gives its feed rows in place of their plain message (a search marks its keyword). */
fun interface AnnotatedTextFactory {
    fun create(feed: Feed): Any?

    /** A text to show as it is, with its links. */
    class TextResult(val text: CharSequence)
}
