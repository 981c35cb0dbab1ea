/*
 * Videos is a fake media store that, once registered under MediaStore.AUTHORITY, answers every
 * query with one row pointing at a file the test writes. The companion's path carries that file's
 * location from the test to the provider. The first test follows the video from the picker through
 * two uploads counted in the server's videos collection, then makes the signature route fail and
 * checks that nothing crashes or uploads. The second test taps the camera cell and answers its
 * permission request with empty results.
 */
package com.braritro.market.view.video

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.feedv8.SubmitFeedV8Activity
import com.braritro.market.view.feedv8.multiSubmit.SubmitFeedV8Fragment
import com.braritro.market.view.privacy.PrivacyIntent
import com.braritro.market.view.privacy.PrivacyPolicy
import com.braritro.market.view.video.picker.VideoCompressActivity
import com.braritro.market.view.video.picker.VideoPickerActivity
import com.braritro.market.view.video.picker.VideoPickerViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A video picked in the video picker goes to the composer, whose post uploads it (UgsvVideoUpload);
 * the compressor compresses and uploads a video and hands it to the composer.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPostTest {
    /** The media store, with one video: the file that the test wrote. */
    class Videos : ContentProvider() {
        /**
         * Returning true tells the framework the provider started.
         */
        override fun onCreate() = true

        /**
         * Ignores the uri, selection and sort, and returns one row for every query.
         * MatrixCursor.addRow requires as many values as columns, so the caller's projection must
         * have exactly four columns, in the order these values fill them.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>(7L, path, "clip.mp4", 12_000L)) }

        /**
         * The provider is read-only: inserts return null and deletes and updates change 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * Set by the test before the provider is queried. query() reads it on every call.
         */
        var path = ""
    }

    /**
     * Reads the server collection afresh on each call, so counts taken at different steps see the
     * uploads made so far.
     */
    private fun uploaded(server: ApiServer) = server.collection("videos").map { it.asJsonObject }

    @Test
    fun aPickedVideoIsPostedAndTheCompressorUploadsOne() {
        val server = ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        PrivacyPolicy.configure(PrivacyIntent.AGREE, true, true, true, true, true)
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Writes 4096 bytes, which is the size the server's first upload record must report.
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        path = video.path
        // Registers Videos under the media store authority, so the picker's media queries reach
        // it.
        Robolectric.buildContentProvider(Videos::class.java).create(MediaStore.AUTHORITY)

        // The picker lists the camera cell, then the video; a tap hands it to the composer.
        val picker = Robolectric.buildActivity(VideoPickerActivity::class.java).setup().get()
        val list = picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
        // Waits until the row at position 1 is bound as a video cell before tapping it.
        waitFor { list.findViewHolderForAdapterPosition(1) is VideoPickerViewHolder }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val composerIntent = shadowOf(picker).nextStartedActivity
        assertEquals(SubmitFeedV8Activity::class.java.name, composerIntent.component!!.className)
        // The MULTI_PART extra carries the local file path as its media URL.
        assertEquals(video.path, composerIntent.getParcelableExtra<FeedMultiPart>("MULTI_PART")!!.mediaUrl())
        assertTrue(picker.isFinishing)

        // The composer posts it: the video goes up first, then the feed with its address.
        val composer = Robolectric.buildActivity(SubmitFeedV8Activity::class.java, composerIntent).setup().get()
        // Looked up on each call, because the fragment is attached after setup and may not exist
        // on the first polls.
        val page = { composer.supportFragmentManager.fragments.filterIsInstance<SubmitFeedV8Fragment>().firstOrNull() }
        waitFor { page()?.view?.findViewById<EditText>(R.id.editText) != null }
        page()!!.requireView().findViewById<EditText>(R.id.editText)!!.setText("A clip of the lake")
        page()!!.requireView().findViewById<android.view.View>(R.id.submitButton)!!.performClick()
        // The composer finishing marks the end of the post, so the server is read only after this.
        waitFor { composer.isFinishing }
        assertEquals(1, uploaded(server).size)
        assertEquals(4096, uploaded(server)[0]["size"].asInt)
        val feed = server.find("feeds", "message", "A clip of the lake")
        // The feed's mediaUrl equals the videoURL recorded for the upload, which links the feed to
        // the uploaded video.
        assertEquals(uploaded(server)[0]["videoURL"].asString, feed["mediaUrl"].asString)

        // The compressor compresses the video, uploads it and opens the composer with it.
        val compressIntent = Intent(app, VideoCompressActivity::class.java).putExtra("video_url", video.path).putExtra("video_path", video.path)
        val compressor = Robolectric.buildActivity(VideoCompressActivity::class.java, compressIntent).setup().get()
        compressor.findViewById<EditText>(R.id.edit_text)!!.setText("The lake")
        compressor.findViewById<android.view.View>(R.id.upload)!!.performClick()
        waitFor { compressor.isFinishing }
        // The compressor's upload is the second record in the collection.
        assertEquals(2, uploaded(server).size)
        val next = shadowOf(compressor).nextStartedActivity
        // The next composer receives the uploaded videoURL, not the local path.
        assertEquals(uploaded(server)[1]["videoURL"].asString, next.getParcelableExtra<FeedMultiPart>("MULTI_PART")!!.mediaUrl())

        // The server can't give a signature: the post fails with a message and the composer stays open.
        server.route("/v6/ugsv/signature") { throw java.io.IOException("busy") }
        // Replaces the thread's uncaught-exception handler so a crash during the failing post is
        // collected instead of ending the test. The old handler is put back before the assertions.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Reuses the first composer intent, whose media URL is the local file path.
        val again = Robolectric.buildActivity(SubmitFeedV8Activity::class.java, composerIntent).setup().get()
        val againPage = { again.supportFragmentManager.fragments.filterIsInstance<SubmitFeedV8Fragment>().firstOrNull() }
        waitFor { againPage()?.view?.findViewById<EditText>(R.id.editText) != null }
        againPage()!!.requireView().findViewById<EditText>(R.id.editText)!!.setText("Another clip")
        // Counts toasts before the tap, so only a toast shown by this post satisfies the wait.
        val toasts = ShadowToast.shownToastCount()
        againPage()!!.requireView().findViewById<android.view.View>(R.id.submitButton)!!.performClick()
        waitFor { ShadowToast.shownToastCount() > toasts }
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertEquals("no crash", emptyList<Throwable>(), crashes)
        assertTrue("the failure is told", ShadowToast.shownToastCount() > toasts)
        assertFalse(again.isFinishing)
        // The count is still 2, so the failed post uploaded nothing.
        assertEquals(2, uploaded(server).size)
    }

    /** A camera request that the system breaks off (no answers) opens no recorder: the permissions are still missing. */
    @Test
    fun aBrokenOffCameraRequestOpensNoRecorder() {
        // This test starts no server and logs no one in, and needs only the fake media store for
        // the picker to list its cells.
        Robolectric.buildContentProvider(Videos::class.java).create(MediaStore.AUTHORITY)
        val picker = Robolectric.buildActivity(VideoPickerActivity::class.java).setup().get()
        val list = picker.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!
        // Position 0 is the camera cell.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val asked = shadowOf(picker).lastRequestedPermission
        // The recorded request shows up as the system permission activity. Reading it consumes it,
        // so the check below sees only later starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(picker).nextStartedActivity.action)
        // Empty permission and result arrays stand for a request the system broke off.
        picker.onRequestPermissionsResult(asked.requestCode, emptyArray(), IntArray(0))
        // Nothing new was started after the permission request, so no recorder opened.
        assertEquals(null, shadowOf(picker).nextStartedActivity)
        assertFalse(picker.isFinishing)
    }
}
