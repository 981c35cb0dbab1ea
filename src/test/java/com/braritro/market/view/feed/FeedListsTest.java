/*
 * Covers topic lists and the feed lists they open, and hosts waitFor, the polling helper the other
 * test classes import. The first test taps the first topic, builds the TopicFeedActivity it
 * starts, then posts two FeedPostEvents on the default EventBus; only the one whose message
 * carries "#market#" may join the list, and it goes to the top. The second test detaches and
 * reattaches both fragments before posting, to check the list still takes the event and adds it
 * exactly once.
 */
package com.braritro.market.view.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FeedListsTest {

    /**
     * Polls up to 200 rounds. Each round sleeps 25 ms of real time for background work, then
     * advances the paused main looper by 25 ms so that posted callbacks run. When time runs out,
     * after about 5 s, it returns without failing, so each caller follows it with an assert that
     * reports the failure.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds costs no
        // waiting.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void topicListOpensTheTopicsFeedsWhichTakeANewTaggedFeed() throws Exception {
        ApiServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicListFragment topics = TopicListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
        // The adapter can be null until the fragment's view is built, hence the null check before
        // counting items.
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() > 0);
        RecyclerView list = topics.getRecyclerView();
        list.measure(0, 0);
        // Layout binds the view holders, so position 0 has an itemView that can be clicked.
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click starts an activity through the host, and the shadow keeps its intent for the
        // assert and the build below.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicFeedActivity.class.getName(), next.getComponent().getClassName());

        TopicFeedActivity activity = Robolectric.buildActivity(TopicFeedActivity.class, next).setup().get();
        FeedListFragment feeds = activity.getContentFragment();
        waitFor(() -> feeds.getDataList().size() == 1);
        assertEquals("Hello from the market", ((Feed) feeds.getDataList().get(0)).getMessage());

        Feed posted = Feed.newBuilder().entityType("feed").id("9").feedType("feed").message("New in #market#").build();
        // The size is asserted straight after posting, with no wait, so the list must take the
        // events during post itself.
        EventBus.getDefault().post(new FeedPostEvent(posted));
        EventBus.getDefault().post(new FeedPostEvent(Feed.newBuilder().entityType("feed").id("10").feedType("feed").message("untagged").build()));
        // The untagged feed (id 10) is left out: one loaded feed plus the tagged one gives 2, with
        // id 9 at index 0.
        assertEquals(2, feeds.getDataList().size());
        assertEquals("9", feeds.getDataList().get(0).getId());
    }

    /** A list whose view is rebuilt (detached, attached again) keeps working and takes a posted feed once. */
    @Test
    public void listsRebuiltFromTheBackStackHandleEachEventOnce() throws Exception {
        ApiServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicListFragment topics = TopicListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
        // Detach then attach tears down and rebuilds the fragment's view without removing the
        // fragment.
        host.getSupportFragmentManager().beginTransaction().detach(topics).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(topics).commitNow();
        waitFor(() -> topics.getAdapter().getItemCount() > 0);
        RecyclerView list = topics.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TopicFeedActivity activity = Robolectric.buildActivity(TopicFeedActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        FeedListFragment feeds = activity.getContentFragment();
        waitFor(() -> feeds.getDataList().size() == 1);
        feeds.getParentFragmentManager().beginTransaction().detach(feeds).commitNow();
        feeds.getParentFragmentManager().beginTransaction().attach(feeds).commitNow();
        // After the rebuild the list must settle back to exactly one row, not a doubled load.
        waitFor(() -> feeds.getDataList().size() == 1);

        EventBus.getDefault().post(new FeedPostEvent(Feed.newBuilder().entityType("feed").id("11").feedType("feed").message("Again #market#").build()));
        // Counting rows with id 11, rather than checking the list size, is what catches a
        // duplicate insert of the posted feed.
        assertEquals(1, feeds.getDataList().stream().filter(e -> "11".equals(e.getId())).count());
    }
}
