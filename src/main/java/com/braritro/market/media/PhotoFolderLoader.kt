package com.braritro.market.media

import android.content.Context
import android.provider.MediaStore
import java.io.File

/** A picture of the device: its file path (the key and source of the picker's items). */
data class PhotoItem(val sourceUrl: String, val dateAdded: Long = 0) {
    fun key() = sourceUrl
}

/** A folder of pictures (or all of them): its name, its pictures, newest first, and the first as its cover. */
data class PhotoDirectory(private val name: String, private val photos: List<PhotoItem>) {
    fun name() = name
    fun photos() = photos
    fun cover(): String? = photos.firstOrNull()?.sourceUrl
}

/** Lists the device's pictures from MediaStore, by folder. */
object PhotoFolderLoader {

    private val unsupported = setOf("heic", "heif", "svg", "ico", "tif", "tiff", "psd", "raw", "dng")

    /** All pictures first ("所有图片"), then one directory a folder, the fullest first; empty without pictures. */
    @JvmStatic
    fun loadDirectories(context: Context): List<PhotoDirectory> {
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED)
        val photos = mutableListOf<PhotoItem>()
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
            "${MediaStore.Images.Media.SIZE} > 0", null, "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            val data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val date = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
            while (cursor.moveToNext()) {
                val path = cursor.getString(data) ?: continue
                photos += PhotoItem(path, cursor.getLong(date))
            }
        }
        if (photos.isEmpty()) return emptyList()
        val folders = photos.groupBy { File(it.sourceUrl).parentFile?.path.orEmpty() }
            .map { (dir, items) -> PhotoDirectory(File(dir).name, items) }
            .sortedByDescending { it.photos().size }
        return listOf(PhotoDirectory("所有图片", photos)) + folders
    }

    /** Formats that the app can't post (by the file's extension). */
    @JvmStatic
    fun isUnsupportedFormat(path: String): Boolean = File(path).extension.lowercase() in unsupported
}
