package com.braritro.market.viewholder.v8.image

import android.net.Uri

/**
 * The market's image URLs: a picture's sizes are its URL with a suffix (".s.jpg" the
 * thumbnail, ".xs.jpg" the small one); the URL itself is the large picture.
 */
object ImageUrlUtils {

    /** A remote (http or https) URL of a picture. */
    @JvmStatic
    fun isValidImageUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val scheme = Uri.parse(url).scheme
        return scheme == "http" || scheme == "https"
    }

    @JvmStatic
    fun isGifUrl(url: String?): Boolean = url?.substringBefore('?')?.endsWith(".gif", ignoreCase = true) == true

    /** A JPEG picture, which a live photo is saved as (a motion photo). */
    @JvmStatic
    fun isPhotoUrl(url: String?): Boolean =
        url?.substringBefore('?')?.let { it.endsWith(".jpg", true) || it.endsWith(".jpeg", true) } == true

    @JvmStatic
    fun getThumbnailUrl(url: String): String = "$url.s.jpg"

    fun toThumbnailUrl(url: String): String = getThumbnailUrl(url)

    /** The picture a row shows for a url: its thumbnail, none for no url. */
    fun buildImageText(url: String): String = if (url.isEmpty()) "" else getThumbnailUrl(url)

    /** The address as it is (no thumbnail of it), for the pictures shown at full size. */
    @JvmStatic
    fun noneProvider(url: String): String = url

    @JvmStatic
    fun getSmallUrl(url: String): String = "$url.xs.jpg"

    @JvmStatic
    fun getLargeUrl(url: String): String = url

    @JvmStatic
    fun thumbnailUrl(url: String): String = getThumbnailUrl(url)

    /** The small picture that previews it in a strip of thumbnails. */
    @JvmStatic
    fun previewUrl(url: String): String = getSmallUrl(url)

    /** A video (mp4, mov, 3gp, webm, mkv), which a picture strip may hold too. */
    @JvmStatic
    fun isVideoUrl(url: String?): Boolean =
        url?.substringBefore('?')?.substringAfterLast('.', "")?.lowercase() in setOf("mp4", "mov", "3gp", "webm", "mkv")

    /** A picture on the web (not on the device). */
    @JvmStatic
    fun isRemoteUrl(url: String?): Boolean = url?.startsWith("http") == true

    /** A format that the picture editor can't change (a GIF or a video). */
    @JvmStatic
    fun isUneditableFormat(url: String?): Boolean = isGifUrl(url) || isVideoUrl(url)

    /** A picture that is not on the device (the editor changes local files only). */
    @JvmStatic
    fun isUneditableSource(url: String?): Boolean = isRemoteUrl(url)

    @JvmStatic
    fun toLargeUrl(url: String): String = getLargeUrl(url)

    /** A live photo: the market names those with a ".live" before their extension, as HDR ones with ".hdr". */
    @JvmStatic
    fun isLivePhotoUrl(url: String?): Boolean = url?.substringBefore('?')?.substringBeforeLast('.')?.endsWith(".live", true) == true

    @JvmStatic
    fun isHdrUrl(url: String?): Boolean = isHdrImage(url)

    /** An HDR picture: the market names those with an ".hdr" before their extension. */
    @JvmStatic
    fun isHdrImage(url: String?): Boolean = url?.substringBefore('?')?.substringBeforeLast('.')?.endsWith(".hdr", true) == true
}

/** The picture addresses by size, under the name that the article rows use. */
typealias ImageUrlResolver = ImageUrlUtils
