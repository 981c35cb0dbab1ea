package com.braritro.market.view.cardlist

import com.braritro.market.model.Feed

/** The text that a list gives its feed rows in place of their message; anything else leaves the message. */
fun interface AnnotatedTextFactory {
    fun resolve(feed: Feed): Any?

    class Annotated(val text: CharSequence)

    /** A list page that gives its rows' texts. */
    interface Host {
        val textFactory: AnnotatedTextFactory?
    }
}
