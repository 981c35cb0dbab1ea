package com.braritro.market.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.braritro.market.model.ImageUrl
import rx.Observable
import java.io.File
import java.io.FileOutputStream

/**
 * Prepares the user's pictures for upload: upload() makes a copy no larger than MAX_SIDE pixels
 * (JPEG) in the cache, and answers the picture's source with that copy (ImageUrl.compressedUrl);
 * cropImage() makes that copy for the crop screen.
 */
object ImageUploader {
    private const val MAX_SIDE = 1920
    private const val QUALITY = 85

    @JvmStatic
    fun upload(context: Context, path: String, hdrSign: Int): Observable<ImageUrl> = Observable.fromCallable {
        val file = File(if (path.startsWith("file://")) Uri.parse(path).path!! else path)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        if (bounds.outWidth <= 0) throw IllegalArgumentException("无法读取图片")
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
        val out = File(BitmapUtils.generateTempPath(context, file.path))
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        bitmap.recycle()
        ImageUrl.create(path, out.path, null, hdrSign, null, 0, 0)
    }

    /** The copy of the picture that the crop screen crops (its compressedUrl). */
    @JvmStatic
    fun cropImage(activity: Activity, url: String, hdrSign: Int): Observable<ImageUrl> = upload(activity, url, hdrSign)
}
