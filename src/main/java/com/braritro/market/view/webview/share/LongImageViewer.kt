/*
 * Reads image sizes and decodes horizontal strips of large image files on the IO dispatcher, so a
 * tall image never needs to be loaded whole; each function prints and swallows exceptions and
 * returns null instead.
 */
package com.braritro.market.view.webview.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getImageInfo(imagePath: String): Pair<Int, Int>? = withContext(Dispatchers.IO) {
    try {
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so
        // decodeFile's null return here is expected.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imagePath, options)
        options.outWidth to options.outHeight
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

suspend fun decodeRegionChunk(imagePath: String, top: Int, height: Int): Bitmap? =
    withContext(Dispatchers.IO) {
        try {
            val bitmapRegionDecoder =
                FileInputStream(File(imagePath)).use { BitmapRegionDecoder.newInstance(it, false) }
                    ?: return@withContext null
            // The bottom edge is clamped to the image height, so in a 3000-pixel image top 2500
            // with height 1000 yields rows 2500–3000.
            val rect = Rect(
                0,
                top,
                bitmapRegionDecoder.width,
                (top + height).coerceAtMost(bitmapRegionDecoder.height)
            )
            try {
                bitmapRegionDecoder.decodeRegion(rect, BitmapFactory.Options())
            } finally {
                // Frees the decoder's native resources even if decodeRegion throws; each call
                // builds a fresh decoder.
                bitmapRegionDecoder.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
