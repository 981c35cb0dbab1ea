/*
 * Checks the product coupon sheet from start to close. ProductCouponActivity.startActivity only
 * records an intent on the host's shadow, and the test builds the activity from that intent. It
 * then waits for ProductCouponListFragment to list the product's two coupons in order. Finally it
 * clicks the close view and checks the activity is finishing.
 */
package com.braritro.market.view.node;

import static com.braritro.market.view.node.ProductNodeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Product;
import com.braritro.market.view.node.prodcut.ProductCouponActivity;
import com.braritro.market.view.node.prodcut.ProductCouponListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProductCouponActivityTest {

    /**
     * The product with its coupon list is parsed with the app's Gson, and the intent built from it
     * is the only way the sheet gets its coupons here.
     */
    @Test
    public void couponSheetListsTheProductsCouponsAndClosesBySliding() throws Exception {
        Product product = ApiManager.getInstance().getGson().fromJson("{\"entityType\":\"product\",\"id\":\"1\",\"title\":\"星河 X1\","
                + "\"couponList\":[{\"entityType\":\"coupon\",\"id\":\"c1\",\"title\":\"满 1000 减 100\"},"
                + "{\"entityType\":\"coupon\",\"id\":\"c2\",\"title\":\"以旧换新补贴 300\"}]}", Product.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProductCouponActivity.startActivity(host, product);
        Intent intent = shadowOf(host).getNextStartedActivity();

        ProductCouponActivity activity = Robolectric.buildActivity(ProductCouponActivity.class, intent).setup().get();
        // The list is the fragment in R.id.node_fragment_container, read after setup() has created
        // the activity.
        ProductCouponListFragment list = (ProductCouponListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.node_fragment_container);
        // The poll waits for exactly the two coupons. The first title matching shows their order
        // is kept.
        waitFor(() -> list.getDataList().size() == 2);
        assertEquals("满 1000 减 100", list.getDataList().get(0).getTitle());

        activity.findViewById(R.id.close_view).performClick();
        // The close is not checked at once: the main looper's clock is moved on by one second so
        // any work it posted with a delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
