/*
 * Renders entities through a DataListFragment config page and checks which view holder each entity
 * type gets, what its row shows and where a tap leads. show() stores the entities under the stub
 * server's page key, adds the fragment to the shared host and waits for every row. It then
 * measures and lays out the list so the view holders exist. The tests cover the ranking feed 900,
 * the site goods g1 and a mall goods built from JSON. Started intents are read from the host's
 * shadow, since the rows start activities from it.
 */
package com.braritro.market.view.goods

import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.databinding.ItemGoodsFeeduiBinding
import com.braritro.market.databinding.ItemGoodsListFeedBinding
import com.braritro.market.manager.ApiManager
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.goods.detail.GoodsDetailActivity
import com.braritro.market.view.goodsRanking.GoodsRankingDetailActivity
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.view.main.DataListFragment
import com.braritro.market.viewholder.BindingViewHolder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GoodsRowsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host activity.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Shows a config page of the entities in an entity list; answers its list, laid out. */
    private fun show(server: ApiServer, vararg entities: JsonObject): RecyclerView {
        // The fragment asks the stub for "page:" plus the page name, and the entities come back in
        // order. Any earlier value under that key is replaced.
        server.store["page:V_GOODS_ROWS"] = JsonArray().apply { entities.forEach { add(it) } }
        val list = DataListFragment.newInstance("V_GOODS_ROWS")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        // Waits until every entity has become a row.
        waitFor { list.dataList.size == entities.size }
        return list.recyclerView.apply {
            // A 3200-pixel height lets every row be laid out, so each position gets a view holder.
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 3200)
        }
    }

    /**
     * The same depth-first exact-text search over the view tree.
     */
    private fun View.hasText(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is android.view.ViewGroup -> (0 until childCount).any { getChildAt(it).hasText(text) }
        else -> false
    }

    /** A goods ranking's feed shows its title, votes and author; a tap on its cover opens the ranking's page. */
    @Test
    fun aGoodsRankingFeedShowsAsItsRowAndItsCoverOpensTheRanking() {
        val server = ApiServer.start()
        val row = show(server, server.find("feeds", "id", "900")).findViewHolderForAdapterPosition(0) as BindingViewHolder
        val binding = row.binding as ItemGoodsListFeedBinding
        assertEquals("GoodsListFeedItemViewHolder", row.javaClass.simpleName)
        assertTrue(binding.summaryText.text.endsWith("桌面好物榜"))
        // Two spaces separate the goods count (2) from the voter count (1) in the shown line.
        assertTrue(binding.root.hasText("2件好物  1人投票"))
        assertEquals("bob", row.itemView.findViewById<TextView>(R.id.feed_user_name)!!.text.toString())

        // The tap goes to the content frame, the cover area of the row.
        binding.contentFrame.performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(GoodsRankingDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("900", opened.getStringExtra(GoodsRankingDetailActivity.KEY_ID))
    }

    /**
     * A ranking opened from its row lists its goods by votes, as opened by id: the keyboard (3 votes) above the
     * earphones (0), the keyboard marked as voted by its viewer.
     */
    @Test
    fun aRankingOpenedFromItsRowListsItsGoodsByVotes() {
        val server = ApiServer.start()
        val ranking = server.find("feeds", "id", "900")
        // The votes are set on the ranking object that show then serves: 0 for the first item and
        // 3 for the second, so sorting by votes reverses the stored order.
        ranking.getAsJsonArray("goodsListItemNew")[0].asJsonObject.addProperty("voteNum", 0)
        ranking.getAsJsonArray("goodsListItemNew")[1].asJsonObject.addProperty("voteNum", 3)
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        // A vote record for user id 1001 on item gl2 is what marks that item as voted for the
        // logged-in viewer.
        server.collection("goodsListVotes").add(JsonParser.parseString("""{"uid": "1001", "itemId": "gl2"}"""))
        val row = show(server, ranking).findViewHolderForAdapterPosition(0) as BindingViewHolder
        (row.binding as ItemGoodsListFeedBinding).contentFrame.performClick()
        // The ranking page is built from the intent that the row's tap recorded.
        val page = Robolectric.buildActivity(GoodsRankingDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // viewModels on the activity returns the same RankingDetailViewModel instance the page
        // uses, so its state can be read here.
        val viewModel by page.viewModels<RankingDetailViewModel>()
        // The goods load asynchronously; two items means the ranking is complete.
        waitFor { viewModel.topGoods.value.size == 2 }
        assertEquals(listOf(Triple("机械键盘 K8", 3, true), Triple("降噪耳机 Pro", 0, false)),
            viewModel.topGoods.value.map { Triple(it.title, it.voteCount, it.isVoted) })
    }

    /** A goods of the site shows as its card (its price with one sign); a tap on the card opens the goods' page. */
    @Test
    fun aGoodsShowsAsItsCardAndATapOpensItsPage() {
        val server = ApiServer.start()
        val row = show(server, server.find("goods", "id", "g1")).findViewHolderForAdapterPosition(0) as BindingViewHolder
        assertEquals("GoodsV10ViewHolder", row.javaClass.simpleName)
        assertEquals("降噪耳机 Pro", row.itemView.findViewById<TextView>(R.id.goods_title)!!.text.toString())
        // Only one currency sign may appear before the amount.
        assertEquals("¥899", row.itemView.findViewById<TextView>(R.id.goods_price)!!.text.toString())

        // The open handler sits on item_text_title, not on the whole row.
        row.itemView.findViewById<View>(R.id.item_text_title)!!.performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("g1", opened.getStringExtra(GoodsDetailActivity.KEY_ID))
    }

    /** A mall's goods shows its mall and title; a tap on the card opens the goods in its mall. */
    @Test
    fun aMallsGoodsShowsItsMallAndATapOpensItThere() {
        // The entityType pearGoods selects the mall goods card.
        val goods = JsonParser.parseString("""{"entityType":"pearGoods","id":"p1","title":"降噪耳机","mallName":"京东","goodsUrl":"https://item.example.com/p1"}""")
        val row = show(ApiServer.start(), goods.asJsonObject).findViewHolderForAdapterPosition(0) as BindingViewHolder
        val binding = row.binding as ItemGoodsFeeduiBinding
        assertEquals("京东", binding.badgeTextView.text.toString())
        assertEquals("降噪耳机", binding.priceView.text.toString())

        binding.contentLayout.performClick()
        val opened = shadowOf(host).nextStartedActivity
        // The URL may travel as the intent's data or as an extra, so both are joined before the
        // search.
        assertTrue(opened.toString(), (opened.dataString + opened.extras).contains("https://item.example.com/p1"))

        // The no-ads bar's reward video is for users: a visitor is asked to log in.
        binding.bottomLayout.performClick()
        // The toast appears asynchronously after the tap.
        waitFor { ShadowToast.shownToastCount() > 0 }
        assertEquals("抱歉，登录后才可享受去广告服务", ShadowToast.getTextOfLatestToast())
        // After the toast, a login screen's intent is recorded.
        val login = shadowOf(host).nextStartedActivity
        assertTrue(login.toString(), (login.dataString + login.extras).contains("login"))
    }
}
