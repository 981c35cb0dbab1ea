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
    @Test
    fun aLivePhotoResolvesToItsVideo() = runBlocking {
        val server = ApiServer.start()
        val video = server.url() + "/videos/42.mp4"
        server.collection("livePhotos").add(JsonObject().apply {
            addProperty("picUrl", "https://image.example/42.jpg")
            addProperty("videoUrl", video)
        })
        assertEquals(video, VideoUrlResolver.resolve("https://image.example/42.jpg", "42", "feed"))
        assertNull(VideoUrlResolver.resolve("https://image.example/still.jpg", "43", "feed"))
    }
}
