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

    private fun download(url: String): ByteArray {
        val request = Request.Builder().url(url).build()
        HttpClientFactory.getInstance().downloadHttpClient.newCall(request).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) throw IOException("视频下载失败")
            return body.bytes()
        }
    }
}
