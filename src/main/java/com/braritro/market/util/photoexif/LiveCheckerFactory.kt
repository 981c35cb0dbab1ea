package com.braritro.market.util.photoexif

import android.content.Context
import java.io.File

/** Tells whether a picture is a live photo. */
fun interface LiveChecker {
    fun check(context: Context, file: File): Boolean
}

/** The live photo checker: a motion photo's XMP marks it (GCamera MicroVideo or MotionPhoto, or a GContainer MotionPhoto item). */
object LiveCheckerFactory {
    private val motionPhoto = LiveChecker { _, file ->
        val xmp = PhotoFileResolver.xmpOf(file.readBytes()).orEmpty()
        Regex("(MicroVideo|MotionPhoto)=\"1\"|Semantic=\"MotionPhoto\"").containsMatchIn(xmp)
    }

    @JvmStatic
    fun create(): LiveChecker? = motionPhoto
}
