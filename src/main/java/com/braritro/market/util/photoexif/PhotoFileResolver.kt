package com.braritro.market.util.photoexif

import android.content.Context
import com.braritro.market.network.HttpClientFactory
import java.io.File
import java.io.IOException
import okhttp3.Request

/**
 * Live photos saved as one file: a motion photo, the JPEG picture with its video appended and an
 * XMP block (GCamera MicroVideo) that tells the gallery where the video starts.
 */
object PhotoFileResolver {

    private const val XMP_NAMESPACE = "http://ns.adobe.com/xap/1.0/\u0000"

    /**
     * Joins the picture file with the video at videoUrl (a URL or a local path) into a motion
     * photo beside it (same name, .jpg); null when there is no video or the picture is no JPEG.
     */
    @JvmStatic
    fun resolve(context: Context, file: File, videoUrl: String): File? {
        if (videoUrl.isBlank()) return null
        val photo = file.readBytes()
        if (photo.size < 2 || photo[0] != 0xFF.toByte() || photo[1] != 0xD8.toByte()) return null
        val video = if (videoUrl.startsWith("/")) File(videoUrl).readBytes() else download(videoUrl)
        val xmp = ("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:GCamera=\"http://ns.google.com/photos/1.0/camera/\""
                + " GCamera:MicroVideo=\"1\" GCamera:MicroVideoVersion=\"1\" GCamera:MicroVideoOffset=\"${video.size}\""
                + " GCamera:MicroVideoPresentationTimestampUs=\"-1\"/></rdf:RDF></x:xmpmeta>").toByteArray()
        val segmentLength = 2 + XMP_NAMESPACE.length + xmp.size
        val output = File(file.parentFile, file.nameWithoutExtension + ".jpg")
        val bytes = photo.copyOfRange(0, 2) +
                byteArrayOf(0xFF.toByte(), 0xE1.toByte(), (segmentLength shr 8).toByte(), segmentLength.toByte()) +
                XMP_NAMESPACE.toByteArray() + xmp + photo.copyOfRange(2, photo.size) + video
        output.writeBytes(bytes)
        if (output != file) file.delete()
        return output
    }

    /**
     * The video of a motion photo (the part after the picture that its XMP block points at: GCamera
     * MicroVideoOffset or the GContainer item's length), copied into the cache; null when the file
     * carries none.
     */
    @JvmStatic
    fun resolve(context: Context, file: File): File? {
        val bytes = file.readBytes()
        val xmp = xmpOf(bytes) ?: return null
        val length = Regex("MicroVideoOffset=\"(\\d+)\"").find(xmp)?.groupValues?.get(1)?.toIntOrNull()
            ?: Regex("Semantic=\"MotionPhoto\"[^>]*?Length=\"(\\d+)\"").find(xmp)?.groupValues?.get(1)?.toIntOrNull()
            ?: return null
        if (length <= 0 || length >= bytes.size) return null
        val output = File(File(context.cacheDir, "live_video").apply { mkdirs() }, file.nameWithoutExtension + ".mp4")
        output.writeBytes(bytes.copyOfRange(bytes.size - length, bytes.size))
        return output
    }

    /** The XMP block of a JPEG (its APP1 segment named by the XMP namespace), or null. */
    @JvmStatic
    fun xmpOf(bytes: ByteArray): String? {
        if (bytes.size < 4 || bytes[0] != 0xFF.toByte() || bytes[1] != 0xD8.toByte()) return null
        var i = 2
        while (i + 4 <= bytes.size && bytes[i] == 0xFF.toByte()) {
            val marker = bytes[i + 1].toInt() and 0xFF
            if (marker == 0xDA || marker == 0xD9) return null
            val length = ((bytes[i + 2].toInt() and 0xFF) shl 8) or (bytes[i + 3].toInt() and 0xFF)
            val start = i + 4
            val end = minOf(i + 2 + length, bytes.size)
            if (marker == 0xE1 && end - start > XMP_NAMESPACE.length
                && String(bytes, start, XMP_NAMESPACE.length, Charsets.ISO_8859_1) == XMP_NAMESPACE) {
                return String(bytes, start + XMP_NAMESPACE.length, end - start - XMP_NAMESPACE.length, Charsets.UTF_8)
            }
            i += 2 + length
        }
        return null
    }

    private fun download(url: String): ByteArray {
        val request = Request.Builder().url(url).build()
        HttpClientFactory.getInstance().downloadHttpClient.newCall(request).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) throw IOException("视频下载失败")
            return body.bytes()
        }
    }
}
