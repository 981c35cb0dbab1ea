/*
 * Exercises the video address cache through its async task wrappers. Each wrapper is run directly
 * with run() inside runBlocking and reports through its callback. Entries are saved with a
 * lifetime in milliseconds, and one is saved already past its time. The counts show which entries
 * each step removes.
 */
package com.braritro.market.media3

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoUrlCacheHelperTest {
    /** The cache keeps, finds, counts and clears the live photos' video addresses; an expired one is gone. */
    @Test
    fun theCacheKeepsFindsCountsAndClearsVideoAddresses() = runBlocking {
        // The table is shared across tests, so it is emptied first and the counts start from zero.
        VideoUrlResolver.clearAllCache()
        SaveVideoUrlAsync("pic/1.jpg", "video/1.mp4", 60_000).run()
        SaveVideoUrlAsync("pic/2.jpg", "video/2.mp4", 60_000).run()
        // The timestamp is one millisecond in the past, so this entry counts toward the total of 3
        // but is the one entry ClearExpiredCacheAsync removes.
        VideoUrlCacheHelper.saveVideoUrlWithTimestamp("pic/old.jpg", "video/old.mp4", System.currentTimeMillis() - 1)
        var found: String? = null
        GetCachedVideoUrlAsync("pic/1.jpg") { found = it }.run()
        assertEquals("video/1.mp4", found)
        var count = -1
        GetCacheCountAsync { count = it }.run()
        assertEquals(3, count)

        var cleared = -1
        ClearExpiredCacheAsync { cleared = it }.run()
        assertEquals(1, cleared)
        RemoveCachedVideoUrlAsync("pic/1.jpg").run()
        GetCachedVideoUrlAsync("pic/1.jpg") { found = it }.run()
        assertNull(found)
        GetCacheCountAsync { count = it }.run()
        // Three were saved, one expired entry was cleared and pic/1 was removed, leaving only
        // pic/2.
        assertEquals(1, count)
        // VideoUrlResolver reads the same table.
        assertEquals("video/2.mp4", VideoUrlResolver.resolve("pic/2.jpg", "2", "feed"))
    }
}
