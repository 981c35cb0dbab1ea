/*
 * Binds a Feed parsed from JSON into GoodsFallViewHolder over the inflated item_goods_fall layout.
 * It checks the title, the price text, and that a tap on the content layout starts an activity
 * that carries the feed's id.
 */
package com.braritro.market.view.goods

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.databinding.ItemGoodsFallBinding
import com.braritro.market.model.Feed
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoodsFallRowTest {

    @Test
    fun goodsRowShowsTitleAndPriceAndOpensTheGoodsOnTap() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val binding = DataBindingUtil.inflate<ItemGoodsFallBinding>(LayoutInflater.from(activity), R.layout.item_goods_fall, FrameLayout(activity), false)
        val holder = GoodsFallViewHolder(binding.root)
        // The price and mall name sit in the nested goodsAction object, not at the top level of
        // the feed.
        val feed = Gson().fromJson("""{"id":"77","extraTitle":"降噪耳机","goodsAction":{"price":"899","mallName":"京东"}}""", Feed::class.java)
        holder.bindTo(feed)
        // executePendingBindings applies queued data-binding updates at once, so the texts are set
        // before they are read.
        binding.executePendingBindings()

        assertEquals("降噪耳机", binding.extraTitleView.text.toString())
        assertEquals(true, binding.root.findTextView("\uffe5899"))
        // onClick chooses its action by the clicked view's id, so any View that carries
        // content_layout opens the goods.
        holder.onClick(View(activity).apply { id = R.id.content_layout })
        val started = shadowOf(activity).nextStartedActivity
        // The extra's key isn't fixed by the test, so it scans every extra for the value "77".
        assertEquals("77", started.extras!!.keySet().map { started.extras!!.get(it)?.toString() }.firstOrNull { it == "77" })
    }

    /**
     * A depth-first search that is true when any TextView in the subtree shows exactly this text.
     */
    private fun View.findTextView(text: String): Boolean = when (this) {
        is android.widget.TextView -> this.text.toString() == text
        is android.view.ViewGroup -> (0 until childCount).any { getChildAt(it).findTextView(text) }
        else -> false
    }
}
