/*
 * Robolectric test of ImportDialog against ApiServer. A share text in the clipboard should fill
 * the URL field with just its link, and OK should fetch the document and hand its title and
 * content to the output callback, then dismiss the dialog.
 */
package com.braritro.market.ksdoc

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.braritro.market.R
import com.braritro.market.stub.ApiServer
import com.braritro.market.util.ClipboardUtils
import com.braritro.market.view.TestWaits.waitFor
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class ImportDialogTest {
    /** The dialog offers the link in the clipboard; OK imports the shared document it names (its title and content). */
    @Test
    fun theSharedDocumentOfTheLinkIsImported() {
        val server = ApiServer.start()
        // The record's token, abc123, is the last path segment of the link placed in the
        // clipboard, which is how the link names this document.
        server.collection("ksDocs").add(JsonObject().apply {
            addProperty("token", "abc123")
            addProperty("title", "周报")
            addProperty("content", "<p>本周完成</p>")
        })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ClipboardUtils.copyText(host, "分享文档 https://kdocs.cn/l/abc123 点开")
        var imported: Pair<String, String>? = null
        val dialog = ImportDialog.newInstance().apply { setOutputCallback { imported = it } }
        dialog.show(host.supportFragmentManager, null)
        // Idling the main looper runs the pending fragment transaction, so the dialog and its
        // views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val input = dialog.dialog!!.findViewById<EditText>(R.id.url_input)!!
        assertEquals("https://kdocs.cn/l/abc123", input.text.toString())
        dialog.dialog!!.findViewById<android.view.View>(R.id.ok_button)!!.performClick()
        waitFor { imported != null }
        assertEquals("周报" to "<p>本周完成</p>", imported)
        assertFalse(dialog.isAdded)
    }
}
