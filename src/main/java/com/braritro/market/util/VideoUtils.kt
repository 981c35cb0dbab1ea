package com.braritro.market.util

import android.media.MediaMetadataRetriever

/** Facts of local video files. */
object VideoUtils {

    /** The video's length in milliseconds; 0 when the file can't be read. */
    @JvmStatic
    fun getVideoDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: RuntimeException) {
            0L
        } finally {
            retriever.release()
        }
    }
}
