/*
 * Tests RankingGoodsListTabViewModel's goods tabs for a product parsed with the app's Gson. The
 * model must first take the product through updateFromProduct. Each openLinkEntity then sets
 * goodsListState to that tab's list. The first tab's rows come from firstGoodsListRows, while
 * other tabs load from ApiServer's store under "page:" plus the tab url. The tests show that a
 * loaded list is kept and that a failed load is tried again.
 */
package com.braritro.market.view.node

import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Product
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.node.common.RankingGoodsListTabViewModel
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkGoodsTabTest {

    /**
     * The first tab is served from the product's own rows, and its url has no store entry. The
     * second tab's store entry holds a goods item and a user, but only the goods item becomes a
     * row.
     */
    @Test
    fun goodsTabsShowTheNodesRowsThenLoadAndKeepEachList() = runBlocking {
        val server = ApiServer.start()
        server.store["page:/goods/list?tab=2"] = JsonParser.parseString(
            """[{"entityType":"goodsListItem","id":"20","productGoodsTitle":"耳机","price":"199"},{"entityType":"user","uid":"1"}]"""
        ).asJsonArray
        val product = ApiManager.getInstance().gson.fromJson(
            """{"entityType":"product","id":"1","title":"星河 X1",
               "firstGoodsListRows":[{"entityType":"goodsListItem","id":"10","productGoodsTitle":"手机壳","price":"29"}],
               "linkGoodsListTabList":[{"entityType":"entity","title":"配件","url":"/goods/list?tab=1"},
                                       {"entityType":"entity","title":"耳机","url":"/goods/list?tab=2"}]}""",
            Product::class.java
        )
        val model = RankingGoodsListTabViewModel()
        // updateFromProduct must come before any openLinkEntity, since it gives the model the
        // first tab's rows.
        model.updateFromProduct(product)
        val tabs = product.linkGoodsListTabList

        model.openLinkEntity(tabs[0])
        assertEquals(listOf("手机壳"), model.goodsListState.value!!.map { it.title })
        model.openLinkEntity(tabs[1])
        // Each row keeps its price as well as its title, here 199.
        assertEquals(listOf("耳机" to "199"), model.goodsListState.value!!.map { it.title to it.price })

        // A list once loaded is kept: back on the second tab it shows without asking again.
        server.store.remove("page:/goods/list?tab=2")
        model.openLinkEntity(tabs[0])
        model.openLinkEntity(tabs[1])
        assertEquals(listOf("耳机"), model.goodsListState.value!!.map { it.title })
    }

    /** A tab whose list failed to load shows no spinner, and asks again when it is chosen again. */
    @Test
    fun aGoodsTabThatFailedToLoadLoadsAgainWhenChosenAgain() = runBlocking {
        val server = ApiServer.start()
        server.store["page:/goods/list?tab=2"] = JsonParser.parseString(
            """[{"entityType":"goodsListItem","id":"20","productGoodsTitle":"耳机","price":"199"}]"""
        ).asJsonArray
        val product = ApiManager.getInstance().gson.fromJson(
            """{"entityType":"product","id":"1","linkGoodsListTabList":[{"entityType":"entity","url":"/goods/list?tab=1"},
               {"entityType":"entity","url":"/goods/list?tab=2"}]}""",
            Product::class.java
        )
        val model = RankingGoodsListTabViewModel()
        model.updateFromProduct(product)
        // The existing handler is saved so it can be put back once the failure has been checked.
        val dataList = server.handler("/v6/page/dataList")
        server.route("/v6/page/dataList") { throw IllegalStateException("down") }
        model.openLinkEntity(product.linkGoodsListTabList[1])
        // A failed load leaves an empty list rather than null.
        assertEquals(emptyList<Any>(), model.goodsListState.value)

        server.route("/v6/page/dataList", dataList)
        // Opening the same tab again requests it again, so the failure was not kept as the tab's
        // result.
        model.openLinkEntity(product.linkGoodsListTabList[1])
        assertEquals(listOf("耳机"), model.goodsListState.value!!.map { it.title })
    }
}
