/*
 * Seeds the stub server with a topic titled "quiet" that has only an entity type, an id, a title
 * and an intro. It then opens TopicDetailActivity on that title without logging in and checks that
 * the intro shows in the first row of the recommend-feed container.
 */
package com.braritro.market.view.topic;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.stub.ApiServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicHeaderTest {

    @Test
    public void aTopicWithoutRecommendRowsShowsItsIntro() throws Exception {
        ApiServer server = ApiServer.start();
        JsonObject topic = new JsonObject();
        topic.addProperty("entityType", "topic");
        // The id is a string and is never used by the test, because the intent names the topic by
        // its title.
        topic.addProperty("id", "7");
        topic.addProperty("title", "quiet");
        topic.addProperty("intro", "A topic with no headlines");
        server.collection("topics").add(topic);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.EXTRA_TOPIC, "quiet");
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        ViewGroup header = activity.findViewById(R.id.recommend_feed_container);
        // Waits until the header container has at least one child, then checks only the first.
        waitFor(() -> header.getChildCount() > 0);
        assertEquals("A topic with no headlines", ((TextView) header.getChildAt(0).findViewById(R.id.text_view)).getText().toString());
    }
}
