/*
 * Opens product and tag pages under Robolectric against the stub ApiServer and checks what they
 * show. The first test loads product 1 and reads its title and rating summary. The second shows
 * that a tag naming a product opens a ProductFragment and that another tag opens a
 * RecommendTopicFragment. The third seeds the server's topics and tagFollows collections and logs
 * in as bob. It then checks the topic header's follower and discussion counts, and that tapping
 * the action removes one follower both on the server and in the header. Each test starts its own
 * server and uses waitFor for fragments that load asynchronously.
 */
package com.braritro.market.view.product;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.topic.RecommendTopicFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @Test
    public void aProductsPageShowsItsRatings() throws Exception {
        ApiServer.start();
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra(ProductActivity.EXTRA_PRODUCT_ID, "1")).setup().get();
        // The product arrives asynchronously, so the test polls until the activity's fragment is a
        // ProductFragment.
        waitFor(() -> activity.getFragment() instanceof ProductFragment);

        TextView title = activity.getFragment().requireView().findViewById(R.id.title_view);
        assertEquals("星河 X1", title.getText().toString());
        TextView score = activity.getFragment().requireView().findViewById(R.id.score_view);
        // The score line joins the average and the count of raters held by the stub for product 1.
        assertEquals("8.3 分 · 3 人评分", score.getText().toString());
    }

    @Test
    public void aTagOpensItsProductOrElseItsTopic() throws Exception {
        ApiServer.start();
        TopicCompatProductActivity product = Robolectric.buildActivity(TopicCompatProductActivity.class,
                new Intent().putExtra(TopicCompatProductActivity.EXTRA_TAG, "星河 X1")).setup().get();
        waitFor(() -> product.getFragment() instanceof ProductFragment);
        assertTrue(product.getFragment() instanceof ProductFragment);

        // A tag that names no product falls back to its topic page.
        TopicCompatProductActivity topic = Robolectric.buildActivity(TopicCompatProductActivity.class,
                new Intent().putExtra(TopicCompatProductActivity.EXTRA_TAG, "market")).setup().get();
        waitFor(() -> topic.getFragment() instanceof RecommendTopicFragment);
        assertEquals("market", ((RecommendTopicFragment) topic.getFragment()).getTopic().getTitle());
    }

    @Test
    public void aTagsTopicReadsItsFollowersAndDiscussionsAndItsFollowerUnfollows() throws Exception {
        ApiServer server = ApiServer.start();
        // toBlocking().single() waits for the login to finish, so the later requests are made with
        // bob's session.
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single();
        // The seed's feeds 3 and 4 carry the tag "wallpaper"; bob and alice follow it.
        JsonObject wallpaper = new JsonObject();
        wallpaper.addProperty("entityType", "topic");
        wallpaper.addProperty("id", "8");
        wallpaper.addProperty("title", "wallpaper");
        server.collection("topics").add(wallpaper);
        // Two follow records give the header its follower count of 2.
        for (String uid : new String[] {"1002", "1001"}) {
            JsonObject follow = new JsonObject();
            follow.addProperty("uid", uid);
            follow.addProperty("tag", "wallpaper");
            server.collection("tagFollows").add(follow);
        }
        TopicCompatProductActivity activity = Robolectric.buildActivity(TopicCompatProductActivity.class,
                new Intent().putExtra(TopicCompatProductActivity.EXTRA_TAG, "wallpaper")).setup().get();
        // A non-empty data list means the header row at position 0 can be bound.
        waitFor(() -> activity.getFragment() instanceof RecommendTopicFragment
                && !((RecommendTopicFragment) activity.getFragment()).getDataList().isEmpty());

        RecyclerView list = ((RecommendTopicFragment) activity.getFragment()).getRecyclerView();
        // Measuring and laying out the list by hand at 480 by 3000 pixels creates the view
        // holders, so position 0 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text case-insensitively as a substring and collects every view
        // that shows it.
        header.findViewsWithText(found, "2关注  2讨论", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        TextView action = header.findViewById(R.id.action_view);
        assertEquals(activity.getString(R.string.str_user_space_state_follow), action.getText().toString());

        // A tap unfollows: the server holds one follower, and the header says so.
        action.performClick();
        waitFor(() -> server.collection("tagFollows").size() == 1);
        assertEquals(1, server.collection("tagFollows").size());
        found.clear();
        header.findViewsWithText(found, "1关注  2讨论", View.FIND_VIEWS_WITH_TEXT);
        // Comparing both values as one list reports the follower count and the action's new label
        // together when either is wrong.
        assertEquals(List.of(1, activity.getString(R.string.str_user_space_state_unfollow)), List.of(found.size(), action.getText().toString()));
    }
}
