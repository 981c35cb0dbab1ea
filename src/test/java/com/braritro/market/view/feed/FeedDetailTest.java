/*
 * Checks both feed detail screens against the stub server. The older activity, reached through
 * ActionManager, must be titled "动态"; the V8 activity must show the feed with its replies; and the
 * V8 activity must toast "no such feed" for an id the server lacks. Each test starts a fresh stub
 * server and polls with FeedListsTest.waitFor, because the screens fill in asynchronously.
 */
package com.braritro.market.view.feed;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.braritro.market.manager.ActionManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedReply;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    @Test
    public void aFeedOpenedByItsIdIsTitledByItsType() throws Exception {
        ApiServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Robolectric records the started activity instead of launching it; getNextStartedActivity
        // yields that intent, and the detail activity is built from it by hand.
        ActionManager.startFeedDetailActivity(host, "1", null);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The title arrives late, so the wait checks for null before comparing; contentEquals
        // accepts the CharSequence that getTitle returns.
        waitFor(() -> detail.getTitle() != null && "动态".contentEquals(detail.getTitle()));
        assertEquals("动态", detail.getTitle().toString());
    }

    @Test
    public void theNewerDetailShowsTheFeedAndItsReplies() throws Exception {
        ApiServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivityV8.class)
                .putExtra(FeedDetailActivityV8.EXTRA_FEED_ID, "1");
        FeedDetailActivityV8 detail = Robolectric.buildActivity(FeedDetailActivityV8.class, intent).setup().get();
        java.util.List<com.braritro.market.model.Entity> items = detail.getContentFragment().getItems();
        // Four items are expected for feed 1. Index 0 is cast to Feed and index 2 to FeedReply;
        // index 1 lies between them and is not cast.
        waitFor(() -> items.size() == 4);
        assertEquals("Hello from the market", ((Feed) items.get(0)).getMessage());
        assertEquals("Nice one", ((FeedReply) items.get(2)).getMessage());
        assertEquals("动态", detail.getTitle().toString());
    }

    @Test
    public void theNewerDetailOfAFeedThatIsNotStoredSaysSo() throws Exception {
        ApiServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivityV8.class)
                .putExtra(FeedDetailActivityV8.EXTRA_FEED_ID, "999");
        Robolectric.buildActivity(FeedDetailActivityV8.class, intent).setup();
        // Nothing returned from setup can be waited on, so the text of the latest toast is polled
        // instead.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("no such feed", ShadowToast.getTextOfLatestToast());
    }
}
