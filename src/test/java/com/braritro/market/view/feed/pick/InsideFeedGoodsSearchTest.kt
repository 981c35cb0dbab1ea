/*
 * Searches for goods inside GoodsSearchActivity and picks one. The helper commits a fresh search
 * fragment into the container for each keyword and waits for results. The test checks that a
 * number and a word each find the same keyboard. It then checks that the row offers the share
 * action, shows no coupon prefix, and hands the goods to the activity when tapped.
 */
package com.braritro.market.view.feed.pick

import android.content.Intent
import android.os.Looper
import com.braritro.market.R
import com.braritro.market.model.FeedGoods
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.goods.GoodsSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InsideFeedGoodsSearchTest {

    /**
     * Each call replaces the fragment in R.id.container, so the fragment returned is the one just
     * searched. It returns once the list is non-empty, and it gives up quietly if the results
     * never come.
     */
    private fun search(host: GoodsSearchActivity, keyword: String): InsideFeedGoodsSearchFragment {
        val list = InsideFeedGoodsSearchFragment.newInstance(keyword)
        host.supportFragmentManager.beginTransaction().replace(R.id.container, list).commitNow()
        waitFor { list.dataList.isNotEmpty() }
        return list
    }

    @Test
    fun aWordOrANumberFindsTheGoodsAndItsShareButtonPicksIt() {
        ApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        val host = Robolectric.buildActivity(GoodsSearchActivity::class.java, Intent(app, GoodsSearchActivity::class.java)).setup().get()
        // The keyword "8" matches the digit in "K8", so a number alone finds the goods.
        assertEquals(listOf("机械键盘 K8"), search(host, "8").dataList.map { it.title })

        val list = search(host, "键盘")
        assertEquals(listOf("机械键盘 K8"), list.dataList.map { it.title })
        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.recyclerView.findViewHolderForAdapterPosition(0) as SearchFeedGoodsViewHolder
        // In this list the row's title reads "share goods", and its price has no "after coupon"
        // prefix.
        assertEquals("分享好物", row.binding.titleText.text.toString())
        assertFalse(row.binding.priceText.text.contains("券后"))
        // Tapping the title picks the row. The activity records the goods as selectedGoods, and
        // the test expects its id to be g2.
        row.binding.titleText.performClick()
        assertEquals("g2", (host.selectedGoods as FeedGoods).id)
    }
}
