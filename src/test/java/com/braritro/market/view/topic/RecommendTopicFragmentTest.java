/*
 * Builds RecommendTopicFragment from a Topic and adds it to a bare FragmentActivity with
 * commitNow, with a user logged in against the ApiServer. Each test waits for the fragment's data
 * list to reach a given size. It then measures and lays out the RecyclerView by hand, so that
 * position 0, the header with its follow button, has a view holder. The tests cover the topic's
 * feeds and following it from the header, the header's discussion count, and a live topic whose
 * presenter names are empty.
 */
package com.braritro.market.view.topic;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedMultiPart;
import com.braritro.market.model.Topic;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecommendTopicFragmentTest {

    @Test
    public void theNewerTopicPageShowsItsFeedsAndIsFollowedFromItsHeader() throws Exception {
        ApiServer server = ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // The Topic is fetched from the server through DataManager, so the header gets the fields
        // the server holds for "market".
        Topic topic = DataManager.getInstance().getTopicDetail("market").toBlocking().single().getData();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendTopicFragment fragment = RecommendTopicFragment.newInstance(topic);
        // commitNow adds the fragment at once, so its view and list exist before the wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Two items mean the header at 0 and the topic's single feed at 1, whose message is
        // checked.
        waitFor(() -> fragment.getDataList().size() == 2);
        assertEquals("Hello from the market", ((Feed) fragment.getDataList().get(1)).getMessage());

        RecyclerView list = fragment.getRecyclerView();
        // A spec of 0 is MeasureSpec.UNSPECIFIED. Measuring and then laying out at 480 by 3000
        // pixels binds view holders, so position 0 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        Button follow = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_view);
        follow.performClick();
        // Following writes a tagFollows record on the server, and its tag must be the topic's.
        waitFor(() -> !server.collection("tagFollows").isEmpty());
        assertEquals("market", server.collection("tagFollows").get(0).getAsJsonObject().get("tag").getAsString());
        // After the click, the view model's follow state must be true.
        assertEquals(true, fragment.getViewModel().getFollowState());
    }

    @Test
    public void theHeaderCountsTheTopicsFeedsAsItsDiscussions() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // A second post tagged #market# is added before the topic is fetched. The list then
        // reaches 3 items, a header and two feeds, and the header reads "2讨论".
        ApiManager.getInstance().addFeed(FeedMultiPart.builder().type("feed").message("#market# A second post").build()).toBlocking().single();
        Topic topic = DataManager.getInstance().getTopicDetail("market").toBlocking().single().getData();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendTopicFragment fragment = RecommendTopicFragment.newInstance(topic);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.getDataList().size() == 3);

        RecyclerView list = fragment.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains "2讨论", ignoring case. Exactly
        // one such view must exist in the header.
        list.findViewHolderForAdapterPosition(0).itemView.findViewsWithText(found, "2讨论", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void aLiveTopicWithAnEmptyPresenterListShowsItsHeaderWithoutPresenters() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // The topic is parsed with the app's Gson rather than fetched. It is live (isLive 1), with
        // an empty livePresenterNames string and no recommendRows.
        Topic topic = ApiManager.getInstance().getGson().fromJson(
                "{\"entityType\":\"topic\",\"title\":\"market\",\"isLive\":1,\"livePresenterNames\":\"\",\"recommendRows\":[]}", Topic.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecommendTopicFragment fragment = RecommendTopicFragment.newInstance(topic);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.getDataList().size() == 2);

        RecyclerView list = fragment.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        // With an empty presenter string, the presenter container must be GONE.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.presenter_view_container).getVisibility());
    }
}
