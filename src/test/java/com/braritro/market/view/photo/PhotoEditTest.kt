/*
 * Checks the photo edit flow end to end with Compose screens driven through their semantics tree.
 * A 40×20 picture goes from a composer through the pre-edit screen into the editor, is turned a
 * quarter and saved, and comes back to the composer's callback. A second test points the editor at
 * a folder that does not exist and checks that nothing is saved and the result is cancelled.
 * `waitFrames` advances the main looper's clock and re-measures every Compose root, and `tap`
 * waits for a clickable node with the given text before invoking its click action.
 */
package com.braritro.market.view.photo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.fragment.app.FragmentActivity
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.model.ImageUrl
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.photo.edit.PhotoEditActivity
import com.braritro.market.view.photo.preedit.PhotoPreEditActivity
import com.braritro.market.view.photo.preview.PhotoPickerOptions
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoEditTest {

    /**
     * Runs up to 200 rounds of a 10 ms sleep plus 20 ms of looper time, then re-measures and
     * re-lays out the Compose roots so pending content is composed. It returns as soon as the
     * condition holds, or silently after the last round.
     */
    private fun waitFrames(activity: Activity, condition: () -> Boolean) {
        for (i in 0 until 200) {
            if (condition()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            ComposeNodes.roots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
        }
    }

    /**
     * Calls the node's OnClick semantics action directly instead of sending a touch, then idles
     * the looper to run what the click posted. It throws if no such node appeared within the wait.
     */
    private fun tap(activity: Activity, text: String) {
        waitFrames(activity) { ComposeNodes.roots(activity.window.decorView).isNotEmpty()
            && ComposeNodes.clickable(ComposeNodes.root(activity.window.decorView), text) != null }
        ComposeNodes.clickable(ComposeNodes.root(activity.window.decorView), text)!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPictureTurnedInTheEditorGoesBackToTheComposerEdited() {
        val app = RuntimeEnvironment.getApplication()
        val source = File(app.filesDir, "wide.png").apply {
            // The source is 40 wide and 20 high, so a quarter turn is visible in the saved
            // picture's size.
            outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val composer = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var edited: List<ImageUrl>? = null
        // The callback keeps the list the composer would receive; it is null until the result
        // arrives.
        ActionManagerCompat.startPhotoEdit(composer, listOf(ImageUrl.create(source.path, "")), PhotoPickerOptions()) { edited = it }
        // `nextStartedActivityForResult` holds the intent, which is later needed to route the
        // result back.
        val toPreEdit = shadowOf(composer).nextStartedActivityForResult
        val preEdit = Robolectric.buildActivity(PhotoPreEditActivity::class.java, toPreEdit.intent).setup().get()

        // The pre-edit screen's "裁剪旋转" opens the editor on the picture: a quarter turn, the crop confirmed, saved.
        tap(preEdit, "裁剪旋转")
        val toEditor = shadowOf(preEdit).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(PhotoEditActivity::class.java, toEditor.intent).setup().get()
        // Idling lets the editor finish loading the picture before its buttons are used.
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<View>(R.id.action_rotate_next)!!.performClick()
        editor.findViewById<View>(R.id.action_crop_done)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<View>(R.id.checkView)!!.performClick()
        assertTrue(editor.isFinishing)
        // Only the result code is passed back to the pre-edit screen, with no data intent.
        shadowOf(preEdit).receiveResult(toEditor.intent, shadowOf(editor).resultCode, null)

        tap(preEdit, "下一步")
        assertTrue(preEdit.isFinishing)
        // Handing the pre-edit screen's result to the composer is what runs the callback and sets
        // `edited`.
        shadowOf(composer).receiveResult(toPreEdit.intent, shadowOf(preEdit).resultCode, shadowOf(preEdit).resultIntent)
        val picture = BitmapFactory.decodeFile(edited!!.single().sourceUrl)
        // A quarter turn of 40×20 gives 20 wide and 40 high, compared here as one (width, height)
        // pair.
        assertEquals(20 to 40, picture.width to picture.height)
    }

    @Test
    fun aPictureThatCannotBeSavedIsNotHandedBackAsSaved() {
        val app = RuntimeEnvironment.getApplication()
        val source = File(app.filesDir, "wide.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val composer = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The editor is to save into a folder that does not exist.
        val savePath = File(app.filesDir, "missing/edited.jpg").path
        // The callback is empty because this test reads only the editor's own result code.
        ActionManagerCompat.startImageEdit(composer, Uri.fromFile(source), savePath, "Crop", null) {}
        val toEditor = shadowOf(composer).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(PhotoEditActivity::class.java, toEditor.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<View>(R.id.action_crop_done)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<View>(R.id.checkView)!!.performClick()

        assertTrue(editor.isFinishing)
        // A failed save still finishes the editor, but leaves no file and reports RESULT_CANCELED.
        assertFalse(File(savePath).exists())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).resultCode)
    }
}
