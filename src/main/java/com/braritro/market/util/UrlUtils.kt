package com.braritro.market.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

/** Local pictures as URLs: a path becomes a file:// URL and back; other URLs stay as they are. */
object UrlUtils {

    /** A local path as a file:// URL; a URL (with a scheme) stays as it is. */
    @JvmStatic
    fun wrap(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        return if (path.startsWith("/")) Uri.fromFile(File(path)).toString() else path
    }

    @JvmStatic
    fun wrapUrl(path: String?): String = wrap(path)

    /** The address a player plays a video at (a local path as a file:// URL). */
    @JvmStatic
    fun getPlayableUrl(path: String?): String = wrap(path)

    /** A local path beginning with / as a file:// URL. */
    @JvmStatic
    fun toAbsoluteUrl(path: String?): String = wrap(path)

    @JvmStatic
    fun toFileUri(path: String?): String = wrap(path)

    /** A picture's address as a local path when it is a file (file:// dropped), as it is otherwise. */
    @JvmStatic
    fun normalizeUrl(url: String?): String = unwrap(url)

    /** A file:// URL back to its path; anything else stays as it is. */
    @JvmStatic

    fun unwrap(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return if (url.startsWith("file://")) Uri.parse(url).path ?: url else url
    }

    /** The extension of a picture file: its format read from its first bytes, else its name's. */
    @JvmStatic
    fun getExtension(path: String): String {
        val type = ImageTypeUtils.getImageTypeFromPath(path)
        return if (type != ImageTypeUtils.ImageType.TYPE_UNKNOWN) type.value.orEmpty() else File(path).extension
    }

    /** Tells the media store of a saved file, so that the gallery shows it. */
    @JvmStatic
    fun scanMedia(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }

    @JvmStatic
    fun fileUrl(path: String?): String = wrap(path)

    /** A file of the app's cache by its name (compressed videos, their covers...). */
    @JvmStatic
    fun getFilePath(context: Context, name: String): String = File(context.cacheDir, name).path

    @JvmStatic
    fun toLocalPath(url: String?): String = unwrap(url)

    /** The file of a file:// uri (or of a plain path). */
    @JvmStatic
    fun toFile(uri: Uri): File = File(uri.path ?: "")

    /** The web page that reports an album to the moderators. */
    @JvmStatic
    fun getAlbumReportUrl(albumId: String?): String = UriUtils.WEB_HOST + "/feedback/report?type=album&id=" + albumId

    private const val SITE = "https://m.appmarket.example/mp/"

    @JvmStatic
    fun getAccountBindingUrl(context: Context): String = "https://account.appmarket.example/auth/bind"

    @JvmStatic
    fun getHelpUrl(): String = SITE + "help"

    @JvmStatic
    fun getUserAgreementUrl(): String = SITE + "user/agreement"

    @JvmStatic
    fun getSecurityTermsUrl(): String = SITE + "user/security"
}
