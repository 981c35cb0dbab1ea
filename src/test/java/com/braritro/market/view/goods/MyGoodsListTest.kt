/*
 * Checks that MyGoodsListFragment, opened in SimpleActivity with a page URL, shows each product
 * with its release state. Two products are seeded under the stub's page key for that URL, one
 * released and one not. The rows are laid out and read through GoodsRankingState holders.
 */
package com.braritro.market.view.goods

import android.os.Looper
import android.widget.TextView
import com.braritro.market.R
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import com.braritro.market.view.main.DataListFragment
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import product.GoodsRankingState

@RunWith(RobolectricTestRunner::class)
class MyGoodsListTest {

    @Test
    fun myGoodsListShowsEachProductWithItsState() {
        val server = ApiServer.start()
        // A local builder for a product entity; a released value of 1 or 0 decides which status
        // text the row shows.
        fun product(id: String, title: String, released: Int) = JsonObject().apply {
            addProperty("entityType", "product"); addProperty("id", id); addProperty("title", title)
            addProperty("isReleased", released); addProperty("releaseTime", "2024-09")
        }
        // The stub serves the collection stored under "page:" plus the URL that KEY_URL passes to
        // the fragment.
        server.collection("page:#/goods/mine").apply { add(product("p1", "降噪耳机", 1)); add(product("p2", "折叠屏手机", 0)) }
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()

        SimpleActivity.builder(host).fragmentClass(MyGoodsListFragment::class.java)
            .putString(DataListFragment.KEY_URL, "#/goods/mine").start()
        // start() only records the intent on the host, so the activity is built from that intent
        // here.
        val activity = Robolectric.buildActivity(SimpleActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<MyGoodsListFragment>().first()
        // Idling inside the wait lets queued main-thread work run between checks.
        waitFor { shadowOf(Looper.getMainLooper()).idle(); list.dataList.size == 2 }
        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1080, 1920)
        val rows = (0..1).map { list.recyclerView.findViewHolderForAdapterPosition(it) as GoodsRankingState }
        assertEquals(listOf("降噪耳机", "折叠屏手机"), rows.map { it.itemView.findViewById<TextView>(R.id.title_view)!!.text.toString() })
        // A released product shows its status with its release time; an unreleased one shows only
        // its status, with no time.
        assertEquals(listOf("已发布 2024-09", "未发布"), rows.map { it.itemView.findViewById<TextView>(R.id.status_view)!!.text.toString() })
    }
}
