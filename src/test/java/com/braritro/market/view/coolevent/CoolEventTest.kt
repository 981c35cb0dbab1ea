package com.braritro.market.view.coolevent

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braritro.market.R
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoolEventTest {

    @Test
    fun anEventOfTheListOpensItsPageWithItsHeader() {
        ApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        val intent = SimpleActivity.builder(app).fragmentClass(EventListFragment::class.java).intent()
        val list = Robolectric.buildActivity(SimpleActivity::class.java, intent).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<EventListFragment>().first()
        waitFor { list.dataList.size == 2 }
        assertEquals(listOf("降噪耳机众测", "机械键盘众测"), list.dataList.map { it.title })

        // Each event shows its card (name, stage); a tap on its action opens that event's page.
        waitFor { list.recyclerView.childCount == 2 }
        val card = list.recyclerView.findViewHolderForAdapterPosition(1) as EventListItemViewHolder
        assertEquals(listOf("机械键盘众测", "活动已结束"), listOf(card.binding.titleText.text.toString(), card.binding.subtitleText.text.toString()))
        // The sign-up time shows while sign-ups are open (e1), not once the event has ended (e2).
        val open = list.recyclerView.findViewHolderForAdapterPosition(0) as EventListItemViewHolder
        assertEquals(listOf(true, false), listOf(open.binding.timeText.isShown, card.binding.timeText.isShown))
        (list.recyclerView.findViewHolderForAdapterPosition(0) as EventListItemViewHolder).binding.frameLayout.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(listOf(CoolEventActivity::class.java.name, "e1"), listOf(started.component!!.className, started.getStringExtra(CoolEventActivity.KEY_ID)))
        val page = Robolectric.buildActivity(CoolEventActivity::class.java, started).setup().get()
        waitFor { page.supportFragmentManager.fragments.any { it is CoolEventNodeFragment } && page.binding.tabPager.adapter != null }
        val header = page.binding.backgroundContainer.getChildAt(0)
        assertEquals("降噪耳机众测", header.findViewById<TextView>(R.id.title_text)!!.text.toString())
        assertEquals("报名中 · 已有 12 人报名", header.findViewById<TextView>(R.id.subtitle_text)!!.text.toString())
        assertEquals("立即报名", header.findViewById<TextView>(R.id.report)!!.text.toString())
        assertEquals("众测报告", page.binding.tabPager.adapter!!.getPageTitle(0))

        // The sponsors, prizes, goods and pictures of the event in their lists.
        header.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        header.layout(0, 0, 1080, header.measuredHeight)
        val counts = listOf(R.id.sponsor_user_list, R.id.sponsor_prize_list, R.id.sponsor_goods_list, R.id.pic_list)
            .map { header.findViewById<RecyclerView>(it)!!.childCount }
        assertEquals(listOf(1, 1, 1, 2), counts)
    }
}
