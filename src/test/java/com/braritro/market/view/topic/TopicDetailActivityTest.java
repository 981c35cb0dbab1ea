/*
 * Drives TopicDetailActivity for the topic "market" against the stub ApiServer, logged in as
 * alice, and checks in turn its three-page pager, the feed in its first page, the follow button
 * and the folded-feed menu item. Each check that depends on loaded data polls with waitFor instead
 * of reading once after setup. The follow step is checked on the server side, in the tagFollows
 * collection of the server started at the top of the test.
 */
package com.braritro.market.view.topic;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.BlockTagFeedListActivity;
import com.braritro.market.view.feed.FeedListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Test
    public void aTopicShowsItsHeaderAndFeedTabsAndIsFollowed() throws Exception {
        ApiServer server = ApiServer.start();
        // The login blocks until its single result arrives, so the session exists before the
        // activity is built and makes its own requests.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.EXTRA_TOPIC, "market");
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Waits for an adapter with exactly three pages, because the title assertion below would
        // fail on a missing adapter.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("All", pager.getAdapter().getPageTitle(0));

        Fragment all = activity.getViewPagerFragment(0);
        // The fragment is looked up once, before the wait, and the wait only polls its data list
        // until it holds exactly one feed.
        waitFor(() -> all instanceof FeedListFragment && ((FeedListFragment) all).getDataList().size() == 1);
        assertEquals("Hello from the market", ((Feed) ((FeedListFragment) all).getDataList().get(0)).getMessage());

        activity.findViewById(R.id.action_view).performClick();
        // Clicking the follow button is checked on the server side, where the tagFollows
        // collection gains a record for the topic named in the intent extra.
        waitFor(() -> !server.collection("tagFollows").isEmpty());
        assertEquals("market", server.collection("tagFollows").get(0).getAsJsonObject().get("tag").getAsString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_folded));
        // getNextStartedActivity returns the intent that Robolectric recorded for the menu item,
        // and null if the item started nothing.
        Intent folded = shadowOf(activity).getNextStartedActivity();
        assertNotNull(folded);
        assertEquals(BlockTagFeedListActivity.class.getName(), folded.getComponent().getClassName());
        assertEquals("TYPE_TAG_LIST", folded.getStringExtra(BlockTagFeedListActivity.EXTRA_TYPE));
    }
}
