/*
 * Checks that VideoUrlResolver turns a live photo's picture address into its video address by
 * asking the local ApiServer. The server's livePhotos collection holds the pairs. A picture with
 * no entry resolves to null. A video path starting with a slash is made absolute against the
 * server's address. A cached address is used only until its lifetime runs out.
 */
package com.braritro.market.media3

import com.braritro.market.stub.ApiServer
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoUrlResolverTest {
    /**
     * Adds one picture-to-video pair to the livePhotos collection that the resolver's request
     * reads.
     */
    private fun addLivePhoto(server: ApiServer, picUrl: String, videoUrl: String) {
        server.collection("livePhotos").add(JsonObject().apply {
            addProperty("picUrl", picUrl)
            addProperty("videoUrl", videoUrl)
        })
    }

    @Test
    fun aLivePhotoResolvesToItsVideo() = runBlocking {
        val server = ApiServer.start()
        val video = server.url() + "/videos/42.mp4"
        addLivePhoto(server, "https://image.example/42.jpg", video)
        assertEquals(video, VideoUrlResolver.resolve("https://image.example/42.jpg", "42", "feed"))
        // No livePhotos entry matches this picture, so resolve returns null.
        assertNull(VideoUrlResolver.resolve("https://image.example/still.jpg", "43", "feed"))

        // A redirect to a path on the same server.
        addLivePhoto(server, "https://image.example/45.jpg", "/videos/45.mp4")
        // The stored path /videos/45.mp4 comes back prefixed with server.url().
        assertEquals(server.url() + "/videos/45.mp4", VideoUrlResolver.resolve("https://image.example/45.jpg", "45", "feed"))
    }

    /** A video address kept past its time is asked for again, not served from memory. */
    @Test
    fun anExpiredAddressIsFetchedAgain() = runBlocking {
        val server = ApiServer.start()
        val video = server.url() + "/videos/44.mp4"
        addLivePhoto(server, "https://image.example/44.jpg", video)
        // Saved with a 200 ms lifetime. The first resolve returns this cached address, and after
        // the 400 ms sleep it has expired, so the server's address is fetched instead.
        SaveVideoUrlAsync("https://image.example/44.jpg", "https://old.example/44.mp4", 200).run()
        assertEquals("https://old.example/44.mp4", VideoUrlResolver.resolve("https://image.example/44.jpg", "44", "feed"))
        Thread.sleep(400)
        assertEquals(video, VideoUrlResolver.resolve("https://image.example/44.jpg", "44", "feed"))
    }
}
