/*
 * Hands out GlideUrl objects carrying headers built by ScoreFormatter, reusing the instance
 * already made for the same URL string.
 */
package com.braritro.market.view.message

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.braritro.market.util.ScoreFormatter

class GlideUrlLoader {

    companion object

    private val urlCache = GlideUrlCache()

    private fun buildHeaders(url: String): Headers {
        val builder = ScoreFormatter.createBuilder()
        ScoreFormatter.addHeaders(builder, url)
        return builder.build()
    }

    fun getGlideUrl(url: String): GlideUrl {
        // Headers are built only on a cache miss; a hit returns the earlier GlideUrl with its
        // original headers.
        return urlCache.getOrPut(url) {
            GlideUrl(url, buildHeaders(url))
        }
    }
}
