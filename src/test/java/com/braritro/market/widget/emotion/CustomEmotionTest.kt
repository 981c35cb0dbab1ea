/*
 * Runs the custom emotion flow against the stub server as alice. One picture is uploaded first;
 * then EmotionPanel2 is hosted in a ComponentActivity, and CustomEmotionActivity hosts the
 * ImageListFragment manager. mine counts the stored emojis with uid 1001, the server-side count
 * each step checks. A picture handed to onActivityResult adds a row that both the manager and the
 * panel then show. In edit mode, selecting that picture and pressing 删除 removes it on the server
 * and from the list.
 */
package com.braritro.market.widget.emotion

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.lifecycle.ViewModelProvider
import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.widget.emotion.customEmotion.CustomEmotionActivity
import com.braritro.market.widget.emotion.customEmotion.CustomEmotionViewHolder
import com.braritro.market.widget.emotion.customEmotion.ImageListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import java.io.File

/** The second emotion panel shows the user's own pictures; the manager adds and deletes them. */
@RunWith(RobolectricTestRunner::class)
class CustomEmotionTest {
    @Test
    fun thePanelShowsTheUsersPicturesAndTheManagerAddsAndDeletesThem() {
        val server = ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        ApiManager.getInstance().addEmojis(server.url() + "/upload/emoji/first.gif").toBlocking().single()
        // Re-evaluated on every call, so each wait sees the store's current contents.
        val mine = { server.store["emojis"]!!.count { it.asJsonObject["uid"].asString == "1001" } }

        // The panel loads the user's pictures after its add tile ("0").
        val panelHost = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        panelHost.setContent { EmotionPanel2(true, {}, {}, {}, {}, { _, _ -> }, { _, _ -> }) }
        // The model comes from panelHost's own ViewModelProvider store, and the checks read its
        // emojiPictures state.
        val panel = ViewModelProvider(panelHost)[EmotionPanelViewModel::class.java]
        waitFor { panel.emojiPictures.value.size == 2 }
        // The add tile is compared by its id "0" and the other entries by URL, giving ["0", the
        // first.gif URL].
        assertEquals(listOf("0", server.url() + "/upload/emoji/first.gif"), panel.emojiPictures.value.map { it.id.takeIf { id -> id == "0" } ?: it.url })

        // The manager lists them behind its add cell, and adds a picked picture.
        val manager = Robolectric.buildActivity(CustomEmotionActivity::class.java).setup().get()
        val list = manager.supportFragmentManager.findFragmentById(R.id.fragment_container) as ImageListFragment
        waitFor { list.items.size == 2 }
        // An 8 by 8 PNG is written to the cache so the add step has a real file to upload.
        val picture = File(manager.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        @Suppress("DEPRECATION")
        list.onActivityResult(0xF55, Activity.RESULT_OK, Intent().putStringArrayListExtra("PICKED_PHOTO_PATHS", arrayListOf(picture.path)))
        // Both sides must agree: two pictures on the server, and the add cell plus two pictures in
        // the list.
        waitFor { mine() == 2 && list.items.size == 3 }
        assertEquals(3, list.items.size)
        // The panel hears of it and loads them again.
        waitFor { panel.emojiPictures.value.size == 3 }
        assertEquals(3, panel.emojiPictures.value.size)

        // In sort mode a picture is selected, and the bottom bar's 删除 deletes it.
        manager.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.action_edit))
        // drop(1) skips the add cell; every picture then carries intValue 1 once edit mode is on.
        waitFor { list.items.drop(1).all { it.intValue == 1 } }
        waitFor { list.recyclerView.findViewHolderForAdapterPosition(1) is CustomEmotionViewHolder }
        (list.recyclerView.findViewHolderForAdapterPosition(1) as CustomEmotionViewHolder).binding.rootLayout.performClick()
        // Looks through the fragment's Compose roots for a clickable node labelled 删除; it returns
        // null until the bar appears.
        val delete = { ComposeNodes.roots(list.requireView()).firstNotNullOfOrNull { ComposeNodes.clickable(it.semanticsOwner.unmergedRootSemanticsNode, "删除") } }
        waitFor { delete() != null }
        // The node's OnClick action is invoked directly instead of sending touches.
        delete()!!.config[SemanticsActions.OnClick].action!!.invoke()
        waitFor { mine() == 1 && list.items.size == 2 }
        assertEquals(1, mine())
        assertEquals(2, list.items.size)
    }
}
