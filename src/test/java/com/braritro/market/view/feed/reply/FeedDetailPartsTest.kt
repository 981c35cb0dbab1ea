package com.braritro.market.view.feed.reply

import android.os.Parcelable
import com.braritro.market.manager.DataManager
import com.braritro.market.model.FeedReply
import com.braritro.market.stub.ApiServer
import com.braritro.market.view.feed.FeedListsTest.waitFor
import com.braritro.market.view.feed.reply.viewModel.FilterArgsV13
import com.braritro.market.view.feed.reply.viewModel.ReplyListV13ViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedDetailPartsTest {

    private fun messages(rows: List<Parcelable>) = rows.filterIsInstance<FeedReply>().map { it.message }

    @Test
    fun replyListOfAFeedLoadsItsRepliesAndItsFoldedOnesUnderTheirFilter() {
        ApiServer.start()
        val feed = DataManager.getInstance().getFeedDetail("1").toBlocking().single().data!!
        val model = ReplyListV13ViewModel()
        model.onFeedData(feed, true)
        val rows = mutableListOf<Parcelable>(feed, ReplyListV13ViewModel.commentCountItem)
        model.loadReplies(1).subscribe { model.onRepliesLoaded(1, it) }
        waitFor { model.uiData.loadedReplyList.isNotEmpty() }
        model.fillDataList(rows, emptySet())
        assertEquals(listOf("Nice one", "Thanks!"), messages(rows))
        assertEquals(feed, rows[0])

        model.updateUiData { it.copy(filterArgsV13 = FilterArgsV13.BLOCKED, loadedReplyList = emptyList()) }
        model.loadReplies(1).subscribe { model.onRepliesLoaded(1, it) }
        waitFor { model.uiData.loadedReplyList.isNotEmpty() }
        model.fillDataList(rows, emptySet())
        assertEquals(listOf("Folded away"), messages(rows))
    }
}
