/*
 * Checks that a like on FeedActionView2 reaches the stub server and is announced as a
 * FeedLikeEvent on the default EventBus. The test instance registers itself, and onFeedLike
 * collects each event into events. The view gets feed 1 as loaded through DataManager after
 * logging in. A first tap must raise likeNum by one and relabel the button; a second tap posts a
 * second event and returns likeNum to its earlier count.
 */
package com.braritro.market.widget;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.stub.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedActionView2Test {

    /**
     * Filled by EventBus deliveries and read through waitFor polls.
     */
    private final List<FeedLikeEvent> events = new ArrayList<>();

    @Subscribe
    public void onFeedLike(FeedLikeEvent event) {
        events.add(event);
    }

    @Test
    public void aLikeGoesToTheServerAndTellsTheLists() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedActionView2 view = new FeedActionView2(activity);
        view.setFeed(DataManager.getInstance().getFeedDetail("1").toBlocking().single().getData());
        EventBus.getDefault().register(this);
        try {
            // The starting count is read from the server rather than assumed.
            int before = server.find("feeds", "id", "1").get("likeNum").getAsInt();
            view.getLikeView().performClick();
            waitFor(() -> !events.isEmpty());
            assertTrue(events.get(0).isLiked());
            assertEquals(before + 1, server.find("feeds", "id", "1").get("likeNum").getAsInt());
            // The label changes later than the event arrives, so it gets its own wait; with before
            // at 3 it must read "已赞 4".
            waitFor(() -> view.getLikeView().getText().toString().startsWith("已赞"));
            assertEquals("已赞 " + (before + 1), view.getLikeView().getText().toString());

            view.getLikeView().performClick();
            waitFor(() -> events.size() == 2);
            assertEquals(before, server.find("feeds", "id", "1").get("likeNum").getAsInt());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this instance
            // subscribed to the process-wide bus.
            EventBus.getDefault().unregister(this);
        }
    }
}
