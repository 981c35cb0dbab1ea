package com.braritro.market.media3

/**
 * A live photo's video: the picture's URL, the video URL it resolved to, and until when that holds.
 */
data class CachedVideoUrl(val staticUrl: String, val targetUrl: String, val expireTime: Long)
