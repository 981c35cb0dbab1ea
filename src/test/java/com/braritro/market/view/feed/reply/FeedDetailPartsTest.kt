/*
 * Robolectric tests for the feed detail screen and its reply list, each run against the stub
 * ApiServer that the test starts. The view-model tests drive ReplyListV13ViewModel by hand in a
 * fixed order: onFeedData, then loadReplies with its result passed to onRepliesLoaded, then
 * fillDataList, which copies uiData's loaded replies into a row list. The activity tests build
 * FeedDetailActivityV8 from an intent and wait for its content fragment's items. They then lay out
 * the fragment's RecyclerView at a fixed size so its view holders exist, click rows, and read the
 * started intent from the activity's shadow. The last test checks that TargetRowToolbarViewPart
 * ignores model updates once its host activity is destroyed.
 */
package com.braritro.market.view.feed.reply

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.view.feed.FeedDetailActivityV8
import com.braritro.market.view.feed.ReplyActivity
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedReply
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.feed.reply.component.TargetRowToolbarViewPart
import com.braritro.market.view.feed.FeedListsTest.waitFor
import com.braritro.market.view.feed.reply.viewModel.FilterArgsV13
import com.braritro.market.view.feed.reply.viewModel.ReplyListV13ViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedDetailPartsTest {

    /**
     * Keeps only the FeedReply rows and drops the feed and count rows, so the assertions compare
     * just the reply texts, in row order.
     */
    private fun messages(rows: List<Parcelable>) = rows.filterIsInstance<FeedReply>().map { it.message }

    @Test
    fun replyListOfAFeedLoadsItsRepliesAndItsFoldedOnesUnderTheirFilter() {
        ApiServer.start()
        val feed = DataManager.getInstance().getFeedDetail("1").toBlocking().single().data!!
        val model = ReplyListV13ViewModel()
        model.onFeedData(feed, true)
        // The rows begin with the feed and the comment-count item; the assertion on rows[0] below
        // checks that filling keeps the feed first.
        val rows = mutableListOf<Parcelable>(feed, ReplyListV13ViewModel.commentCountItem)
        // loadReplies only returns an observable, so its page-1 result has to be handed to
        // onRepliesLoaded to reach uiData; waitFor then polls until the list is filled before the
        // rows are built.
        model.loadReplies(1).subscribe { model.onRepliesLoaded(1, it) }
        waitFor { model.uiData.loadedReplyList.isNotEmpty() }
        model.fillDataList(rows, emptySet())
        assertEquals(listOf("Nice one", "Thanks!"), messages(rows))
        assertEquals(feed, rows[0])

        // Clearing loadedReplyList together with switching to BLOCKED makes the next wait end only
        // when the blocked page has arrived, not on the replies already loaded.
        model.updateUiData { it.copy(filterArgsV13 = FilterArgsV13.BLOCKED, loadedReplyList = emptyList()) }
        model.loadReplies(1).subscribe { model.onRepliesLoaded(1, it) }
        waitFor { model.uiData.loadedReplyList.isNotEmpty() }
        model.fillDataList(rows, emptySet())
        // The same rows list now holds only the blocked reply, so fillDataList replaces the
        // earlier replies instead of appending to them.
        assertEquals(listOf("Folded away"), messages(rows))
    }
    @Test
    fun feedDetailOpensTheComposerFromItsReplyBarAndTheTopicFromItsTargetRow() {
        val server = ApiServer.start()
        // Gives the stored feed 1 a topic target row, which the toolbar's secondary button opens
        // at the end of this test.
        server.find("feeds", "id", "1").add("targetRow",
            JsonParser.parseString("""{"targetType":"topic","title":"Sunsets","url":"/t/Sunsets","entityType":"topic"}"""))
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single()
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedDetailActivityV8::class.java)
            .putExtra(FeedDetailActivityV8.EXTRA_FEED_ID, "1")
        val activity = Robolectric.buildActivity(FeedDetailActivityV8::class.java, intent).setup().get()
        val fragment = activity.contentFragment
        // Position 1 is clicked only once the fragment holds four items.
        waitFor { fragment.items.size == 4 }
        val list = fragment.recyclerView
        // Measuring with an unspecified size and then laying out at 480 by 1600 makes the
        // RecyclerView bind its rows; without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 480, 1600)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // nextStartedActivity consumes the intent, so the later call below sees only the intent
        // started by the follow button.
        val composer = shadowOf(activity).nextStartedActivity
        assertEquals(ReplyActivity::class.java.name, composer.component!!.className)
        assertEquals("1", composer.getStringExtra(ReplyActivity.EXTRA_ID))

        val follow = activity.toolbar.findViewById<TextView>(R.id.secondary_button)!!
        assertEquals(View.VISIBLE, follow.visibility)
        follow.performClick()
        val topic = shadowOf(activity).nextStartedActivity
        // Only the topic's title is checked in the intent's URI form, not which activity it
        // targets.
        assertEquals(true, topic.toUri(0).contains("Sunsets"))
    }
    @Test
    fun aRatingFeedsDetailShowsItsLabelledPartsAndOpensTheFeedOnALongPress() {
        val server = ApiServer.start()
        // Rewrites feed 2 as a rating with a two-line labelled message; the assertions below
        // expect each line to be split at its colon into a label and a text, giving one part per
        // line.
        server.find("feeds", "id", "2").apply {
            addProperty("feedType", "rating")
            addProperty("star", 4)
            addProperty("message", "优点：Light\n缺点：Short battery")
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedDetailActivityV8::class.java)
            .putExtra(FeedDetailActivityV8.EXTRA_FEED_ID, "2")
        val activity = Robolectric.buildActivity(FeedDetailActivityV8::class.java, intent).setup().get()
        val fragment = activity.contentFragment
        // Both conditions are required, so the wait ends only once the rewritten rating feed is
        // the first item.
        waitFor { fragment.items.size == 3 && (fragment.items[0] as Feed).feedType == "rating" }
        val list = fragment.recyclerView
        list.measure(0, 0)
        list.layout(0, 0, 480, 2400)
        // The cast fails the test if the row at position 1 is not the rating detail holder.
        val row = list.findViewHolderForAdapterPosition(1) as FeedRatingV4DetailViewHolder
        val parts = row.binding.adapterLayout
        assertEquals(2, parts.childCount)
        assertEquals("缺点", parts.getChildAt(1).findViewById<TextView>(R.id.text_content)!!.text.toString())
        assertEquals("Short battery", parts.getChildAt(1).findViewById<TextView>(R.id.footer_text)!!.text.toString())

        // The long press is expected to start an activity whose intent carries the whole Feed
        // under FeedDetailActivity.EXTRA_FEED, not an id extra.
        row.binding.containerLayout.performLongClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals("2", detail.getParcelableExtra<Feed>(com.braritro.market.view.feed.FeedDetailActivity.EXTRA_FEED)!!.id)
    }
    @Test
    fun aRefreshedFirstPageKeepsTheHotRepliesAheadOfTheOthers() {
        val gson = ApiManager.getInstance().gson
        // Builds a bare FeedReply holding only an id and entity type, through the app's own Gson.
        fun reply(id: String) = gson.fromJson("""{"id":"$id","entityType":"feed_reply"}""", FeedReply::class.java)
        val model = ReplyListV13ViewModel()
        // Worked example: hot ids 1 and 5, loaded 1 and 2, a refreshed page 1 of 1, 5 and 6. The
        // page's replies come first with 1 appearing only once, and 2, which is only in the
        // earlier list, is kept after them, giving 1, 5, 6, 2.
        model.updateUiData { it.copy(hotReplyIds = listOf("1", "5"), loadedReplyList = listOf(reply("1"), reply("2"))) }
        model.onRepliesLoaded(1, listOf(reply("1"), reply("5"), reply("6")))
        assertEquals(listOf("1", "5", "6", "2"), model.uiData.loadedReplyList.map { it.id })
    }
    @Test
    fun theTargetRowStopsFollowingItsModelOnceItsScreenIsDestroyed() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val model = FeedDetailV13ViewModel()
        // The part is bound to the model it is given and builds its view inside the activity
        // destroyed below.
        val part = TargetRowToolbarViewPart(model)
        controller.get().setContentView(part.createView(controller.get().layoutInflater, null))
        controller.destroy()
        // The update is made after destroy, so a part that still observed the model would change
        // its button text.
        model.updateUI { copy(following = true) }
        // Running the main looper lets any posted UI update run before the text is read; the
        // unchanged 关注 shows that none reached the view.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("关注", part.binding.secondaryButton.text.toString())
    }
}
