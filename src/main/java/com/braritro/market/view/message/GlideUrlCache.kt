/*
 * Insertion-ordered URL map that evicts its oldest entry once a put pushes it past 100.
 */
package com.braritro.market.view.message

import com.bumptech.glide.load.model.GlideUrl

class GlideUrlCache : LinkedHashMap<String, GlideUrl>() {

    override fun removeEldestEntry(
        eldest: MutableMap.MutableEntry<String, GlideUrl>?
    ): Boolean {
        return size > 100
    }
}
