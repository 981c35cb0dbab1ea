/*
 * Binds one ChatMineViewHolder, on an inflated item_chating_mine row, to two messages in turn: the
 * first with a messagePic, the second without. For each it checks the shown text, the link span
 * and the picture frame's visibility. Reusing the same holder shows that the second bind hides the
 * frame the first one showed.
 */
package com.braritro.market.view.message

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.model.Message
import com.braritro.market.view.message.viewholder.ChatMineViewHolder
import com.braritro.market.widget.CoolMarketURLSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatMineRowTest {

    /**
     * Parses with a plain Gson, not the app's ApiManager instance.
     */
    private fun message(json: String) = com.google.gson.Gson().fromJson(json, Message::class.java)

    /** My chat row shows its text with its web link, and the picture frame only while the message has a picture. */
    @Test
    fun rowShowsTextLinkAndPictureFrame() {
        val activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // The fragment is added without a container, as a headless fragment, only so
        // FragmentBindingComponent gets one attached to a live activity.
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        val context = activity
        val row = ChatMineViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chating_mine, FrameLayout(context), false),
            GlideUrlLoader(), FragmentBindingComponent(fragment), null)
        row.bindTo(message("{\"id\":\"7\",\"message\":\"see https://example.org/a\",\"messagePic\":\"/sdcard/a.jpg\"}"))
        assertEquals("see https://example.org/a", row.binding.textView.text.toString())
        // The range 0 to 25 covers the whole text: "see " is 4 characters and the URL 21. Exactly
        // one link span lies in it.
        assertEquals(1, (row.binding.textView.text as android.text.Spanned).getSpans(0, 25, CoolMarketURLSpan::class.java).size)
        assertEquals(View.VISIBLE, row.binding.picFrame.visibility)

        // The same holder is bound again, as when a recycled row receives a message without a
        // picture.
        row.bindTo(message("{\"id\":\"8\",\"message\":\"hi\"}"))
        assertEquals("hi", row.binding.textView.text.toString())
        assertEquals(View.GONE, row.binding.picFrame.visibility)
    }
}
