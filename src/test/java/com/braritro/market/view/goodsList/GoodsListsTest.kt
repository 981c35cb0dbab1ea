/*
 * Two Robolectric tests cover bob's goods lists against the stub ApiServer. The first posts a
 * goods feed into the stub, picks one of bob's lists in GoodsListSelectActivity, and confirms with
 * the done action. It then checks that the list reports the feed as added and that the ranking
 * page's view model lists the feed's goods. The second long-clicks bob's only list in
 * FunThingsListFragment, confirms the ConfirmDialog, and expects the server to return no lists.
 * Both tests read the server through rankingsOfBob and reach rows through holderAt.
 */
package com.braritro.market.view.goodsList

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.databinding.ItemAddToGoodsListBinding
import com.braritro.market.databinding.ItemFunThingBinding
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.FunThings
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import com.braritro.market.view.feed.ConfirmDialog
import com.braritro.market.view.goodsRanking.GoodsRankingDetailActivity
import com.braritro.market.view.goodsRanking.model.RankingDetailViewModel
import com.braritro.market.viewholder.GenericBindHolder
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GoodsListsTest {

    /**
     * Fetches page 1 of user 1002's lists synchronously; when feedId is given, the isAdded flag of
     * each list is what the first test reads to see whether the feed went in.
     */
    private fun rankingsOfBob(feedId: String?) =
        ApiManager.getInstance().getGoodsList("1002", feedId, 1, null, null).toBlocking().single().data.orEmpty().map { it as FunThings }

    /**
     * Measuring and laying out the list at 1080 by 1920 binds the visible rows, since a holder
     * can't be found for a position that was never bound.
     */
    private fun holderAt(list: RecyclerView, position: Int): GenericBindHolder<*, *> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position) as GenericBindHolder<*, *>
    }

    /** A goods feed as the composer posts it (its goods named by extraKey) is put in a ranking, whose page shows its goods. */
    @Test
    fun aGoodsFeedIsPutInARankingOfTheUserAndItsPageShowsTheGoods() {
        val server = ApiServer.start()
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single()
        // The feed names its goods only by extraKey g2, in the same form the composer posts it.
        server.collection("feeds").add(JsonObject().apply {
            addProperty("entityType", "feed"); addProperty("id", "951"); addProperty("uid", "1002")
            addProperty("feedType", "goods"); addProperty("message", "机械键盘"); addProperty("extraKey", "g2")
        })
        // The "id" and "type" extras tell the select screen which entity is being put into a list;
        // here that is a feed.
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsListSelectActivity::class.java)
            .putExtra("id", "951").putExtra("type", "feed")
        val activity = Robolectric.buildActivity(GoodsListSelectActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<GoodsListSelectFragment>().first()
        waitFor { list.dataList.isNotEmpty() }

        (holderAt(list.recyclerView, 0).binding as ItemAddToGoodsListBinding).checkBox.isChecked = true
        // The done action submits every list whose checkbox is ticked; only the first list is
        // ticked.
        activity.getActionDone().performClick()
        waitFor { rankingsOfBob("951").first().isAdded == 1 }
        assertEquals(1, rankingsOfBob("951").first { it.id == "900" }.isAdded)

        val page = Robolectric.buildActivity(GoodsRankingDetailActivity::class.java, Intent()
            .putExtra(GoodsRankingDetailActivity.KEY_ID, "900")).setup().get()
        // viewModels on the activity returns the same RankingDetailViewModel the page uses, so the
        // test reads the page's own state.
        val viewModel by page.viewModels<RankingDetailViewModel>()
        // Goods may land in either the top part or the rest of the ranking, so both flows are
        // searched.
        waitFor { (viewModel.topGoods.value + viewModel.moreGoods.value).any { it.feedId == "951" } }
        val item = (viewModel.topGoods.value + viewModel.moreGoods.value).first { it.feedId == "951" }
        assertEquals(listOf("机械键盘 K8", "¥459", "天猫"), listOf(item.title, item.summary, item.mallName))
    }

    @Test
    fun theUserDeletesOwnRankingFromTheList() {
        ApiServer.start()
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single()
        // UID selects whose lists the fragment loads; 1002 is the uid used by rankingsOfBob.
        val intent = SimpleActivity.builder(RuntimeEnvironment.getApplication()).putString("UID", "1002")
            .fragmentClass(FunThingsListFragment::class.java).intent()
        val activity = Robolectric.buildActivity(SimpleActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<FunThingsListFragment>().first()
        waitFor { list.dataList.isNotEmpty() }
        assertEquals("桌面好物榜", (list.dataList[0] as FunThings).title)

        (holderAt(list.recyclerView, 0).binding as ItemFunThingBinding).container.performLongClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is ConfirmDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().first()
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Passing null leaves out the feed filter, so an empty answer means bob has no lists at
        // all.
        waitFor { rankingsOfBob(null).isEmpty() }
        assertEquals(emptyList<FunThings>(), rankingsOfBob(null))
    }
}
