/*
 * Follows the path from ActionManagerCompat.openRatingPage to ProductRatingDetailActivity. The
 * intent the helper starts is captured from a throwaway host activity and replayed to build the
 * rating page. The test then polls the page's ProductAllUserRatingFragment for NodeRating items
 * and checks that its first tab lists only the owners' user ids, in order.
 */
package com.braritro.market.view.product.rating;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.model.Entity;
import com.braritro.market.model.NodeRating;
import com.braritro.market.model.Product;
import com.braritro.market.stub.ApiServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductRatingDetailTest {

    @Test
    public void aProductsRatingPageListsItsOwnersRatingsFirst() throws Exception {
        ApiServer.start();
        // Gson builds a Product with an id, a title and two rating counts: 3 in all, 2 of them
        // from owners.
        Product product = new Gson().fromJson(
                "{\"id\":\"1\",\"title\":\"星河 X1\",\"starTotalCount\":3,\"ownerStarTotalCount\":2}", Product.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActionManagerCompat.openRatingPage(host, product);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ProductRatingDetailActivity activity =
                Robolectric.buildActivity(ProductRatingDetailActivity.class, intent).setup().get();

        List<String> users = new ArrayList<>();
        // The list is cleared on every poll, so a partial load leaves no stale ids, and the wait
        // ends at the first non-empty result.
        waitFor(() -> {
            users.clear();
            activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ProductAllUserRatingFragment).findFirst()
                    .ifPresent(f -> {
                        for (Entity e : ((ProductAllUserRatingFragment) f).getItems()) {
                            // Entities that are not NodeRating are skipped.
                            if (e instanceof NodeRating) users.add(((NodeRating) e).getUserId());
                        }
                    });
            return !users.isEmpty();
        });
        // The first tab holds the owners' ratings only (users 1001 and 3 own it).
        assertEquals(List.of("1001", "3"), users);
    }
}
