package com.braritro.market.view

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.model.Message
import com.braritro.market.view.message.GlideUrlLoader
import com.braritro.market.view.message.viewholder.ChatUserViewHolder
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatAndCollectionRowsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragment = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, null).commitNow() }
    private fun inflate(layout: Int) = LayoutInflater.from(activity).inflate(layout, FrameLayout(activity), false)
    private fun message(json: String) = Gson().fromJson(json, Message::class.java)

    /** The other person's row shows the text and the picture; a tap on the picture opens it in the photo viewer. */
    @Test
    fun userRowShowsTextAndOpensPicture() {
        val row = ChatUserViewHolder(inflate(R.layout.item_chating_user), GlideUrlLoader(), FragmentBindingComponent(fragment), null)
        row.bindTo(message("{\"id\":\"9\",\"message\":\"hello\",\"messagePic\":\"https://pic.example/a.jpg\"}"))
        assertEquals("hello", row.binding.textView.text.toString())
        assertEquals(View.VISIBLE, row.binding.picFrame.visibility)
        row.binding.picView.performClick()
        assertEquals(PhotoViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
