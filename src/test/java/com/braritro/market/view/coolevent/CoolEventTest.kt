/*
 * Opens the event list in a SimpleActivity on the ApiServer stub, checks each event's card, and
 * follows the first event into CoolEventActivity to read its header, tab title and nested lists.
 * The second test reroutes the stub's event-detail address so its answer is held until the page
 * has been recreated, then follows the event's sponsor and checks the follow on the server. The
 * page counts as ready only once its node fragment is attached and its pager has an adapter, and
 * the header is measured and laid out by hand so its nested lists make their rows.
 */
package com.braritro.market.view.coolevent

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CoolEventTest {

    @Test
    fun anEventOfTheListOpensItsPageWithItsHeader() {
        ApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        val intent = SimpleActivity.builder(app).fragmentClass(EventListFragment::class.java).intent()
        val list = Robolectric.buildActivity(SimpleActivity::class.java, intent).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<EventListFragment>().first()
        // Both stub events must arrive before titles or rows are read.
        waitFor { list.dataList.size == 2 }
        assertEquals(listOf("降噪耳机众测", "机械键盘众测"), list.dataList.map { it.title })

        // Each event shows its card (name, stage); a tap on its action opens that event's page.
        waitFor { list.recyclerView.childCount == 2 }
        // findViewHolderForAdapterPosition returns null for rows not laid out; the wait on
        // childCount above makes sure both rows are bound.
        val card = list.recyclerView.findViewHolderForAdapterPosition(1) as EventListItemViewHolder
        assertEquals(listOf("机械键盘众测", "活动已结束"), listOf(card.binding.titleText.text.toString(), card.binding.subtitleText.text.toString()))
        // The sign-up time shows while sign-ups are open (e1), not once the event has ended (e2).
        val open = list.recyclerView.findViewHolderForAdapterPosition(0) as EventListItemViewHolder
        // isShown is true only if the view and every parent are visible.
        assertEquals(listOf(true, false), listOf(open.binding.timeText.isShown, card.binding.timeText.isShown))
        (list.recyclerView.findViewHolderForAdapterPosition(0) as EventListItemViewHolder).binding.frameLayout.performClick()
        val started = shadowOf(app).nextStartedActivity
        // KEY_ID carries the tapped event's id, "e1" for the first row.
        assertEquals(listOf(CoolEventActivity::class.java.name, "e1"), listOf(started.component!!.className, started.getStringExtra(CoolEventActivity.KEY_ID)))
        val page = Robolectric.buildActivity(CoolEventActivity::class.java, started).setup().get()
        // The page is ready only when its node fragment is attached and the pager has an adapter.
        waitFor { page.supportFragmentManager.fragments.any { it is CoolEventNodeFragment } && page.binding.tabPager.adapter != null }
        // The header is the background container's first child.
        val header = page.binding.backgroundContainer.getChildAt(0)
        assertEquals("降噪耳机众测", header.findViewById<TextView>(R.id.title_text)!!.text.toString())
        assertEquals("报名中 · 已有 12 人报名", header.findViewById<TextView>(R.id.subtitle_text)!!.text.toString())
        assertEquals("立即报名", header.findViewById<TextView>(R.id.report)!!.text.toString())
        assertEquals("众测报告", page.binding.tabPager.adapter!!.getPageTitle(0))

        // The sponsors, prizes, goods and pictures of the event in their lists.
        header.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        // Exact width 1080 and unspecified height let the header take its full height, so every
        // nested list lays out all its rows: one sponsor, one prize, one goods item and two
        // pictures.
        header.layout(0, 0, 1080, header.measuredHeight)
        val counts = listOf(R.id.sponsor_user_list, R.id.sponsor_prize_list, R.id.sponsor_goods_list, R.id.pic_list)
            .map { header.findViewById<RecyclerView>(it)!!.childCount }
        assertEquals(listOf(1, 1, 1, 2), counts)
    }

    /** An event page made again (a rotation) before its event arrived loads it; its sponsor's follow button follows the sponsor. */
    @Test
    fun aPageMadeAgainWhileLoadingShowsTheEventAndItsSponsorIsFollowed() {
        // The server is kept so one of its routes can be replaced.
        val server = ApiServer.start()
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, CoolEventActivity::class.java).putExtra(CoolEventActivity.KEY_ID, "e1")
        // The event arrives only once the page has been made again.
        val detail = server.handler("/v6/event/detail")
        val made = CountDownLatch(1)
        // The new route holds each request thread until the latch opens or 5 seconds pass, then
        // answers through the saved handler.
        server.route("/v6/event/detail") { r -> made.await(5, TimeUnit.SECONDS); detail.handle(r) }
        // recreate after setup makes a second activity while the first request is still held.
        val controller = Robolectric.buildActivity(CoolEventActivity::class.java, intent).setup().recreate()
        // Opening the latch only after recreation makes the event arrive once the page has been
        // made again.
        made.countDown()
        val page = controller.get()
        waitFor { page.supportFragmentManager.fragments.any { it is CoolEventNodeFragment } && page.binding.tabPager.adapter != null }
        assertTrue(page.supportFragmentManager.fragments.any { it is CoolEventNodeFragment })

        val header = page.binding.backgroundContainer.getChildAt(0)
        // Lays the header out again; called inside the wait so the row changed by the follow is
        // bound and laid out before its text is read.
        val layout = {
            header.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            header.layout(0, 0, 1080, header.measuredHeight)
        }
        layout()
        val sponsors = header.findViewById<RecyclerView>(R.id.sponsor_user_list)!!
        sponsors.getChildAt(0).findViewById<View>(R.id.follow_button)!!.performClick()
        val followText = { sponsors.getChildAt(0).findViewById<TextView>(R.id.follow_text)!!.text.toString() }
        // The follow text changes only after the server answers, so each poll lays out the header
        // again before reading it.
        waitFor { layout(); followText() == app.getString(R.string.event_followed) }
        assertEquals(app.getString(R.string.event_followed), followText())
        // The follow must also exist on the server as a record from uid 1001 to 1002.
        assertTrue(server.collection("follows").any { it.asJsonObject["uid"].asString == "1001" && it.asJsonObject["followUid"].asString == "1002" })
    }
}
