/*
 * Builds a motion photo with MotionPhotoMuxer from an 8 by 8 JPEG and a small MP4-shaped file,
 * then reads it back through the app's photoexif helpers. The LiveCheckerFactory checker must
 * reject the plain photo and accept the output. PhotoFileResolver must give back the exact video
 * bytes, and the XMP text must name MotionPhoto, Primary and the video's length. Photo, video,
 * video size and output are all set before execute, and release follows it. Last,
 * removeMotionPhotoXmpInfo must refuse a file that still holds its video, which stays detected as
 * live.
 */
package com.vivo.muxer.jpeg

import android.graphics.Bitmap
import com.braritro.market.util.photoexif.LiveCheckerFactory
import com.braritro.market.util.photoexif.PhotoFileResolver
import com.vivo.media.common.ErrorCode
import java.io.File
import java.security.InvalidParameterException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MotionPhotoMuxerTest {

    @Test
    fun aPhotoAndAVideoBecomeAMotionPhotoThatTheAppReadsBackAndWhoseInfoStays() {
        val context = RuntimeEnvironment.getApplication()
        val dir = context.cacheDir
        val photo = File(dir, "shot.jpg").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // An MP4 starts with its ftyp box.
        val videoBytes = byteArrayOf(0, 0, 0, 16) + "ftypisom".toByteArray() + ByteArray(300) { it.toByte() }
        val video = File(dir, "shot.mp4").apply { writeBytes(videoBytes) }
        // A plain JPEG must not pass the motion photo check before muxing.
        assertFalse(LiveCheckerFactory.create()!!.check(context, photo))

        val output = File(dir, "motion.jpg")
        val muxer = MotionPhotoMuxer()
        muxer.setPhotoSource(photo.path)
        muxer.setVideoSource(video.path)
        // The muxer is told the video size separately, taken from the written file.
        muxer.setVideoFileSize(video.length())
        muxer.setOutput(output.path)
        assertEquals(ErrorCode.OK, muxer.execute())
        muxer.release()

        assertTrue(LiveCheckerFactory.create()!!.check(context, output))
        // The resolved video must match the input byte for byte.
        assertArrayEquals(videoBytes, PhotoFileResolver.resolve(context, output)!!.readBytes())
        val xmp = PhotoFileResolver.xmpOf(output.readBytes())!!
        // The XMP text is passed as the failure message, so a failing run shows what was written.
        assertTrue(xmp, xmp.contains("MotionPhoto") && xmp.contains("Primary") && xmp.contains("Length=\"${videoBytes.size}\""))

        // The info of a file that still holds its video can't be taken off.
        try {
            MotionPhotoXmpModifier.removeMotionPhotoXmpInfo(output.path)
            // Reaching this line means no exception was thrown, which fails the test.
            throw AssertionError("removed")
        } catch (expected: InvalidParameterException) {
        }
        // The refused removal must leave the file still detected as a motion photo.
        assertTrue(LiveCheckerFactory.create()!!.check(context, output))
    }
}
