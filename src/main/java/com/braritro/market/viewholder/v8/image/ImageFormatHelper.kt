package com.braritro.market.viewholder.v8.image

/** What the picture editor can take. */
object ImageFormatHelper {
    /** GIFs and videos can't be edited as pictures. */
    @JvmStatic
    fun isUneditable(url: String): Boolean = ImageUrlUtils.isGifUrl(url) || ImageUrlUtils.isVideoUrl(url)
}
