package com.braritro.market.view.anylist

import com.braritro.market.view.TestWaits.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductAlbumDraftTest {

    @Test
    fun aDraftIsKeptUntilItIsRemoved() = runBlocking {
        val id = ProductAlbumDraftHelper.saveDraft(ProductAlbumDraft(title = "露营清单", products = listOf(ProductInfo(name = "帐篷"))))
        ProductAlbumDraftHelper.saveDraft(ProductAlbumDraftHelper.getDraftList().first().copy(title = "露营清单 2"))
        assertEquals(1, ProductAlbumDraftHelper.getDraftCount())
        val draft = ProductAlbumDraftHelper.getDraftList().first()
        assertEquals("露营清单 2", draft.title)
        assertEquals("帐篷", draft.products.first().name)

        ProductAlbumDraftHelper.removeById(id)
        waitFor { runBlocking { ProductAlbumDraftHelper.getDraftCount() } == 0 }
        assertEquals(0, ProductAlbumDraftHelper.getDraftCount())
    }
}
