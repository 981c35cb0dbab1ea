package com.braritro.market.util

/** A video that was uploaded: its address, duration (ms), cover and size (bytes). */
data class UploadResult(val url: String, val duration: Long, val cover: String = "", val size: Long = 0)

/** Hears a video's upload (UgsvVideoUpload): compression, then upload, then its end. */
interface UploadCallback {
    fun onCompressProgress(progress: Float)

    fun onUploadProgress(progress: Float)

    fun onSuccess(result: UploadResult)

    fun onUploadSuccess(result: UploadResult) = onSuccess(result)

    fun onError(error: String)
}
