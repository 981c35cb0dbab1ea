package com.braritro.market.util.photoexif

import android.content.Context
import java.io.File

/** Where compressed videos (of live photos) are kept, by a name of their source. */
object CompressedVideoCache {
    @JvmStatic
    fun getCacheFile(context: Context, name: String): File = File(File(context.cacheDir, "compressed_video").apply { mkdirs() }, "$name.mp4")
}
