/*
 * Robolectric tests for the ladder editor. One builds a ranked list through tier rows, the custom
 * product sheet and form, drags a row up a tier with the touch helper callback, posts the list to
 * the stub server, and opens the posted feed's detail page. The other checks which tier is
 * highlighted during a drag. Helpers lay out the recycler, find the form binding inside the latest
 * dialog, click Compose sheets through semantics actions, and collect shown text from both views
 * and Compose roots.
 */
package com.braritro.market.view.anylist

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.ui.semantics.SemanticsActions
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.databinding.ViewCustomProductFormBinding
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Feed
import com.braritro.market.manager.SettingsRouter
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.TestWaits.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AnythingListTest {

    /**
     * Runs all tasks queued on the main looper, so clicks and posted work settle before the next
     * step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Measures at an exact width of 1080 and at most 1920 tall, then lays out, so view holders
     * exist for the visible rows.
     */
    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler_view)!!.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, 1920)
    }

    private fun form(): ViewCustomProductFormBinding {
        // Depth-first search of the view tree for the first CustomProductFormView.
        fun find(view: View): CustomProductFormView? = view as? CustomProductFormView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The form's first child carries the data binding, which gives typed access to its fields.
        return DataBindingUtil.getBinding(find(ShadowDialog.getLatestDialog().window!!.decorView)!!.getChildAt(0))!!
    }

    /** Taps a tier's empty row, picks "添加自定义产品" in the sheet and fills the form. */
    private fun addProduct(activity: CreateAnythingListActivity, row: Int, name: String, note: String, picture: File? = null) {
        list(activity).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
        val sheet = ComposeNodes.root(ShadowDialog.getLatestDialog().window!!.decorView)
        // The sheet is Compose, so the clickable node's OnClick semantics action is called
        // directly in place of a touch.
        ComposeNodes.clickable(sheet, "添加自定义产品")!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val form = form()
        form.secondEditText.setText(name)
        form.descriptionEditText.setText(note)
        if (picture != null) {
            form.recyclerView.measure(0, 0)
            form.recyclerView.layout(0, 0, 1080, 300)
            // Position 0 of the form's picture list starts the photo picker for a result.
            form.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            val pick = shadowOf(activity).nextStartedActivityForResult
            // The result is handed back with the picked path under PICKED_PHOTO_PATHS, as the
            // picker would return it.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("PICKED_PHOTO_PATHS", arrayListOf(picture.path)))
            idle()
        }
        form.titleText.performClick()
        idle()
    }

    @Test
    fun aLadderIsPostedAndShownAsAFeed() {
        val server = ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // openPostPage starts the editor from the host, so its intent is read from the host's
        // shadow.
        SettingsRouter.openPostPage(host, true)
        val activity = Robolectric.buildActivity(CreateAnythingListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val viewModel by activity.viewModels<AnythingListViewModel>()
        // The ladder holds five entries before any product is added.
        assertEquals(5, viewModel.ladderList.size)
        val submit = activity.findViewById<TextView>(R.id.anylist_submit)!!
        activity.findViewById<EditText>(R.id.content_edit)!!.setText("露营装备天梯榜")
        // A title alone does not enable submit; a product is also needed.
        assertFalse(submit.isEnabled)

        // A 64-byte file in the cache dir gives the upload some content.
        val picture = File(activity.cacheDir, "tent.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        addProduct(activity, 0, "帐篷", "防风好搭", picture)
        addProduct(activity, 2, "睡袋", "")
        // Rows 0 and 2 give tiers 1 and 3; adding a name already in the list on row 1 is refused
        // with the toast below.
        addProduct(activity, 1, "帐篷", "")
        assertEquals("清单内已存在相同名称的产品", ShadowToast.getTextOfLatestToast())
        // Entries with empty names are dropped, leaving only the added products as "tier:name".
        assertEquals(listOf("1:帐篷", "3:睡袋"), viewModel.ladderList.filter { it.product.name.isNotEmpty() }.map { "${it.categoryId}:${it.product.name}" })
        assertTrue(submit.isEnabled)

        // The sleeping bag is dragged up into the top tier, above the tent.
        val recycler = list(activity)
        // The callback is built on the list's adapter and called directly, instead of simulating a
        // touch drag.
        val callback = CategoryItemTouchHelperCallback(recycler.adapter as CategoryProductAdapter)
        val from = viewModel.ladderList.indexOfFirst { it.product.name == "睡袋" }
        // Moves one step at a time between neighbouring holders; with the sleeping bag at index 2,
        // this does 2→1, then 1→0.
        for (to in from - 1 downTo 0) {
            callback.onMove(recycler, recycler.findViewHolderForAdapterPosition(to + 1)!!, recycler.findViewHolderForAdapterPosition(to)!!)
        }
        // clearView ends the drag; both products are then in tier 1, with the sleeping bag first.
        callback.clearView(recycler, recycler.findViewHolderForAdapterPosition(0)!!)
        idle()
        assertEquals(listOf("1:睡袋", "1:帐篷"), viewModel.ladderList.filter { it.product.name.isNotEmpty() }.map { "${it.categoryId}:${it.product.name}" })

        submit.performClick()
        // Each poll idles the looper, and the wait ends when the editor starts another activity or
        // finishes.
        waitFor { idle(); shadowOf(activity).nextStartedActivity?.also { opened = it } != null || activity.isFinishing }
        // The last productAlbums entry is taken as the list just posted.
        val album = server.collection("productAlbums").last().asJsonObject
        assertEquals("露营装备天梯榜", album.get("title").asString)
        val items = album.getAsJsonArray("productItems").map { it.asJsonObject }
        assertEquals(listOf("睡袋", "帐篷"), items.map { it.get("item_name").asString })
        assertEquals(listOf("1", "1"), items.map { it.get("level").asString })
        // items[1] is the tent, the only product with a picture; its image is an upload path on
        // the stub server.
        assertTrue(items[1].get("item_images").asString.startsWith(server.url() + "/upload/feed_product_album/"))
        // Posting also stores a feed with the same id, of type productAlbum.
        assertEquals("productAlbum", server.find("feeds", "id", album.get("id").asString).get("feedType").asString)

        // The posted list opens in its detail page, which shows its products.
        val feed = ApiManager.getInstance().fetchFeed(album.get("id").asString, null, null, null, null).toBlocking().single() as Feed
        val detail = AnythingListDetailFragment.newInstance(feed, 0)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, detail).commitNow()
        val page = detail.recyclerView
        // The detail list is polled until the adapter has at least four items, then laid out tall
        // enough to show them.
        waitFor { idle(); page.adapter!!.itemCount >= 4 }
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        page.layout(0, 0, 1080, 4000)
        val shown = (0 until page.childCount).flatMap { texts(page.getChildAt(it)) }
        // The text of the title and both products has to be found across the rows, whether shown
        // as views or Compose.
        assertTrue(shown.toString(), shown.containsAll(listOf("露营装备天梯榜", "睡袋", "帐篷")))
    }

    /** A row dragged a little past the middle of another tier's row marks that tier. */
    @Test
    fun aRowDraggedOverAnotherTiersRowMarksThatTier() {
        ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        SettingsRouter.openPostPage(host, true)
        val activity = Robolectric.buildActivity(CreateAnythingListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val recycler = list(activity)
        val adapter = recycler.adapter as CategoryProductAdapter
        val dragged = recycler.findViewHolderForAdapterPosition(0)!!
        val over = recycler.findViewHolderForAdapterPosition(1)!!.itemView
        // Moves the dragged row's centre to 40% down the next row: with tops 0 and 100 and heights
        // 100, dY = 100 + 40 - 50 = 90.
        val dY = over.top + over.height * 0.4f - (dragged.itemView.top + dragged.itemView.height / 2f)
        // The draw call uses the drag action state with the row marked as actively dragged, which
        // is when the highlight is set.
        CategoryItemTouchHelperCallback(adapter).onChildDraw(Canvas(), recycler, dragged, 0f, dY, ItemTouchHelper.ACTION_STATE_DRAG, true)
        assertEquals(adapter.items[1].categoryId, adapter.getHighlightCategoryId())
    }

    /** The texts under a view: its text views' and its Compose content's. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } +
            ComposeNodes.roots(view).filter { it === view }.flatMap { ComposeNodes.texts(it.semanticsOwner.unmergedRootSemanticsNode) }
        else -> emptyList()
    }

    private var opened: Intent? = null
}
