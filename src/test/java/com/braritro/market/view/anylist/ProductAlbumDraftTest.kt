/*
 * Tests the drafts that ProductAlbumDraftHelper stores, and the editor's offer to restore one. The
 * first saves a draft, saves a changed copy of it, and removes it by id. The second opens the post
 * page, accepts the restore offer in its Compose dialog, and checks that the activity's draft id
 * survives recreation without the offer showing again.
 */
package com.braritro.market.view.anylist

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.SemanticsActions
import com.braritro.market.manager.SettingsRouter
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.TestWaits.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProductAlbumDraftTest {

    @Test
    fun aDraftIsKeptUntilItIsRemoved() = runBlocking {
        // saveDraft returns the id of the stored draft.
        val id = ProductAlbumDraftHelper.saveDraft(ProductAlbumDraft(title = "露营清单", products = listOf(ProductInfo(name = "帐篷"))))
        // The copy keeps the stored draft's id, so saving it updates that draft instead of adding
        // one; the count stays 1.
        ProductAlbumDraftHelper.saveDraft(ProductAlbumDraftHelper.getDraftList().first().copy(title = "露营清单 2"))
        assertEquals(1, ProductAlbumDraftHelper.getDraftCount())
        val draft = ProductAlbumDraftHelper.getDraftList().first()
        assertEquals("露营清单 2", draft.title)
        assertEquals("帐篷", draft.products.first().name)

        ProductAlbumDraftHelper.removeById(id)
        // The count is polled until it reaches 0 before the final assert.
        waitFor { runBlocking { ProductAlbumDraftHelper.getDraftCount() } == 0 }
        assertEquals(0, ProductAlbumDraftHelper.getDraftCount())
    }

    /** A restored draft stays the one being edited when the screen turns, and the offer isn't made again. */
    @Test
    fun aRestoredDraftStaysTheOneEditedWhenTheScreenTurns() {
        val id = runBlocking { ProductAlbumDraftHelper.saveDraft(ProductAlbumDraft(title = "露营清单", products = listOf(ProductInfo(name = "帐篷")))) }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        SettingsRouter.openPostPage(host, false)
        val page = Robolectric.buildActivity(CreateAnythingListActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // The restore offer appears as a dialog when the page opens with a saved draft.
        waitFor { ShadowDialog.getLatestDialog() != null }
        val offer = ShadowDialog.getLatestDialog()
        // The Compose button's OnClick semantics action is called directly in place of a touch.
        ComposeNodes.clickable(ComposeNodes.root(offer.window!!.decorView), "恢复")!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(id, CreateAnythingListActivity.getDraftIdOf(page.get()))

        page.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(id, CreateAnythingListActivity.getDraftIdOf(page.get()))
        // assertSame shows that no new dialog was created after recreate, so the offer was not
        // made again.
        assertSame(offer, ShadowDialog.getLatestDialog())
    }
}
