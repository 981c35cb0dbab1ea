/*
 * Builds the topic-editing panel for feed 3003 on a bare FragmentActivity, logged in as alice. The
 * test removes the feed's only topic, checks that the empty view appears, and closes the panel. It
 * then checks that the server record's editable targets and tags were cleared, that a
 * TopicsChangedEvent names the feed, and that the panel left its frame. Events reach the list
 * through this test instance, which is registered on the default EventBus for the duration of the
 * test.
 */
package com.braritro.market.view.feed.article;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.databinding.ItemModifyNodesChildBinding;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.stub.FeedDetailApi;
import com.braritro.market.view.feed.FeedModifyNodeViewPart;
import com.braritro.market.view.feed.TopicsChangedEvent;
import com.braritro.market.widget.DrawSystemBarFrameLayout;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTopicsPanelTest {
    /**
     * Filled only by onTopicsChanged while this test is registered; the waits poll it to know when
     * the close has finished saving.
     */
    private final List<TopicsChangedEvent> events = new ArrayList<>();

    @Subscribe
    public void onTopicsChanged(TopicsChangedEvent event) {
        events.add(event);
    }

    @Test
    public void aTopicTakenOffTheFeedIsSavedWhenThePanelCloses() throws Exception {
        ApiServer server = ApiServer.start();
        FeedDetailApi.seed(server);
        // Blocks until the login completes, so the panel runs with alice signed in.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        JsonObject record = server.find("feeds", "id", "3003");
        Feed feed = ApiManager.getInstance().getGson().fromJson(record, Feed.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DrawSystemBarFrameLayout frame = new DrawSystemBarFrameLayout(host);
        host.setContentView(frame);
        FeedModifyNodeViewPart panel = new FeedModifyNodeViewPart();
        panel.createView(LayoutInflater.from(host), frame);
        panel.bindData(feed);
        panel.attachTo(frame);
        EventBus.getDefault().register(this);

        RecyclerView topics = panel.getBinding().recyclerView;
        // Feed 3003 starts with one topic. The rows are laid out before clicking, because the
        // click needs a view holder at position 0.
        waitFor(() -> topics.getAdapter().getItemCount() == 1);
        topics.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        topics.layout(0, 0, 480, 400);
        ((ItemModifyNodesChildBinding) androidx.databinding.DataBindingUtil.getBinding(
                topics.findViewHolderForAdapterPosition(0).itemView)).subtitleView.performClick();
        // Clicking the row's subtitle view removes the topic. With no rows left, the panel shows
        // its empty text.
        waitFor(() -> topics.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, panel.getBinding().emptyTextView.getVisibility());

        // Clicking the title closes the panel, and the save then runs.
        panel.getBinding().titleView.performClick();
        waitFor(() -> !events.isEmpty());
        // Removing the last topic leaves an empty canEditTarget array and an empty tags string in
        // the live server record.
        assertEquals(0, record.getAsJsonArray("canEditTarget").size());
        assertEquals("", record.get("tags").getAsString());
        assertEquals("3003", events.get(0).getFeedId());
        assertNull(panel.getView().getParent());
        EventBus.getDefault().unregister(this);
    }
}
