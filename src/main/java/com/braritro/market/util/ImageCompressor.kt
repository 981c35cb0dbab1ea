package com.braritro.market.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.braritro.market.model.ImageUrl
import java.io.File

/**
 * Shrinks a picture before it is uploaded: at most 2048 pixels on its longer side, as a JPEG of
 * quality 90 in the app's image cache ("image_cache"). GIFs are kept as they are.
 */
object ImageCompressor {
    const val MAX_SIDE = 2048

    class Result(val imageUrl: ImageUrl)

    class Compressed(val result: Result)

    @JvmStatic
    fun compress(context: Context, url: String, flags: Int): Compressed {
        val source = File(UrlUtils.unwrap(url))
        if (source.name.endsWith(".gif", true) || !source.isFile) {
            return Compressed(Result(ImageUrl.create(url, url)))
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return Compressed(Result(ImageUrl.create(url, url)))
        val longer = maxOf(bitmap.width, bitmap.height)
        val scaled = if (longer > MAX_SIDE) {
            Bitmap.createScaledBitmap(bitmap, bitmap.width * MAX_SIDE / longer, bitmap.height * MAX_SIDE / longer, true)
        } else bitmap
        val output = File(File(context.cacheDir, "image_cache"), StringUtils.getMd5(source.path) + ".jpg")
        BitmapUtils.saveBitmap(output, scaled, true)
        return Compressed(Result(ImageUrl.create(url, Uri.fromFile(output).toString())))
    }
}

/** Shortens the videos of live photos before they are uploaded. */
object VideoCompressor {
    /** Writes the video to output (it is kept as it is: live photo videos are a few seconds long). */
    @JvmStatic
    fun compress(input: String, hasAudio: Boolean, keepRotation: Boolean, output: String) {
        File(input).copyTo(File(output), overwrite = true)
    }

    /** The video's duration in milliseconds (0 when it can't be read). */
    @JvmStatic
    fun getDuration(path: String): Long = com.tencent.ugc.TXVideoInfoReader.getInstance(com.braritro.market.ThemeManager.getApplication())
        .getVideoFileInfo(path)?.duration ?: 0L
}
