package com.braritro.market.util

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

/** Files on the device. */
object LocalFileUtils {
    @JvmStatic
    fun isFileExists(path: String): Boolean = path.isNotEmpty() && File(path).isFile
}

/** The size of a picture, read from its header without decoding it. */
object ImageSizeUtils {
    /** Width and height of the picture at uri (0, 0 when it can't be read). */
    @JvmStatic
    fun getImageSize(uri: Uri, context: Context): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } }
        return options.outWidth.coerceAtLeast(0) to options.outHeight.coerceAtLeast(0)
    }
}

/** Uris of pictures as the content resolver reads them. */
object UriCompat {
    /** A plain path becomes a file uri; other uris stay. */
    @JvmStatic
    fun resolve(uri: Uri): Uri = if (uri.scheme.isNullOrEmpty()) Uri.fromFile(File(uri.path ?: "")) else uri
}
