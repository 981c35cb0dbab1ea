/*
 * One Robolectric test covers DataListFragment as a tab of TopicTagTabActivity, fed by the stub
 * ApiServer. The fragment for the first tag loads a first page of ten topics. Scrolling past the
 * end loads the next ten, and a refresh after the stub's list has been rewritten puts a newly
 * posted topic on top. The class waits with its own waitFor, which polls a condition while letting
 * the main looper run.
 */
package com.braritro.market.view.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.node.topic.TopicTagTabActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DataListFragmentTest {
    /**
     * The stub stores this page's topics under this key; the test rewrites that entry to simulate
     * a newly posted topic.
     */
    private static final String PAGE = "page:#/topic/topicTagList?tags=%E5%AE%89%E5%8D%93";

    /**
     * Polls up to 200 times, sleeping 25 ms and running the main looper each time, about 5 s at
     * most. It returns quietly on timeout, so the assertion after it is what reports the failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void topicTabLoadsAPageLoadsMoreAndRefreshes() throws Exception {
        ApiServer server = ApiServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicTagTabActivity.class)
                .putExtra("tag_array", new String[]{"安卓", "游戏"});
        TopicTagTabActivity activity = Robolectric.buildActivity(TopicTagTabActivity.class, intent).setup().get();
        // Each tab's fragment is tagged with its tag name, so "安卓" finds the first tab.
        DataListFragment fragment = (DataListFragment) activity.getSupportFragmentManager().findFragmentByTag("安卓");

        waitFor(() -> fragment.getDataList().size() == 10);
        assertEquals("安卓话题 1", fragment.getDataList().get(0).getTitle());

        RecyclerView list = fragment.getRecyclerView();
        // Exact 480 by 300 measure specs give the list a real viewport, which the scroll needs in
        // order to reach the end.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 10000);
        waitFor(() -> fragment.getDataList().size() == 20);
        // Topic ids run from 101 upward, so the twentieth row, at index 19, is 101 + 19 = 120.
        assertEquals("120", fragment.getDataList().get(19).getId());

        JsonObject posted = new JsonObject();
        posted.addProperty("entityType", "topic");
        posted.addProperty("id", "200");
        posted.addProperty("title", "新话题");
        JsonArray withNew = new JsonArray();
        withNew.add(posted);
        // The new topic is put in front of the stub's existing topics, as a fresh post would
        // appear.
        withNew.addAll(server.collection(PAGE));
        server.store.put(PAGE, withNew);
        fragment.refresh(true);
        // The refreshed list is expected to hold the twenty earlier topics plus the new one at
        // index 0, with topic 101 moved to index 1.
        waitFor(() -> fragment.getDataList().size() == 21);
        assertEquals("新话题", fragment.getDataList().get(0).getTitle());
        assertEquals("101", fragment.getDataList().get(1).getId());
    }
}
