/*
 * Walks a goods search through GoodsSearchActivity. The landing fragment loads 4 items: a
 * HolderItem holding hot titles, followed by 3 FeedGoods. Submitting a keyword through the editor
 * action brings up the result fragment and records the keyword in SearchHistory's hot words.
 * Tapping a result opens GoodsDetailActivity, whose view model then loads the goods' price.
 */
package com.braritro.market.view.goods

import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import com.braritro.market.model.FeedGoods
import com.braritro.market.model.HolderItem
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.goods.detail.GoodsDetailActivity
import com.braritro.market.view.goods.detail.GoodsDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import searchhistory.SearchHistory

@RunWith(RobolectricTestRunner::class)
class GoodsSearchTest {

    @Test
    fun aSearchedGoodsOpensItsDetail() {
        ApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        val search = Robolectric.buildActivity(GoodsSearchActivity::class.java, Intent(app, GoodsSearchActivity::class.java)).setup().get()
        val landing = search.supportFragmentManager.findFragmentByTag(GoodsSearchActivity.TAG_MAIN) as GoodsSearchMainListFragment
        waitFor { landing.dataList.size == 4 }
        // The first item is a HolderItem whose string joins the goods titles with "|".
        assertEquals("降噪耳机 Pro|机械键盘 K8|保温杯 500ml", (landing.dataList[0] as HolderItem).string)
        assertEquals(3, landing.dataList.count { it is FeedGoods })

        val searchText = search.findViewById<android.widget.EditText>(com.braritro.market.R.id.search_text)!!
        searchText.setText("键盘")
        // The search box reacts to the IME search action, so this submits the keyword the same way
        // a keyboard would.
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Idling runs the fragment transaction that adds the results fragment under TAG_RESULT.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val results = search.supportFragmentManager.findFragmentByTag(GoodsSearchActivity.TAG_RESULT) as GoodsSearchListFragment
        // Results and search history update separately, so the test waits for both.
        waitFor { results.dataList.isNotEmpty() && SearchHistory.getHotWords().isNotEmpty() }
        assertEquals(listOf("机械键盘 K8"), results.dataList.map { it.title })
        assertEquals(listOf("键盘"), SearchHistory.getHotWords())

        // measure(0, 0) passes UNSPECIFIED specs; layout then gives the list its bounds so its
        // rows get holders.
        results.recyclerView.measure(0, 0)
        results.recyclerView.layout(0, 0, 1080, 1920)
        results.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(com.braritro.market.R.id.item_text_title)!!.performClick()
        val opened = shadowOf(search).nextStartedActivity
        assertEquals("g2", opened.getStringExtra(GoodsDetailActivity.KEY_ID))
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, opened).setup().get()
        val viewModel by detail.viewModels<GoodsDetailViewModel>()
        waitFor { viewModel.getGoods().value != null }
        assertEquals("¥459", viewModel.getGoods().value!!.price)
        assertTrue(viewModel.isLoading())
    }
}
