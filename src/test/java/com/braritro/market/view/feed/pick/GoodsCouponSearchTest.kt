/*
 * Checks the coupon-search list for one mall. The list shows a header item ahead of the goods, and
 * the price sort reorders them. The fragment is committed into the host's content view, and its
 * data list is polled until it holds the header and two goods. A click on the price sort then sets
 * the sort to ascending price and reloads the list.
 */
package com.braritro.market.view.feed.pick

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.braritro.market.R
import com.braritro.market.model.HolderItem
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoodsCouponSearchTest {

    @Test
    fun aMallsCouponsShowUnderTheSortBarAndThePriceSortPutsTheCheapestFirst() {
        ApiServer.start()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = GoodsCouponSearchListFragment.newInstance("", "", Mall.JD)
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, list).commitNow()
        // A size of 3 means the HolderItem header at index 0 plus two goods.
        waitFor { list.dataList.size == 3 }
        assertTrue(list.dataList[0] is HolderItem)
        assertEquals(listOf("降噪耳机 Pro", "保温杯 500ml"), list.dataList.drop(1).map { it.title })

        // Both measure specs are 0, meaning unspecified. The layout then gives the header row a
        // view holder so its price-sort view can be clicked.
        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1080, 1920)
        list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.priceSortName)!!.performClick()
        // One click on the price sort selects ascending price, recorded as "price|asc".
        assertEquals("price|asc", list.getSortName())
        waitFor { list.dataList.size == 3 }
        // Waiting for three items again does not prove the reload finished, because the size was
        // already 3. The extra idle runs what is left, so the order check below sees the sorted
        // list.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.dataList[0] is HolderItem)
        assertEquals(listOf("保温杯 500ml", "降噪耳机 Pro"), list.dataList.drop(1).map { it.title })
    }
}
