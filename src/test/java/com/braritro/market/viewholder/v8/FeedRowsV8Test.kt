/*
 * Exercises v8 feed rows end to end: a local ApiServer stub holds the data, the real screens load
 * it, and each test finds a row's holder, checks its bound text and fires a tap or long press. A
 * tap or press is expected to start an activity whose class name contains FeedDetail. Discovery
 * tests share discoveryWith, which seeds one card, opens MainActivity, switches to the discovery
 * tab and lays the list out. The card is then read at adapter position 6, the last of the 7 items
 * it waits for. The ranking tests skip the network and bind FeedGoodsRankingItemViewHolder
 * straight to a RankingDetailViewModel.
 */
package com.braritro.market.viewholder.v8

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.ItemGoodsRankingDataItemBinding
import com.braritro.market.model.HolderItem
import com.braritro.market.view.goodsRanking.model.GoodsRankingHeaderState
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.view.goodsRanking.model.RankingGoodsItem
import com.braritro.market.view.main.DataListFragment
import com.braritro.market.view.main.MainActivity
import com.google.gson.JsonParser
import com.braritro.market.manager.ApiManager
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import com.braritro.market.view.dyhv8.DyhArticleListFragment
import com.braritro.market.view.dyhv8.viewholder.DyhArticleViewholder
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedRowsV8Test {

    /**
     * Runs every task queued on the main looper; the waits call it so callbacks posted by loading
     * get to run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aFavoriteArticleShowsItsChannelAndOpensOnTap() {
        val server = ApiServer.start()
        // The favorite list belongs to a user, so the session is opened before the screen asks for
        // it.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        server.collection("feeds").add(JsonObject().apply {
            addProperty("entityType", "article"); addProperty("id", "960"); addProperty("entityTemplate", "articleNews")
            addProperty("title", "新机上手"); addProperty("url", "/feed/960"); addProperty("dyhShortName", "数码日报")
            addProperty("showFromInfo", "来自 数码日报"); addProperty("creatDate", 1700000000L)
        })
        // The favorite points at feed 960 through targetId, which is the feed seeded just above.
        server.collection("favorites").add(JsonObject().apply {
            addProperty("uid", "1001"); addProperty("targetId", "960"); addProperty("targetType", "dyhArticle")
        })
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // Robolectric only records the intent that start() sends, so the next line builds
        // SimpleActivity from that intent by hand.
        SimpleActivity.builder(host).fragmentClass(DyhArticleListFragment::class.java)
            .putString("listType", DyhArticleListFragment.LIST_FAVORITE).start()
        val activity = Robolectric.buildActivity(SimpleActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<DyhArticleListFragment>().first()
        // Loading finishes through posted work, so the looper is idled on each poll until rows
        // arrive.
        waitFor { idle(); list.dataList.isNotEmpty() }
        // Measuring with zero specs and laying out at 1080 by 1920 creates the holder at position
        // 0.
        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1080, 1920)
        val row = list.recyclerView.findViewHolderForAdapterPosition(0) as DyhArticleViewholder
        assertEquals("数码日报", row.binding.sourceTitleView.text.toString())
        assertEquals(View.VISIBLE, row.binding.sourceTimeView.visibility)

        row.binding.sourceTitleView.performClick()
        // The tap starts the detail screen only after queued work runs; peek does not consume the
        // intent, and the assertion below does.
        waitFor { idle(); shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.contains("FeedDetail"))
    }

    @Test
    fun aNewsFeedShowsItsTitleAndOpensOnLongPress() {
        val main = discoveryWith("""{"entityType":"feed","entityTemplate":"feedCover","id":"1","feedType":"feed","userName":"bob",
            "message":"Hello from the market","messageTitle":"今日新闻","messageCover":"http://127.0.0.1/cover.jpg","replyNum":4,"url":"/feed/1"}""")
        val list = main.supportFragmentManager.findFragmentByTag("DISCOVERY") as DataListFragment
        val row = list.recyclerView.findViewHolderForAdapterPosition(6) as FeedNewsViewHolder
        assertEquals("今日新闻", row.binding.titleView.text.toString())
        assertEquals("bob", row.binding.userNameText.text.toString())
        // replyNum 4 is shown as "4评论".
        assertEquals("4评论", row.binding.dateText.text.toString())

        // A long press starts the detail screen at once, so no wait is needed before the check.
        row.binding.mainLayout.performLongClick()
        assertTrue(shadowOf(main).nextStartedActivity.component!!.className.contains("FeedDetail"))
    }

    @Test
    fun aGoodsFeedShowsItsGoodsAndVerdictAndOpensOnTap() {
        // wishBuyStatus 1 and star 4 drive the checks below: the title "买过" and a rating of 4.
        val main = discoveryWith("""{"entityType":"feed","feedType":"goods","id":"1","userName":"bob","message":"台灯很亮",
            "goodsAction":{"wishBuyStatus":1,"star":4},"feedGoods":{"id":"g1","title":"Desk lamp","price":"99"},"url":"/feed/1"}""")
        val list = main.supportFragmentManager.findFragmentByTag("DISCOVERY") as DataListFragment
        val row = list.recyclerView.findViewHolderForAdapterPosition(6) as FeedGoodsViewHolder
        assertEquals("买过", row.binding.titleView.text.toString())
        assertEquals(4f, row.binding.ratingBar.rating)
        assertEquals("台灯很亮", row.binding.textView.text.toString())
        // The goods title lives in the row's contentPart view and is found there by its id
        // goods_title.
        assertEquals("Desk lamp", row.contentPart.view.findViewById<android.widget.TextView>(R.id.goods_title)!!.text.toString())

        row.binding.cardView.performClick()
        waitFor { idle(); shadowOf(main).peekNextStartedActivity() != null }
        assertTrue(shadowOf(main).nextStartedActivity.component!!.className.contains("FeedDetail"))
    }

    @Test
    fun aRatingFeedShowsItsVerdictAndPartsAndOpensOnLongPress() {
        // The message has two lines separated by \n, and each becomes one child of textContainer,
        // hence a count of 2.
        val main = discoveryWith("""{"entityType":"feed","feedType":"rating","id":"1","userName":"bob","star":4,
            "message":"屏幕：很亮\n续航：一天","url":"/feed/1"}""")
        val list = main.supportFragmentManager.findFragmentByTag("DISCOVERY") as DataListFragment
        val row = list.recyclerView.findViewHolderForAdapterPosition(6) as FeedRatingV4ViewHolder
        assertEquals("推荐", row.binding.textUserTitle.text.toString())
        assertEquals(2, row.binding.textContainer.childCount)

        row.binding.cardView.performLongClick()
        assertTrue(shadowOf(main).nextStartedActivity.component!!.className.contains("FeedDetail"))
    }

    @Test
    fun aRankingGoodsRowShowsItsPlaceAndTextAndOpensTheGoods() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val model = RankingDetailViewModel()
        model.topGoods.value = listOf(RankingGoodsItem(id = "i1", goodsId = "g1", title = "Desk lamp", description = "很亮"))
        val view = activity.layoutInflater.inflate(R.layout.item_goods_ranking_data_item, android.widget.FrameLayout(activity), false)
        val row = FeedGoodsRankingItemViewHolder(view, ContextBindingComponent(activity), model)
        // intValue(0) picks the first item of topGoods, and its place is shown as 1, its index
        // plus one.
        row.bind(HolderItem.newBuilder().entityType("TOP_RANKING_LIST").intValue(0).build())
        val binding = row.getBinding() as ItemGoodsRankingDataItemBinding
        assertEquals("1", binding.rankingIndexView.text.toString())
        assertEquals("很亮", binding.textView.text.toString())

        binding.goodsView.performClick()
        // Only the fact that some activity was started is checked, not which one.
        assertTrue(shadowOf(activity).nextStartedActivity != null)
    }

    @Test
    fun aRankingGoodsRowVotesOnTheFirstTap() {
        ApiServer.start()
        // Voting reaches the server, so this test starts the stub and logs in.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val model = RankingDetailViewModel()
        // Voting is open only when isOpenVote is true in the header state.
        model.uiState.value = GoodsRankingHeaderState(isOpenVote = true)
        model.topGoods.value = listOf(RankingGoodsItem(id = "i1", goodsId = "g1", title = "Desk lamp", voteCount = 5))
        val view = activity.layoutInflater.inflate(R.layout.item_goods_ranking_data_item, android.widget.FrameLayout(activity), false)
        val row = FeedGoodsRankingItemViewHolder(view, ContextBindingComponent(activity), model)
        row.bind(HolderItem.newBuilder().entityType("TOP_RANKING_LIST").intValue(0).build())
        val binding = row.getBinding() as ItemGoodsRankingDataItemBinding
        assertEquals("5", binding.voteText.text.toString())

        binding.voteView.performClick()
        // The count moves from 5 to 6 without any idling, so the row updates during the click
        // itself.
        assertEquals("6", binding.voteText.text.toString())
    }

    private fun discoveryWith(card: String): MainActivity {
        val server = ApiServer.start()
        // Cards are served from the collection keyed by the discovery page's name.
        server.collection("page:V11_HOME_TAB_DISCOVERY").add(JsonParser.parseString(card))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Taking this intent off the queue makes later nextStartedActivity checks read only the
        // row's own start.
        shadowOf(main).nextStartedActivity // the privacy gate
        val bar = main.findViewById<LinearLayout>(R.id.bottom_bar)!!
        // Child 2 of the five bottom tabs is the one that opens the discovery fragment.
        waitFor { bar.childCount == 5 }
        bar.getChildAt(2).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("DISCOVERY") != null }
        val list = main.supportFragmentManager.findFragmentByTag("DISCOVERY") as DataListFragment
        waitFor { list.dataList.size == 7 }
        val view: RecyclerView = list.recyclerView
        // A height of 4000 keeps position 6 on screen, so it gets a laid-out holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 4000)
        return main
    }
}
