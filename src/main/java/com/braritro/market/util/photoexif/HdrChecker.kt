package com.braritro.market.util.photoexif

import android.content.Context
import java.io.File

/** Whether a picture is HDR: an Ultra HDR JPEG, whose XMP block describes its gain map (hdrgm). */
object HdrChecker {
    @JvmStatic
    fun isHdr(file: File, context: Context): Boolean =
        PhotoFileResolver.xmpOf(file.readBytes())?.contains("hdrgm:Version") == true
}
