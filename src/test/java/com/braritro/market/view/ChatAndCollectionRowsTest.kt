/*
 * Drives the chat and collection list rows against the local ApiServer, logged in as user 1001.
 * chatMessage adds a message from 1002 to 1001 to the server, with fields a test can override, and
 * reads it back through DataManager. Tests either bind a row directly or open ChattingActivity
 * through ActionManager and take rows from its adapter. The collection tests add a record to the
 * collections collection. They then check the list page, the row's clicks and a delete confirmed
 * through ConfirmDialog. Intents are read from the shadow of whichever activity started them.
 */
package com.braritro.market.view

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.braritro.market.R
import com.braritro.market.binding.FragmentBindingComponent
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Message
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.TestWaits.waitFor
import com.braritro.market.view.base.SimpleActivity
import com.braritro.market.view.collectionList.CollectionItemViewHolder
import com.braritro.market.view.collectionList.CollectionListFragment
import com.braritro.market.view.feed.ConfirmDialog
import com.braritro.market.view.message.GlideUrlLoader
import com.braritro.market.view.notification.ChattingActivity
import com.braritro.market.view.notification.ChattingFragment
import com.braritro.market.view.message.viewholder.ChatMineCardViewHolder
import com.braritro.market.view.message.viewholder.ChatUserCardViewHolder
import com.braritro.market.view.message.viewholder.ChatMineViewHolder
import com.braritro.market.view.message.viewholder.ChatUserViewHolder
import com.braritro.market.view.user.UserSpaceActivity
import com.braritro.market.view.webview.WebViewActivity
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatAndCollectionRowsTest {

    /**
     * JUnit makes a new instance per test, so these initializers give each test a fresh server,
     * host activity and fragment.
     */
    private val server = ApiServer.start()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * commitNow attaches the bare fragment at once, so it can back the FragmentBindingComponent
     * that row holders take.
     */
    private val fragment = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, null).commitNow() }
    /**
     * Inflating against a throwaway FrameLayout gives the item its layout params without attaching
     * it.
     */
    private fun inflate(layout: Int) = LayoutInflater.from(activity).inflate(layout, FrameLayout(activity), false)
    private fun started() = shadowOf(activity).nextStartedActivity

    /** Bob's message in alice's conversation with him, as the server lists it. */
    private fun chatMessage(fill: JsonObject.() -> Unit): Message {
        // Login happens before the message is added, so the chat list is read as user 1001.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        server.collection("messages").add(JsonObject().apply {
            addProperty("entityType", "message"); addProperty("id", server.nextId("messages").toString())
            // The ukey 1001_1002 ties the message to the conversation that getChatList reads
            // below. fromUid and uid make 1002 the sender by default.
            addProperty("fromUid", "1002"); addProperty("uid", "1001"); addProperty("ukey", "1001_1002"); addProperty("isNew", 1)
            // fill runs last, so a test can override any field set above, such as swapping fromUid
            // and uid to make 1001 the sender.
            fill()
        })
        // Returns the first message of page 1. Tests that add two messages ignore this value.
        return DataManager.getInstance().getChatList("1001_1002", 1, null, null).toBlocking().single().data!![0]
    }

    /** The other person's row shows the text and the picture; a tap on the picture opens it in the photo viewer. */
    @Test
    fun userRowShowsTextAndOpensPicture() {
        val message = chatMessage { addProperty("message", "hello"); addProperty("messagePic", "https://pic.example/a.jpg") }
        // The holder is built and bound directly from the inflated item layout, with no chat
        // screen around it.
        val row = ChatUserViewHolder(inflate(R.layout.item_chating_user), GlideUrlLoader(), FragmentBindingComponent(fragment), null)
        row.bindTo(message)
        assertEquals("hello", row.binding.textView.text.toString())
        assertEquals(View.VISIBLE, row.binding.picFrame.visibility)
        row.binding.picView.performClick()
        assertEquals(PhotoViewActivity::class.java.name, started().component?.className)
    }

    /** A card sent as a message shows in the chat its title and subtitle; its picture opens the sender's page, the card its link. */
    @Test
    fun cardRowOpensSenderAndLink() {
        // The card is a JSON string whose title, sub_title, url and pic fields feed the row's
        // title, subtitle, link and picture.
        val card = "{\"type\":\"app\",\"title\":\"Notes\",\"sub_title\":\"4.2 MB\",\"url\":\"https://apps.example/notes\",\"pic\":\"https://pic.example/n.png\"}"
        chatMessage { addProperty("messageCard", card) }
        ActionManager.startChattingActivity(activity, "1002", "bob")
        val chat = Robolectric.buildActivity(ChattingActivity::class.java, started()).setup().get()
        val messages = chat.supportFragmentManager.findFragmentById(R.id.content_frame) as ChattingFragment
        waitFor { messages.dataList.isNotEmpty() }
        val adapter = messages.recyclerView.adapter!!
        // The message carries a card, so the view type at position 0 makes the adapter create a
        // card holder.
        val row = adapter.createViewHolder(messages.recyclerView, adapter.getItemViewType(0)) as ChatUserCardViewHolder
        adapter.bindViewHolder(row, 0)
        assertEquals("Notes", row.binding.titleText.text.toString())
        assertEquals("4.2 MB", row.binding.subTitleText.text.toString())
        assertEquals(Typeface.BOLD, row.binding.titleText.typeface.style)

        row.binding.cardImage.performClick()
        // The card's picture opens the sender's space, so the started intent carries 1002 as its
        // uid extra.
        assertEquals("1002", shadowOf(chat).nextStartedActivity.getStringExtra(UserSpaceActivity.EXTRA_UID_USERNAME))
        row.binding.cardView.performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
    }

    /** In the chat, a picture message (bob's, and alice's own) shows its picture, and a tap opens it in the photo viewer. */
    @Test
    fun chatPictureRowsShowAndOpenThePicture() {
        chatMessage { addProperty("message", "look"); addProperty("messagePic", "https://pic.example/b.jpg"); addProperty("dateline", 100) }
        // With fromUid and uid swapped, this message is the logged-in user's own, at dateline 200.
        chatMessage { addProperty("fromUid", "1001"); addProperty("uid", "1002"); addProperty("messagePic", "https://pic.example/a.jpg"); addProperty("dateline", 200) }
        val (chat, messages) = openChatWithTwoMessages()
        val adapter = messages.recyclerView.adapter!!
        // Position 0 holds the own message with dateline 200 and position 1 the other user's with
        // dateline 100, so the later message comes first.
        for ((position, rowClass) in listOf(0 to ChatMineViewHolder::class.java, 1 to ChatUserViewHolder::class.java)) {
            val row = adapter.createViewHolder(messages.recyclerView, adapter.getItemViewType(position))
            adapter.bindViewHolder(row, position)
            assertEquals(rowClass, row.javaClass)
            // Both holder kinds are checked through the shared pic_view and pic_frame ids rather
            // than a typed binding.
            val pic = row.itemView.findViewById<View>(R.id.pic_view)!!
            assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.pic_frame)!!.visibility)
            pic.performClick()
            assertEquals(PhotoViewActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
        }
    }

    /** Opens the chat with bob and waits until both of its messages are listed. */
    private fun openChatWithTwoMessages(): Pair<ChattingActivity, ChattingFragment> {
        ActionManager.startChattingActivity(activity, "1002", "bob")
        val chat = Robolectric.buildActivity(ChattingActivity::class.java, started()).setup().get()
        val messages = chat.supportFragmentManager.findFragmentById(R.id.content_frame) as ChattingFragment
        // Waits for exactly two rows, the number each calling test adds.
        waitFor { messages.dataList.size == 2 }
        return chat to messages
    }

    /** A card that is no JSON object shows in the chat as an empty card, on both sides. */
    @Test
    fun aMalformedCardShowsAsAnEmptyCard() {
        chatMessage { addProperty("messageCard", "Notes 4.2 MB"); addProperty("dateline", 100) }
        chatMessage { addProperty("fromUid", "1001"); addProperty("uid", "1002"); addProperty("messageCard", "Notes"); addProperty("dateline", 200) }
        val messages = openChatWithTwoMessages().second
        val adapter = messages.recyclerView.adapter!!
        for ((position, rowClass) in listOf(0 to ChatMineCardViewHolder::class.java, 1 to ChatUserCardViewHolder::class.java)) {
            val row = adapter.createViewHolder(messages.recyclerView, adapter.getItemViewType(position))
            adapter.bindViewHolder(row, position)
            assertEquals(rowClass, row.javaClass)
            // The card holders are still chosen for these messages, and only their title stays
            // empty.
            assertEquals("", row.itemView.findViewById<TextView>(R.id.title_text)!!.text.toString())
        }
    }

    /** The "me" tab's collections item opens the logged-in user's collections, not the favorites. */
    @Test
    fun collectionListStarterOpensTheUsersCollections() {
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        server.collection("collections").add(JsonObject().apply {
            addProperty("entityType", "collection"); addProperty("id", "32"); addProperty("uid", "1001"); addProperty("title", "Games")
        })
        // No uid is passed, and the list shown is the logged-in user's, holding the Games
        // collection of 1001.
        ActionManager.startCollectionListActivity(activity)
        val page = Robolectric.buildActivity(SimpleActivity::class.java, started()).setup().get()
        // single() fails if the page holds no CollectionListFragment or more than one.
        val list = page.supportFragmentManager.fragments.filterIsInstance<CollectionListFragment>().single()
        waitFor { list.dataList.size == 1 }
        assertEquals("Games", list.dataList[0].title)
    }

    /** Alice's collections list shows hers with their manage views; the cover opens what it holds, and a long press deletes it on the server and from the list. */
    @Test
    fun collectionListRowOpensAndDeletes() {
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        server.collection("collections").add(JsonObject().apply {
            addProperty("entityType", "collection"); addProperty("id", "31"); addProperty("uid", "1001"); addProperty("title", "Daily apps")
        })
        // The list is for 1001, the logged-in user, and the row then shows its manage view.
        val list = CollectionListFragment.newInstance("1001")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        waitFor { list.dataList.size == 1 }
        val adapter = list.recyclerView.adapter!!
        val row = adapter.createViewHolder(list.recyclerView, adapter.getItemViewType(0)) as CollectionItemViewHolder
        adapter.bindViewHolder(row, 0)
        assertEquals("Daily apps", row.binding.titleView.text.toString())
        assertEquals(View.VISIBLE, row.binding.manageView.visibility)

        row.binding.itemIvCover.performClick()
        val detail = started()
        assertEquals(SimpleActivity::class.java.name, detail.component?.className)
        // The item list address sits in some extra. Any extra whose text contains the itemList
        // path with id 31 passes, whatever its key.
        assertTrue(detail.extras!!.keySet().any { "${detail.extras!!.get(it)}".contains("#/collection/itemList?id=31") })

        row.binding.cardView.performLongClick()
        // Running pending transactions puts the ConfirmDialog shown by the long press into the
        // fragment manager before it is looked up.
        activity.supportFragmentManager.executePendingTransactions()
        val confirm = activity.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single()
        (confirm.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After confirming, the row leaves the list and the record leaves the server, and both are
        // checked.
        waitFor { list.dataList.isEmpty() }
        assertEquals(0, list.dataList.size)
        assertEquals(0, server.collection("collections").size())
    }
}
