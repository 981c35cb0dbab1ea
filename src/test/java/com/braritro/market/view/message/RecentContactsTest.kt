/*
 * Fills ApiServer with messages and logs in, then shows RecentContactsFragment in a
 * FragmentActivity. It waits until the fragment has loaded the other party, binds the contact row
 * by hand through the RecyclerView's adapter, and clicks it. The check is that the name shown is
 * that user's and that the click starts ChattingActivity with that uid.
 */
package com.braritro.market.view.message

import androidx.fragment.app.FragmentActivity
import chat.ContactViewHolder
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.HolderItem
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.notification.ChattingActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RecentContactsTest {

    /**
     * Adds one message document, with the collection's next id and a ukey of sender-receiver, to
     * the server's messages collection.
     */
    private fun message(server: ApiServer, from: String, to: String) = server.collection("messages").add(JsonObject().apply {
        addProperty("entityType", "message"); addProperty("id", server.nextId("messages").toString())
        addProperty("fromUid", from); addProperty("uid", to); addProperty("ukey", "$from-$to"); addProperty("message", "hi")
    })

    /** The caller's conversations list their other party once each, under the title; a tap opens the chat. */
    @Test
    fun recentContactsAreListedAndOpenTheChat() {
        val server = ApiServer.start()
        // toBlocking().single() waits for the login's one result, so later requests run after it
        // completes.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        // One message each way between 1001 and 1002 gives a single conversation, so 1002 must
        // appear as one contact.
        message(server, "1001", "1002")
        message(server, "1002", "1001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = RecentContactsFragment.newInstance(HolderItem.newBuilder().entityType("title").build())
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The main looper is idled on every poll so posted UI work runs, until the fragment
        // reports 1002 as followUid.
        waitFor { ShadowLooper.idleMainLooper(); fragment.followUid == "1002" }
        val adapter = fragment.recyclerView.adapter!!
        // The row is made and bound at position 1, because position 0 holds the title item given
        // to newInstance.
        val row = adapter.createViewHolder(fragment.recyclerView, adapter.getItemViewType(1)) as ContactViewHolder
        adapter.bindViewHolder(row, 1)
        assertEquals("bob", row.binding.nameView.text.toString())

        row.itemView.performClick()
        val chat = shadowOf(host).nextStartedActivity
        assertEquals(ChattingActivity::class.java.name, chat.component!!.className)
        // The started intent names the other party, 1002, in EXTRA_UID.
        assertEquals("1002", chat.getStringExtra(ChattingActivity.EXTRA_UID))
    }
}
