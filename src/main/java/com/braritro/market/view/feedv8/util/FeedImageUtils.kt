package com.braritro.market.view.feedv8.util

import com.braritro.market.model.FeedMultiPart
import com.braritro.market.util.UrlUtils
import java.io.File

/** The media of a part being posted. */
object FeedImageUtils {
    /** The path of the part's video while it is still a file of the device, else null. */
    @JvmStatic
    fun localVideoUrl(part: FeedMultiPart): String? {
        val url = part.mediaUrl()
        if (url.isNullOrEmpty() || url.startsWith("http")) return null
        val path = UrlUtils.unwrap(url)
        return path.takeIf { File(it).isFile }
    }

    /** The picture that stands for the post while it uploads: its first picture, else its link's. */
    @JvmStatic
    fun getPreviewUrl(part: FeedMultiPart): String =
        part.imageUriList().firstOrNull()?.sourceUrl ?: part.extraPic().orEmpty()
}
