/*
 * Checks the picture-block dialog against the stub API server while logged in as alice. `block`
 * shows the dialog for a fixed picture URL, checks its five reasons, and picks "广告". The first
 * attempt, as a non-admin, must toast only "没有权限" and store nothing. After the test sets the
 * stored user's `adminType`, the same block succeeds, and the stored record holds the URL and
 * reason.
 */
package com.braritro.market.view.photo

import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.braritro.market.manager.ApiManager
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PicBlockDialogTest {

    /** An admin's block is stored with the reason chosen; a user who is no admin is refused, with the server's message alone. */
    @Test
    fun aPictureIsBlockedForTheReasonChosen() {
        // The server handle is kept to read and change the stored collections directly.
        val server = ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        block(activity)
        TestWaits.waitFor { ShadowToast.getTextOfLatestToast() == "没有权限" }
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast())
        // The refused block leaves the `pictureBlocks` collection empty.
        assertEquals(0, server.collection("pictureBlocks").size())

        // Only the server's stored user changes; the session from the earlier login is reused.
        server.find("users", "uid", "1001")!!.addProperty("adminType", 1)
        block(activity)
        TestWaits.waitFor { ShadowToast.getTextOfLatestToast() == "已屏蔽" }

        assertEquals("已屏蔽", ShadowToast.getTextOfLatestToast())
        val block = server.collection("pictureBlocks").single().asJsonObject
        assertEquals("http://pic.example/1.jpg", block.get("url").asString)
        // "广告" is stored as reason 200.
        assertEquals(200, block.get("reason").asInt)
    }

    /** Blocks the picture as an ad from its dialog. */
    private fun block(activity: FragmentActivity) {
        val dialog = PicBlockDialog.newInstance("http://pic.example/1.jpg")
        dialog.show(activity.supportFragmentManager, null)
        // Idling creates the dialog, so its list view and adapter exist.
        shadowOf(Looper.getMainLooper()).idle()

        val list: ListView = (dialog.dialog as AlertDialog).listView
        val titles = (0 until list.adapter.count).map { list.adapter.getItem(it) }
        assertEquals(listOf("涉政", "色情", "性感", "广告", "恶心"), titles)
        // Position and id 3 are the fourth item, "广告".
        list.performItemClick(list, 3, 3L)
    }
}
