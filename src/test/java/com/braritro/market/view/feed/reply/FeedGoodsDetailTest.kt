/*
 * Robolectric tests for a goods feed's detail screen. openGoodsFeed rewrites feed 1 on the stub
 * server into a goods feed with two pictures, goods data and a goods action. It fetches the feed
 * through DataManager, puts the Feed itself into the intent, checks that the activity picked
 * FeedGoodsDetailFragment, and returns the first row's holder once it is laid out. The two tests
 * differ only in largeImage: 0 shows the pictures in the row's pager, while 1 hides
 * max_width_layout2 and shows them in the large page container.
 */
package com.braritro.market.view.feed.reply

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.braritro.market.R
import com.braritro.market.manager.DataManager
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.PhotoViewActivity
import com.braritro.market.view.feed.FeedDetailActivityV8
import com.braritro.market.view.feed.FeedListsTest.waitFor
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedGoodsDetailTest {

    /** Opens the detail of feed 1 made a goods feed (bought, 4 stars, two pictures). */
    private fun openGoodsFeed(largeImage: Int): Pair<FeedDetailActivityV8, androidx.recyclerview.widget.RecyclerView.ViewHolder> {
        val server = ApiServer.start()
        server.find("feeds", "id", "1").apply {
            addProperty("feedType", "goods")
            addProperty("largeImage", largeImage)
            // Picture URLs are built on the market.api.base system property.
            val base = System.getProperty("market.api.base")
            add("picArray", JsonParser.parseString("""["$base/image/a.jpg","$base/image/b.jpg"]"""))
            add("feedGoods", JsonParser.parseString("""{"entityType":"goods","id":"7","title":"Kettle","price":"99"}"""))
            add("goodsAction", JsonParser.parseString("""{"wishBuyStatus":1,"star":4}"""))
        }
        // The feed is fetched before the screen opens, so the activity gets a full Feed through
        // EXTRA_FEED instead of loading it by id.
        val feed = DataManager.getInstance().getFeedDetail("1").toBlocking().single().data!!
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedDetailActivityV8::class.java)
            .putExtra(FeedDetailActivityV8.EXTRA_FEED, feed)
        val activity = Robolectric.buildActivity(FeedDetailActivityV8::class.java, intent).setup().get()
        val fragment = activity.contentFragment
        // The fragment type follows from the feed's goods type; the assertion fails if the detail
        // chose any other fragment.
        assertTrue(fragment is FeedGoodsDetailFragment)
        val list = fragment.recyclerView
        // Measure and layout are repeated on each poll because the adapter may be filled after the
        // first pass; a holder for position 0 exists only after a layout that has data.
        waitFor { list.measure(0, 0); list.layout(0, 0, 480, 3000); list.findViewHolderForAdapterPosition(0) != null }
        return activity to list.findViewHolderForAdapterPosition(0)!!
    }

    @Test
    fun goodsFeedShowsItsBoughtLabelAndPicturesAndAPictureOpensTheViewer() {
        val (activity, row) = openGoodsFeed(0)
        assertTrue(row is FeedGoodsDetailViewHolder)
        // With wishBuyStatus 1 in goodsAction, the header is expected to show 买过.
        assertEquals("买过", row.itemView.findViewById<TextView>(R.id.header_text)!!.text.toString())
        val pager = row.itemView.findViewById<ViewPager2>(R.id.view_pager)!!
        assertEquals(2, pager.adapter!!.itemCount)
        // The pager is given a size so that its inner RecyclerView, child 0 of a ViewPager2,
        // creates the page views that are clicked next.
        pager.measure(0, 0)
        pager.layout(0, 0, 480, 480)
        val page = (pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView).getChildAt(0)
        page.performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoViewActivity::class.java.name, viewer.component!!.className)
        // The viewer receives both pictures under "urls", not only the tapped one.
        assertEquals(2, viewer.getStringArrayExtra("urls")!!.size)
    }

    @Test
    fun largeImageGoodsFeedShowsItsPicturesAsLargePages() {
        val (_, row) = openGoodsFeed(1)
        // With largeImage 1, max_width_layout2 is gone and view_pager_container is visible; its
        // first child is the pager holding both pictures.
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.max_width_layout2)!!.visibility)
        val pages = row.itemView.findViewById<ViewGroup>(R.id.view_pager_container)!!
        assertEquals(View.VISIBLE, pages.visibility)
        assertEquals(2, (pages.getChildAt(0) as ViewPager2).adapter!!.itemCount)
    }
}
