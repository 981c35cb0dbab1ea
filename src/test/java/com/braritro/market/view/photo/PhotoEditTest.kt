package com.braritro.market.view.photo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import com.braritro.market.R
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.view.photo.edit.PhotoEditActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoEditTest {

    @Test
    fun aPictureTurnedInTheEditorIsSavedThereAndTheResultGoesBack() {
        val app = RuntimeEnvironment.getApplication()
        val source = File(app.filesDir, "wide.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val saved = File(app.filesDir, "edited.jpg")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: ActivityResult? = null
        ActionManagerCompat.startImageEdit(host, Uri.fromFile(source), saved.path, "Crop", null) { result = it }
        val started = shadowOf(host).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(PhotoEditActivity::class.java, started.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // A quarter turn, the crop confirmed, then the picture saved.
        editor.findViewById<View>(R.id.action_rotate_next)!!.performClick()
        editor.findViewById<View>(R.id.action_crop_done)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<View>(R.id.checkView)!!.performClick()

        assertTrue(editor.isFinishing)
        val picture = BitmapFactory.decodeFile(saved.path)
        assertEquals(20 to 40, picture.width to picture.height)
        shadowOf(host).receiveResult(started.intent, shadowOf(editor).resultCode, null)
        assertEquals(Activity.RESULT_OK, result!!.resultCode)
    }
}
