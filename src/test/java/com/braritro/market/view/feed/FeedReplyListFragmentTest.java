/*
 * Tests the abstract FeedReplyListFragment through ReplyList, a small subclass whose header is a
 * bare row. openReplyList logs in alice, loads feed 1 from the stub server, attaches the list and
 * reloads until four items are present. The tests then like a reply from its row and post
 * FeedReplyEvent and FeedReplyDeleteEvent. They check where the posted reply lands and that
 * getLastReplyId keeps pointing at the last reply the server served.
 */
package com.braritro.market.view.feed;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.event.FeedReplyDeleteEvent;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.model.HolderItem;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.viewholder.BindingViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedReplyListFragmentTest {

    /** The plainest page on the abstract reply list: the feed's header is a bare row. */
    public static class ReplyList extends FeedReplyListFragment implements FeedReplyContract.ReplyListListener {
        /**
         * Set by openReplyList before the fragment is added; getReplyCount and getFeed read it, so
         * using them earlier would throw a NullPointerException.
         */
        Feed feed;

        @Override
        protected BindingViewHolder createFeedHeaderViewHolder(ViewGroup parent) {
            // A plain empty View is enough, since nothing asserts on the header's content.
            return new BindingViewHolder(new View(parent.getContext()));
        }

        @Override
        protected int getReplyCount() {
            // The count row is expected to be built from this value with
            // str_feed_detail_reply_count, as the first test checks.
            return feed.getReplyNum();
        }

        @Override
        protected Feed getFeed() {
            return feed;
        }
    }

    /** Alice's reply list of feed 1, with the feed on top and its three replies loaded. */
    private static ReplyList openReplyList() throws Exception {
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReplyList list = new ReplyList();
        list.feed = DataManager.getInstance().getFeedDetail("1").toBlocking().single().getData();
        // The presenter is set before the commit, and the ReplyList itself is passed as the
        // listener the presenter reports to.
        list.setPresenter(new FeedReplyContract.ReplyListener(list, "1", ""));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The feed is put at index 0 by hand before reloading; the wait then expects four items,
        // with the count row at index 1 and replies from index 2.
        list.getDataList().add(list.feed);
        list.reloadData();
        waitFor(() -> list.getDataList().size() == 4);
        return list;
    }

    @Test
    public void aFeedsRepliesShowUnderItsCountAndAPostedReplyJoinsTheTail() throws Exception {
        ApiServer server = ApiServer.start();
        ReplyList list = openReplyList();
        // The HolderItem at index 1 holds the formatted reply-count string.
        assertEquals(list.getString(R.string.str_feed_detail_reply_count, list.feed.getReplyNum()), ((HolderItem) list.getDataList().get(1)).getString());

        RecyclerView rows = list.getRecyclerView();
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        // Index 2 is the first reply and is bound with the item_feed_reply layout, so its row has
        // the reply_like view.
        assertEquals(R.layout.item_feed_reply, rows.getAdapter().getItemViewType(2));
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.reply_like).performClick();
        String likedId = ((FeedReply) list.getDataList().get(2)).getId();
        // The stored reply has no likeNum until the like request lands, so has() serves as the
        // signal that it has completed.
        waitFor(() -> server.find("replies", "id", likedId).has("likeNum"));
        assertEquals(1, server.find("replies", "id", likedId).get("likeNum").getAsInt());

        FeedReply posted = DataManager.getInstance().postReply("1", "Me too", null).toBlocking().single().getData();
        EventBus.getDefault().post(new FeedReplyEvent(posted));
        // Four loaded items plus the posted reply puts it at index 4, the tail.
        assertEquals("Me too", ((FeedReply) list.getDataList().get(4)).getMessage());
        // A reply added locally must not become the paging cursor; the last id stays one the
        // server served.
        assertTrue(list.getLastReplyId() != null && !list.getLastReplyId().equals(posted.getId()));
    }

    @Test
    public void aPostedReplyDeletedAgainLeavesPagingAtTheLastServerReply() throws Exception {
        ApiServer.start();
        ReplyList list = openReplyList();

        FeedReply posted = DataManager.getInstance().postReply("1", "Never mind", null).toBlocking().single().getData();
        EventBus.getDefault().post(new FeedReplyEvent(posted));
        EventBus.getDefault().post(new FeedReplyDeleteEvent(posted));
        // Posting and then deleting the same reply leaves the original four items, and the cursor
        // is the id at index 3, the last loaded reply.
        assertEquals(4, list.getDataList().size());
        assertEquals(list.getDataList().get(3).getId(), list.getLastReplyId());
    }
}
