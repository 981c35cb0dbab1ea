/*
 * Two Robolectric tests drive the goods-list editor fragment inside SimpleActivity against the
 * stub ApiServer while logged in as bob. They check both the rows the page holds and the feed the
 * stub stores. The first test edits the list in three ways. It reorders by moving an entry in
 * dataList and ending a drag, deletes a checked row through the menu, and adds goods by answering
 * the search activity's result and confirming the note dialog. The second test opens the header's
 * title dialog, recreates the activity, and saves, to show the edit survives. Every step waits
 * with waitFor, because loads and saves finish asynchronously.
 */
package com.braritro.market.view.goodsList

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.braritro.market.R
import com.braritro.market.databinding.ItemEditGoodsBinding
import com.braritro.market.databinding.ItemGoodsListEditHeaderBinding
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.GoodsListItem
import com.braritro.market.manager.ApiManager
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class GoodsListEditTest {

    @Test
    fun theOwnerReordersDeletesAndAddsGoods() {
        val server = ApiServer.start()
        // Voting is switched off in the stub's copy of feed 900 before the page is built, so the
        // feed the page fetches already carries isOpenVote 0.
        server.find("feeds", "id", "900").getAsJsonObject("goodsListInfo").addProperty("isOpenVote", 0)
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single()
        // Reads the saved order of goods ids straight from the stub, so assertions check what the
        // server stored rather than what the page shows.
        fun stored() = server.find("feeds", "id", "900").getAsJsonArray("goodsListItemNew").map { it.asJsonObject["id"].asString }
        val intent = SimpleActivity.builder(RuntimeEnvironment.getApplication()).putString(GoodGoodsEditListFragment.KEY_ID, "900")
            .fragmentClass(GoodGoodsEditListFragment::class.java).intent()
        val activity = Robolectric.buildActivity(SimpleActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<GoodGoodsEditListFragment>().first()
        fun goods() = page.dataList.filterIsInstance<GoodsListItem>()
        // Laying the list out 10000 pixels tall binds every row first;
        // findViewHolderForAdapterPosition returns null for a position with no bound holder.
        fun holder(position: Int): GoodsListEditViewHolder {
            page.recyclerView.measure(0, 0)
            page.recyclerView.layout(0, 0, 1080, 10000)
            return page.recyclerView.findViewHolderForAdapterPosition(position) as GoodsListEditViewHolder
        }
        // Adapter position 0 is the header, so the two goods occupy positions 1 and 2.
        waitFor { goods().size == 2 }
        // Called only for its layout pass, so that the header's holder at position 0 exists on the
        // next line.
        holder(1)
        val header = page.recyclerView.findViewHolderForAdapterPosition(0) as GoodsListEditHeaderViewHolder
        assertEquals(server.find("feeds", "id", "900")["message"].asString, (header.binding as ItemGoodsListEditHeaderBinding).summaryText.text.toString())

        // The keyboard dragged above the earphones.
        page.dataList.add(1, page.dataList.removeAt(2))
        // The row that now sits at position 1 reports the drag's end, and the page then saves the
        // new order; the stub's order gl2, gl1 shows that the moved row was gl2.
        holder(1).onDragEnd(1)
        waitFor { stored() == listOf("gl2", "gl1") }
        assertEquals(listOf("gl2", "gl1"), stored())

        (holder(2).binding as ItemEditGoodsBinding).checkBox.isChecked = true
        // After the move, position 2 holds gl1, and its checkbox was ticked on the line above; the
        // delete action is expected to leave only gl2, both on the server and on the page.
        page.onOptionsItemSelected(RoboMenuItem(R.id.action_delete_goods))
        waitFor { stored() == listOf("gl2") && goods().size == 1 }
        assertEquals(listOf("gl2"), stored())

        // With one goods row left at position 1, the row after it at position 2 is the add row.
        val add = page.recyclerView.findViewHolderForAdapterPosition(2) as ItemGoodGoodsAddViewHolder
        add.itemView.findViewById<android.view.View>(R.id.action_text)!!.performClick()
        // The add click starts a search for a result, which Robolectric records instead of
        // running; the test answers it with goods g3 under FEED_GOODS, as the search would.
        val search = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, Intent().putExtra("FEED_GOODS", pickedGoods("g3")))
        // The picked goods open AddGoodsDialogFragment, which takes the note before the goods are
        // added.
        waitFor { activity.supportFragmentManager.fragments.any { it is AddGoodsDialogFragment } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<AddGoodsDialogFragment>().first().dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.goods_note_input)!!.setText("保温一整天")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { goods().size == 2 }
        // The new goods are appended after the kept keyboard, and the note typed into the dialog
        // stays with them.
        assertEquals(listOf("机械键盘 K8", "保温杯 500ml"), goods().map { it.productGoodsTitle })
        assertEquals("保温一整天", goods()[1].note)
    }

    /** The header's edit dialog, recreated when the screen turns, still puts the edited title into the page's save. */
    @Test
    fun theEditDialogRecreatedWithItsScreenKeepsTheEdit() {
        val server = ApiServer.start()
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single()
        val intent = SimpleActivity.builder(RuntimeEnvironment.getApplication()).putString(GoodGoodsEditListFragment.KEY_ID, "900")
            .fragmentClass(GoodGoodsEditListFragment::class.java).intent()
        val controller = Robolectric.buildActivity(SimpleActivity::class.java, intent).setup()
        // The fragment is looked up anew on each call, since recreate replaces the activity
        // together with its fragments.
        fun page() = controller.get().supportFragmentManager.fragments.filterIsInstance<GoodGoodsEditListFragment>().first()
        waitFor { page().dataList.isNotEmpty() }
        page().recyclerView.measure(0, 0)
        page().recyclerView.layout(0, 0, 1080, 10000)
        page().recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.edit)!!.performClick()
        // Runs the posted work that shows the dialog, so its fragment exists before the activity
        // is recreated.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        controller.recreate()
        waitFor { page().dataList.isNotEmpty() }
        // single() fails unless exactly one GoodsListEditDialog exists after recreation, so the
        // dialog was restored once and not added twice.
        val dialog = controller.get().supportFragmentManager.fragments.filterIsInstance<GoodsListEditDialog>().single().dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.goods_list_title_input)!!.setText("新的好物榜")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        page().onOptionsItemSelected(RoboMenuItem(R.id.action_save_goods_list))
        // The title is only checked after the menu's save, so the test proves that the restored
        // dialog wrote into the recreated page's state.
        waitFor { server.find("feeds", "id", "900")["messageTitle"]?.asString == "新的好物榜" }
        assertEquals("新的好物榜", server.find("feeds", "id", "900")["messageTitle"]?.asString)
    }

    /**
     * Fetches a real FeedGoods from the stub synchronously, so the faked search result has the
     * same shape the search activity would return.
     */
    private fun pickedGoods(id: String): FeedGoods =
        ApiManager.getInstance().getGoodsDetail(id).toBlocking().single()
}
