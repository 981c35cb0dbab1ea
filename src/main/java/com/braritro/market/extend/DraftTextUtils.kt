package com.braritro.market.extend

/** Tells an empty draft text: blank, or an article without any item. */
object DraftTextUtils {
    @JvmStatic
    fun isEmptyText(text: String?): Boolean = text.isNullOrBlank() || text.trim() == "[]"
}
