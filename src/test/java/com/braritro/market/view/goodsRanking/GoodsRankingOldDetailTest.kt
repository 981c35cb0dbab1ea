/*
 * One Robolectric test checks the older ranking page, GoodsRankingOldDetailFragment. The test
 * first grows ranking 900 in the stub to twelve goods with topLimit 11, fetches the feed, and
 * hands it to newInstance in a bare FragmentActivity. It checks the folded rows by entity type: a
 * GOODS_TOP row, ten top rows, then VIEW_MORE and the sections below. Clicking VIEW_MORE should
 * unfold all eleven top rows, and the view model should know the last copied goods.
 */
package com.braritro.market.view.goodsRanking

import androidx.fragment.app.FragmentActivity
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Feed
import com.braritro.market.model.HolderItem
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoodsRankingOldDetailTest {

    @Test
    fun theOlderPageFoldsItsTopListAndShowsTheOtherGoodsBelow() {
        val server = ApiServer.start()
        // Twelve goods, eleven of them in the top list.
        val ranking = server.find("feeds", "id", "900")
        val items = ranking.getAsJsonArray("goodsListItemNew")
        for (i in 10 until 20) {
            val copy = items[1].asJsonObject.deepCopy()
            copy.addProperty("id", "gl$i")
            copy.addProperty("productGoodsTitle", "好物 $i")
            items.add(copy)
        }
        // topLimit 11 puts eleven of the twelve goods in the top list and leaves one for the
        // section below.
        ranking.getAsJsonObject("goodsListInfo").addProperty("topLimit", 11)
        val feed = ApiManager.getInstance().fetchFeed("900", null, null, null, null).toBlocking().single() as Feed

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = GoodsRankingOldDetailFragment.newInstance(feed, 0, null)
        // commitNow attaches the fragment at once, so its dataList starts loading before the wait
        // below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        fun rows() = page.dataList.filterIsInstance<HolderItem>().map { it.entityType }
        waitFor { "TOP_RANKING_LIST" in rows() }
        // Folded, the page shows GOODS_TOP plus ten top rows, with VIEW_MORE standing for the rest
        // of the top list.
        assertEquals(listOf("GOODS_TOP") + List(10) { "TOP_RANKING_LIST" } + listOf("VIEW_MORE", "RECOMMEND_TITLE", "SUB_RANKING_LIST", "FEED_REPLY_ACTION"), rows())
        assertEquals("桌面好物榜", page.getViewModelOf().stateFlow.value.title)

        page.recyclerView.measure(0, 0)
        // A 100000-pixel height binds every row, including the VIEW_MORE row near the end.
        page.recyclerView.layout(0, 0, 1080, 100000)
        val viewMore = page.dataList.indexOfFirst { it is HolderItem && it.entityType == "VIEW_MORE" }
        page.recyclerView.findViewHolderForAdapterPosition(viewMore)!!.itemView.performClick()
        waitFor { "VIEW_MORE" !in rows() }
        // Unfolded, all eleven goods of the top list are shown as top rows.
        assertEquals(11, rows().count { it == "TOP_RANKING_LIST" })
        assertEquals("好物 19", page.getViewModelOf().item("gl19")?.title)
    }
}
