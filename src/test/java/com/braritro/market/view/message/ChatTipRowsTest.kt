/*
 * Binds the two chat tip holders to HolderItem values and checks what they show. One
 * ChatTipViewHolder is bound first to a notice tip and then to a time tip. That shows the time
 * template clearing the background the notice set, and fixing the container height at 24dp. The
 * deadline alert holder is bound to an empty HolderItem, so its text does not come from the item.
 */
package com.braritro.market.view.message

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.model.HolderItem
import com.braritro.market.view.message.viewholder.ChatDeadlineAlertViewHolder
import com.braritro.market.view.message.viewholder.ChatTipViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatTipRowsTest {

    /**
     * The template and title are pasted into the JSON unescaped, so a title containing a quote or
     * backslash would not parse.
     */
    private fun tip(template: String, title: String) = com.google.gson.Gson().fromJson(
        "{\"entityTemplate\":\"$template\",\"title\":\"$title\"}", HolderItem::class.java)

    /** A time tip is plain text in a 24dp row; another tip, shown in the same recycled row, gets its dark shape. */
    @Test
    fun timeTipsArePlainOtherTipsAreShaded() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val tip = ChatTipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_extra, parent, false),
            FragmentBindingComponent(Fragment()), null)
        tip.bindTo(tip("notice", "对方已关注你"))
        assertEquals("对方已关注你", tip.binding.messageText.text.toString())
        assertNotNull(tip.binding.messageText.background)
        tip.bindTo(tip("time", "昨天 12:00"))
        // The background set by the notice bind is cleared when the same holder rebinds with the
        // time template.
        assertNull(tip.binding.messageText.background)
        // 24dp converted to pixels and truncated, for example 24 at density 1.0 and 36 at density
        // 1.5.
        assertEquals((24 * context.resources.displayMetrics.density).toInt(), tip.binding.container.layoutParams.height)

        // The alert holder takes no binding component, and its text is checked after binding an
        // item with no fields.
        val alert = ChatDeadlineAlertViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_chat_deadline_alert, parent, false), null)
        alert.bindTo(HolderItem.newBuilder().build())
        assertEquals("私信聊天记录仅保存一年，请及时备份重要数据", alert.binding.alertText.text.toString())
    }
}
