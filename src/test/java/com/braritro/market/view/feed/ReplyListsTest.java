/*
 * Covers reply lists reached in several ways: hot replies in a SimpleActivity, the folded-reply
 * list, a reply's detail with its answers, a liked list refreshed by a reply sent from
 * ReplyActivity, and the older feed detail opened by url. Each test starts a fresh stub server,
 * logs in alice where a write is made, builds each started activity from the intent Robolectric
 * recorded, and waits for rows with FeedListsTest.waitFor. The reply tests also check that a reply
 * sent and then deleted leaves getLastReplyId on the last reply the server served.
 */
package com.braritro.market.view.feed;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.FeedReply;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.base.SimpleActivity;
import com.braritro.market.view.feed.folded.FeedReplyblockListActivity;
import com.braritro.market.view.feed.folded.ReplyBlockListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyListsTest {

    /**
     * Measure and layout bind the view holders so that rows can be clicked.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void hotRepliesOfAFeedAreLikedFromTheirRow() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The builder puts the feed id under "KEY_FEED_ID", along with the fragment class and the
        // title, into the intent; start only records it on the starter.
        SimpleActivity.builder(starter).putString("KEY_FEED_ID", "1").fragmentClass(FeedHotRepltListFragment.class).title("热门回复").start();
        Intent intent = shadowOf(starter).getNextStartedActivity();
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        FeedHotRepltListFragment fragment = (FeedHotRepltListFragment) activity.getContentFragment();
        // Feed 1 is expected to give two hot replies.
        waitFor(() -> fragment.getDataList().size() == 2);
        // The folded reply (blockStatus 1) is not a hot one.
        assertEquals(2, fragment.getDataList().size());
        // The title given to the builder becomes the activity's title.
        assertEquals("热门回复", activity.getTitle().toString());

        layout(fragment.getRecyclerView());
        // The row is found by id, since the order of the hot replies is not assumed.
        int nice = fragment.getDataList().indexOf(fragment.getDataList().stream().filter(r -> r.getId().equals("1")).findFirst().get());
        fragment.getRecyclerView().findViewHolderForAdapterPosition(nice).itemView.findViewById(R.id.reply_like).performClick();
        // The like's arrival shows as likeNum appearing on stored reply 1.
        waitFor(() -> server.find("replies", "id", "1").has("likeNum"));
        assertEquals(1, server.find("replies", "id", "1").get("likeNum").getAsInt());
    }

    @Test
    public void foldedRepliesAndAReplyWithItsAnswers() throws Exception {
        ApiServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // LIST_TYPE_REPLY opens the folded replies of feed 1; exactly one, "Folded away", is
        // expected.
        ActionManager.startFeedReplyBlockListActivity(host, "1", FeedReplyblockListActivity.LIST_TYPE_REPLY);
        FeedReplyblockListActivity foldedList = Robolectric.buildActivity(FeedReplyblockListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ReplyBlockListFragment folded = (ReplyBlockListFragment) foldedList.getContentFragment();
        waitFor(() -> folded.getDataList().size() == 1);
        assertEquals("Folded away", ((FeedReply) folded.getDataList().get(0)).getMessage());

        // The same host then starts the reply detail for reply 1, and the next started intent is
        // that newest one.
        ActionManager.startFeedReplyDetailActivity(host, "1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        FeedReplyDetailActivity detail = Robolectric.buildActivity(FeedReplyDetailActivity.class, intent).setup().get();
        // Two items are expected, with the answer "Thanks!" at index 1.
        waitFor(() -> detail.getContentFragment().getDataList().size() == 2);
        assertEquals("Thanks!", detail.getContentFragment().getDataList().get(1).getMessage());
    }

    @Test
    public void aReplyWrittenInTheComposerReachesTheFeedsOfALikedList() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedAndFeedReplyListFragment liked = FeedAndFeedReplyListFragment.newInstance();
        // An anonymous presenter makes the list load user 1001's likes, one page per request, for
        // whichever page the list asks for.
        liked.setPresenter(new FeedContract.Presenter(liked) {
            @Override
            protected rx.Observable<com.braritro.market.network.Result<java.util.List<com.braritro.market.model.Entity>>> onCreateRequest(boolean isRefresh, int page) {
                return com.braritro.market.manager.DataManager.getInstance().getUserLikeList("1001", page, null, null);
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, liked).commitNow();
        // Before the reply, the liked list holds one feed with replyNum 1.
        waitFor(() -> liked.getDataList().size() == 1);
        assertEquals(1, ((com.braritro.market.model.Feed) liked.getDataList().get(0)).getReplyNum());

        // Opens the composer for feed 1; its recorded intent is built into a ReplyActivity.
        ActionManager.replyFeed(host, "1", "bob");
        ReplyActivity composer = Robolectric.buildActivity(ReplyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) composer.findViewById(R.id.reply_edit_text)).setText("Count me in");
        composer.findViewById(R.id.reply_send_button).performClick();
        // The composer finishing marks the send as done, so nothing else has to be polled.
        waitFor(composer::isFinishing);
        // The newest stored reply is the last entry of the replies collection.
        assertEquals("Count me in", server.collection("replies").get(server.collection("replies").size() - 1).getAsJsonObject().get("message").getAsString());
        // The loaded feed now counts 2 replies with no reload, so the sent reply must reach the
        // list that is already open.
        assertEquals(2, ((com.braritro.market.model.Feed) liked.getDataList().get(0)).getReplyNum());
    }

    @Test
    public void aReplyWrittenOnAFeedAndDeletedLeavesPagingAfterTheLoadedReplies() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // openUrl may start the detail later, so the intent is polled with peek, which leaves it
        // in place for getNextStartedActivity.
        com.braritro.market.manager.ActionManagerCompat.openUrl(host, "/feed/1");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        com.braritro.market.view.wallpaper.PicDetailFragment fragment = detail.getContentFragment();
        waitFor(() -> fragment.getDataList().stream().filter(e -> e instanceof FeedReply).count() == 2);
        // The cursor after the two server replies load, kept to compare after the delete.
        String lastLoaded = fragment.getLastReplyId();

        ActionManager.replyFeed(host, "1", "bob");
        ReplyActivity composer = Robolectric.buildActivity(ReplyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) composer.findViewById(R.id.reply_edit_text)).setText("Count me in");
        composer.findViewById(R.id.reply_send_button).performClick();
        // The sent reply reaches the open detail without a reload, as a third reply at the end of
        // the list.
        waitFor(() -> fragment.getDataList().stream().filter(e -> e instanceof FeedReply).count() == 3);
        FeedReply mine = (FeedReply) fragment.getDataList().get(fragment.getDataList().size() - 1);
        assertEquals("Count me in", mine.getMessage());

        org.greenrobot.eventbus.EventBus.getDefault().post(new com.braritro.market.event.FeedReplyDeleteEvent(mine));
        assertEquals(2, fragment.getDataList().stream().filter(e -> e instanceof FeedReply).count());
        // After the delete event two replies remain, and the cursor is still the one from before
        // the send.
        assertEquals(lastLoaded, fragment.getLastReplyId());
    }

    @Test
    public void aFeedOpensWithItsRepliesAndItsCommentBarRepliesToIt() throws Exception {
        ApiServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.braritro.market.manager.ActionManagerCompat.openUrl(host, "/feed/1");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        com.braritro.market.view.wallpaper.PicDetailFragment fragment = detail.getContentFragment();
        // Two replies are expected, with the Feed of id 1 at index 0.
        waitFor(() -> fragment.getDataList().stream().filter(e -> e instanceof FeedReply).count() == 2);
        assertEquals(2, fragment.getDataList().stream().filter(e -> e instanceof FeedReply).count());
        assertEquals("1", ((com.braritro.market.model.Feed) fragment.getDataList().get(0)).getId());

        // Tapping the comment bar must start ReplyActivity, which the recorded intent confirms.
        detail.findViewById(R.id.comment_bar_text).performClick();
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), reply.getComponent().getClassName());
    }
}
