/*
 * Drives the video transcode screen under Robolectric. A fake content provider answers every
 * gallery query with one row whose data column is a file path held in a companion field, so the
 * picked content URI resolves to a real cache file. The test sets that path before the provider is
 * registered. It then runs the pick-result flow through the shadow activity, and after each
 * main-looper idle it reads the Compose semantics tree to check labels and toasts.
 */
package com.braritro.market.view.video

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.ComposeNodes.clickable
import com.braritro.market.view.ComposeNodes.texts
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoTranscodeTest {

    /** The gallery: every video it answers is the file at [path]. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Video.Media.DATA)).apply { addRow(arrayOf(path)) }
        override fun getType(uri: Uri) = "video/mp4"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aPickedVideoIsCheckedForAnH265Encoder() {
        val activity = Robolectric.buildActivity(VideoTranscodeComposeActivity::class.java).setup().get()
        // Written before the pick result arrives, so the provider's row points at a file that
        // exists and has some bytes.
        path = File(activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }.path
        // Registers the provider under the authority that the pick result below uses.
        Robolectric.setupContentProvider(Gallery::class.java, "videos.test")
        shadowOf(Looper.getMainLooper()).idle()
        // The refusal text is already on screen after startup, before anything is picked.
        assertTrue("设备不支持 H265 编码" in texts(root(activity)))

        click(activity, "选择视频")
        // The pick button must have launched a pick for result; receiveResult sends the chosen URI
        // back through the activity's result path.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://videos.test/1")))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("已选择: clip.mp4" in texts(root(activity)))
        // Starting a transcode without an H265 encoder ends in a toast that carries the same text
        // as the screen's notice.
        click(activity, "开始转码")
        assertEquals("设备不支持 H265 编码", ShadowToast.getTextOfLatestToast())
    }

    private fun root(activity: Activity): SemanticsNode = ComposeNodes.root(activity.window.decorView)

    private fun click(activity: Activity, text: String) {
        // Finds the clickable node showing the text and calls its OnClick action directly,
        // throwing if no node matches. The idle afterwards lets recomposition and toasts land
        // before the next assertion.
        clickable(root(activity), text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /**
         * Kept in the companion because Robolectric creates the provider instance, not the test;
         * it is empty until the test sets it.
         */
        var path = ""
    }
}
