/*
 * Works out an image's format from its first 12 bytes rather than its file name. A file or path is
 * opened as a stream, the leading bytes are read once and turned into an uppercase hex string, and
 * that string is matched against known signatures in a fixed order. The first match wins, and any
 * failure gives TYPE_UNKNOWN instead of throwing. The stream is opened and closed here, so callers
 * never handle it.
 */
package com.braritro.market.util

import com.blankj.utilcode.util.ConvertUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

object ImageTypeUtils {

    /**
     * 通过输入流读取文件的前12字节（包含文件头信息）
     */
    private fun readImageTypeFromStream(inputStream: InputStream?): ImageType {
        if (inputStream == null) return ImageType.TYPE_UNKNOWN
        try {
            val b = ByteArray(12)
            // A single read call may return fewer than 12 bytes; the unread slots stay zero, so
            // the header string is still 24 hex characters long.
            val read = inputStream.read(b)
            // An empty stream returns -1 and gives TYPE_UNKNOWN.
            return if (read != -1) {
                detectImageTypeFromBytes(b)
            } else {
                ImageType.TYPE_UNKNOWN
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ImageType.TYPE_UNKNOWN
    }

    /**
     * 通过字节数组检测图片类型
     */
    private fun detectImageTypeFromBytes(bytes: ByteArray): ImageType {
        // The string is uppercased so it matches the uppercase constants whatever case the
        // converter produces; each byte becomes two characters.
        val header = ConvertUtils.bytes2HexString(bytes).uppercase(Locale.getDefault())
        // The branches are checked top to bottom, and the first match decides the type.
        return when {
            header.startsWith("FFD8FF") -> ImageType.TYPE_JPG    // JPEG
            header.startsWith("89504E47") -> ImageType.TYPE_PNG   // PNG
            header.startsWith("47494638") -> ImageType.TYPE_GIF   // GIF
            header.startsWith("49492A00") || header.startsWith("4D4D002A") -> ImageType.TYPE_TIFF  // TIFF
            header.startsWith("424D") -> ImageType.TYPE_BMP       // BMP
            // endsWith tests the last four of the 12 bytes, so the WebP tag must sit at bytes 8 to
            // 11.
            header.startsWith("52494646") && header.endsWith("57454250") -> ImageType.TYPE_WEBP  // WebP
            // contains searches anywhere in the 12 bytes, so no fixed offset is needed for these
            // markers.
            header.contains("66747970") && (
                    header.contains("68656963") || header.contains("68656978") || // HEIC/HEIF
                            header.contains("6D696631") || header.contains("6865696D") || // HEIC全格式
                            header.contains("68656973") || header.contains("6D736631") // HEIC/HEIF
                    ) -> ImageType.TYPE_HEIC

            // This check comes after every other format, so one of these patterns appearing inside
            // another format's header does not override that format.
            header.contains("00000100") || header.contains("00000200") -> ImageType.TYPE_ICO  // ICO
            else -> ImageType.TYPE_UNKNOWN
        }
    }

    /**
     * 从文件获取图片 [ImageType]
     */
    fun getImageTypeFromFile(file: File?): ImageType {
        if (file == null) return ImageType.TYPE_UNKNOWN
        val fis: InputStream
        try {
            // A missing or unreadable file ends up here, because FileNotFoundException is an
            // IOException.
            fis = FileInputStream(file)
        } catch (e: IOException) {
            e.printStackTrace()
            return ImageType.TYPE_UNKNOWN
        }
        try {
            return readImageTypeFromStream(fis)
        } finally {
            try {
                fis.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * 从文件路径获取图片 [ImageType]
     */
    fun getImageTypeFromPath(path: String): ImageType {
        return getImageTypeFromFile(File(path))
    }

    /**
     * value holds a lowercase name for each type, and "unknown" when detection fails.
     */
    enum class ImageType(var value: String?) {
        TYPE_JPG("jpg"),
        TYPE_PNG("png"),
        TYPE_GIF("gif"),
        TYPE_TIFF("tiff"),
        TYPE_BMP("bmp"),
        TYPE_WEBP("webp"),
        TYPE_HEIC("heic"),
        TYPE_ICO("ico"),
        TYPE_UNKNOWN("unknown");
    }

}
