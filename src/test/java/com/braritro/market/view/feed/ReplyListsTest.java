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
import com.braritro.market.view.feed.folded.ReplyBlockListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyListsTest {

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void hotRepliesOfAFeedAreLikedFromTheirRow() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity starter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SimpleActivity.builder(starter).putString("KEY_FEED_ID", "1").fragmentClass(FeedHotRepltListFragment.class).title("热门回复").start();
        Intent intent = shadowOf(starter).getNextStartedActivity();
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        FeedHotRepltListFragment fragment = (FeedHotRepltListFragment) activity.getContentFragment();
        waitFor(() -> fragment.getDataList().size() == 3);
        assertEquals("热门回复", activity.getTitle().toString());

        layout(fragment.getRecyclerView());
        int nice = fragment.getDataList().indexOf(fragment.getDataList().stream().filter(r -> r.getId().equals("1")).findFirst().get());
        fragment.getRecyclerView().findViewHolderForAdapterPosition(nice).itemView.findViewById(R.id.reply_like).performClick();
        waitFor(() -> server.find("replies", "id", "1").has("likeNum"));
        assertEquals(1, server.find("replies", "id", "1").get("likeNum").getAsInt());
    }

    @Test
    public void foldedRepliesAndAReplyWithItsAnswers() throws Exception {
        ApiServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReplyBlockListFragment folded = ReplyBlockListFragment.newInstance("1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, folded).commitNow();
        waitFor(() -> folded.getDataList().size() == 1);
        assertEquals("Folded away", ((FeedReply) folded.getDataList().get(0)).getMessage());

        ActionManager.startFeedReplyDetailActivity(host, "1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        FeedReplyDetailActivity detail = Robolectric.buildActivity(FeedReplyDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.getContentFragment().getDataList().size() == 2);
        assertEquals("Thanks!", detail.getContentFragment().getDataList().get(1).getMessage());
    }
}
