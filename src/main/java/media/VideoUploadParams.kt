package media

/** A video to show or upload: its address, title, cover, source page, length (ms) and whether it plays at once. */
data class VideoUploadParams(
    val url: String,
    val title: String?,
    val cover: String,
    val sourceUrl: String,
    val duration: Int,
    val autoPlay: Boolean = false,
)
