package com.braritro.market.widget.video

import org.json.JSONObject

/** A video of a post: its address, cover and duration (ms); empty when there is none. */
data class VideoModel(val url: String, val cover: String, val duration: Long = 0) {
    fun isEmpty() = url.isEmpty()

    val videoUrl: String get() = url

    companion object {
        @JvmStatic
        fun empty() = VideoModel("", "", 0)
    }
}

/** The video of a post's media info (MediaInfoBuilder's JSON), or null when it holds none. */
fun parseVideo(mediaInfo: String?): JSONObject? =
    runCatching { JSONObject(mediaInfo ?: "") }.getOrNull()?.takeIf { it.optString("url").isNotEmpty() }

fun JSONObject.toVideoModel(): VideoModel = VideoModel(optString("url"), optString("cover"), optLong("duration"))
