/*
 * Exercises the rating plaza over the stub ApiServer. The first test logs in as alice and waits
 * for four products in the plaza. It then types a query, which swaps the plaza for a keyword
 * search fragment, goes back, and opens the user's ratings from the last child of the search box.
 * The second test adds product 9 and four ratings to the server before the activity starts. It
 * checks that the plaza puts that product first, with a count and an average computed from those
 * ratings. Both tests rely on waitFor because the lists load asynchronously.
 */
package com.braritro.market.view.rating;

import static com.braritro.market.view.node.ProductNodeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Product;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.main.DataListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RatingSquareActivityTest {

    @Test
    public void plazaSearchesRatingNodesAndOpensTheUsersRatings() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        RatingSquareActivity activity = Robolectric.buildActivity(RatingSquareActivity.class).setup().get();
        DataListFragment plaza = (DataListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.toolbar_content_fragment);
        waitFor(() -> plaza.getDataList().size() == 4);
        assertEquals("星河 X1", plaza.getDataList().get(0).getTitle());

        ((EditText) activity.findViewById(R.id.search_text)).setText("pad ");
        // Advancing the main looper by 600 ms runs any work the text change posted with a delay up
        // to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.search_content_fragment) != null);
        RatingNodeKeywordFragment search = (RatingNodeKeywordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_content_fragment);
        waitFor(() -> search.getDataList().size() == 1);
        assertEquals("云帆 Pad 11", search.getDataList().get(0).getTitle());
        // While the search results show, the plaza container is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_content_fragment).getVisibility());

        activity.onBackPressed();
        // Back leaves the search and shows the plaza again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_content_fragment).getVisibility());

        LinearLayout box = activity.findViewById(R.id.search_box_layout);
        // The last child of the search box is the control that opens the user's own ratings.
        box.getChildAt(box.getChildCount() - 1).performClick();
        Intent mine = shadowOf(activity).getNextStartedActivity();
        UserRatingTabActivity ratings = Robolectric.buildActivity(UserRatingTabActivity.class, mine).setup().get();
        // The ratings screen's first fragment lists the rated products as feeds.
        DataListFragment products = (DataListFragment) ratings.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> products.getDataList().size() == 2);
        // The feed message joins the product title and the score.
        assertEquals("星河 X1 8 分", ((com.braritro.market.model.Feed) products.getDataList().get(0)).getMessage());
    }

    @Test
    public void aProductAddedLaterIsPlacedByTheRatingsStoredForIt() throws Exception {
        ApiServer server = ApiServer.start();
        JsonObject product = new JsonObject();
        product.addProperty("entityType", "product");
        product.addProperty("id", "9");
        product.addProperty("title", "新品 Z9");
        server.collection("products").add(product);
        // Scores 6, 7, 8 and 9 from uids 2000 to 2003 average (6 + 7 + 8 + 9) / 4 = 7.5, the value
        // asserted below.
        for (int i = 0; i < 4; i++) {
            JsonObject rating = new JsonObject();
            rating.addProperty("productId", "9");
            rating.addProperty("uid", String.valueOf(2000 + i));
            rating.addProperty("score", 6 + i);
            rating.addProperty("dateline", 1717380000 + i);
            server.collection("productRatings").add(rating);
        }
        RatingSquareActivity activity = Robolectric.buildActivity(RatingSquareActivity.class).setup().get();
        DataListFragment plaza = (DataListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.toolbar_content_fragment);
        // The four seeded products plus the new one make five.
        waitFor(() -> plaza.getDataList().size() == 5);
        Product first = (Product) plaza.getDataList().get(0);
        assertEquals("新品 Z9", first.getTitle());
        assertEquals(4, first.getStarTotalCount());
        // A tolerance of zero works because 7.5 is exact in a float.
        assertEquals(7.5f, first.getStarAverageScore(), 0f);
    }
}
