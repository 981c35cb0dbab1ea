/*
 * Checks a user's store from two sides: the goods list seen by visitors and the owner's editor.
 * Two goods feeds are seeded for user id 1001: one with embedded feedGoods, and one that names its
 * goods only through extraKey. The list, opened in SimpleActivity, must price both. The editor,
 * opened through UserActionHelper, is a Compose screen driven through semantics actions. Each
 * field opens a bottom sheet dialog, gets its text set, and is submitted. The stored record must
 * keep the first saved field when the second one is saved.
 */
package com.braritro.market.view.goods.merchant

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.UserStore
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.ComposeNodes
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserStoreTest {

    /**
     * Runs everything queued on the main looper; Compose recomposition, dialogs and results posted
     * back all need it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aStoreListsItsGoodsAndItsOwnerEditsIt() {
        val server = ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        // The feed carries a deep copy of goods g1, so it doesn't share the stored goods object.
        server.collection("feeds").add(JsonObject().apply {
            addProperty("entityType", "feed"); addProperty("id", "950"); addProperty("uid", "1001")
            addProperty("feedType", "goods"); addProperty("message", "九成新耳机"); addProperty("replyNum", 3)
            add("feedGoods", server.find("goods", "id", "g1").deepCopy())
        })
        // A goods feed as the composer posts it: its goods named by extraKey, without feedGoods.
        server.collection("feeds").add(JsonObject().apply {
            addProperty("entityType", "feed"); addProperty("id", "951"); addProperty("uid", "1001")
            addProperty("feedType", "goods"); addProperty("message", "机械键盘"); addProperty("extraKey", "g2")
        })
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()

        // The store's goods, in two columns.
        SimpleActivity.builder(host).fragmentClass(UserStoreListFragment::class.java).putString("EXTRA_UID", "1001").start()
        val listActivity = Robolectric.buildActivity(SimpleActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = listActivity.supportFragmentManager.fragments.filterIsInstance<UserStoreListFragment>().first()
        // Two rows means both feeds of user id 1001.
        waitFor { idle(); list.dataList.size == 2 }
        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1080, 1920)
        val card = list.recyclerView.findViewHolderForAdapterPosition(0) as MerchantGoodsFallViewHolder
        assertEquals("九成新耳机", card.binding.subtitleView.text.toString())
        // In this card, subtitleView holds the message, priceView the reply count and titleView
        // the price.
        assertEquals("3人评论", card.binding.priceView.text.toString())
        assertEquals("¥899", card.binding.titleView.text.toString())
        val posted = list.recyclerView.findViewHolderForAdapterPosition(1) as MerchantGoodsFallViewHolder
        assertEquals("机械键盘", posted.binding.subtitleView.text.toString())
        // Feed 951 has no feedGoods, yet it shows goods g2's price, so the card looks up its goods
        // through extraKey.
        assertEquals("¥459", posted.binding.titleView.text.toString())

        // The editor: the name through its sheet.
        UserActionHelper.openUserStore(host, UserStore(uid = "1001", storeName = "alice 的小店"))
        val editor = Robolectric.buildActivity(SimpleActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val fragment = editor.supportFragmentManager.fragments.filterIsInstance<EditStoreInfoFragment>().first()
        idle()
        // Finds, depth first, the first node that accepts SetText; in the sheet that is its text
        // field.
        fun field(node: androidx.compose.ui.semantics.SemanticsNode): androidx.compose.ui.semantics.SemanticsNode? =
            if (node.config.contains(SemanticsActions.SetText)) node else node.children.firstNotNullOfOrNull { field(it) }
        // Clicks the row carrying the given label, types the value into the sheet that opens, then
        // taps the sheet's submit button.
        fun edit(row: String, value: String) {
            ComposeNodes.clickable(ComposeNodes.root(fragment.requireView()), row)!!.config[SemanticsActions.OnClick].action!!.invoke()
            idle()
            val sheet = ComposeNodes.root(ShadowDialog.getLatestDialog().window!!.decorView)
            field(sheet)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
            idle()
            ComposeNodes.clickable(sheet, "提交")!!.config[SemanticsActions.OnClick].action!!.invoke()
        }
        edit("店铺名称", "露营小铺")
        // The first save creates the store record, so the wait ends once it exists.
        waitFor { idle(); server.find("userStores", "uid", "1001") != null }
        assertEquals("露营小铺", server.find("userStores", "uid", "1001").get("store_name").asString)
        // The description next: the saved name stays, on the server and on the screen.
        waitFor { idle(); "露营小铺" in ComposeNodes.texts(ComposeNodes.root(fragment.requireView())) }
        edit("店铺简介", "帐篷和炉具")
        waitFor { idle(); server.find("userStores", "uid", "1001").get("description")?.asString == "帐篷和炉具" }
        // Saving the description must leave the stored name unchanged.
        assertEquals("露营小铺", server.find("userStores", "uid", "1001").get("store_name").asString)
        idle()
        // Both saved values have to show on the editor screen after the second save.
        assertTrue(ComposeNodes.texts(ComposeNodes.root(fragment.requireView())).containsAll(listOf("露营小铺", "帐篷和炉具")))
    }
}
