package com.braritro.market.view.feedv8.draft

/** A saved draft: its type (what kind of post), title, content and extra data; id 0 is not stored yet. */
data class DraftEntity(val type: String, val title: String, val content: String, val extra: String) {
    var id: Long = 0L
}
