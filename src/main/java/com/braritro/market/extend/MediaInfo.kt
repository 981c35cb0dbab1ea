package com.braritro.market.extend

import org.json.JSONObject

/** The media info of a post's video (mediaInfo): its address, cover, duration (ms) and size (bytes), as JSON. */
object MediaInfoBuilder {
    @JvmStatic
    fun build(url: String, cover: String, duration: Long, size: Long): String = JSONObject()
        .put("type", "video").put("url", url).put("cover", cover).put("duration", duration).put("size", size)
        .toString()
}

object MediaInfoFactory {
    @JvmStatic
    fun createVideoInfo(url: String, cover: String, duration: Long): String = MediaInfoBuilder.build(url, cover, duration, 0)
}
