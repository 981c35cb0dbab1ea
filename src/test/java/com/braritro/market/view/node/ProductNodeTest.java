/*
 * Checks that the product tag tab screen opens on the tab chosen by the intent, that the tab's
 * list loads its products, and that a row opens that product's page. It also checks that a topic
 * path opens the topic feed. A static `waitFor` helper polls a condition while draining the main
 * looper, so callbacks posted by the list's load can run. The RecyclerView is measured and laid
 * out before a row is clicked, because otherwise no view holders exist.
 */
package com.braritro.market.view.node;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.TopicFeedActivity;
import com.braritro.market.view.main.DataListFragment;
import com.braritro.market.view.node.prodcut.ProductTagTabActivity;
import com.braritro.market.view.product.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ProductNodeTest {

    /**
     * Polls at most 200 times, sleeping 25 ms and idling the main looper after each failed check,
     * so it gives up after about five seconds. It returns silently if the condition never held,
     * and the next assertion then fails.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void productTagTabsListTheProductsOfEachTag() throws Exception {
        ApiServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductTagTabActivity.class)
                .putExtra("tag_array", new String[]{"平板", "手机"})
                .putExtra("tag_index", 1);
        ProductTagTabActivity activity = Robolectric.buildActivity(ProductTagTabActivity.class, intent).setup().get();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        // Each tab's fragment is registered under its tag text, so the title also serves as the
        // lookup key.
        DataListFragment phones = (DataListFragment) activity.getSupportFragmentManager().findFragmentByTag("手机");

        waitFor(() -> phones.getDataList().size() == 2);
        assertEquals("星河 X1", phones.getDataList().get(0).getTitle());
        assertEquals("星河 X1 Pro", phones.getDataList().get(1).getTitle());

        // A product's row opens the product's page; a topic's url its topic's.
        RecyclerView list = phones.getRecyclerView();
        // Unmeasured and unlaid out, the list creates no holders, and
        // `findViewHolderForAdapterPosition` would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // Position 1 is "星河 X1 Pro", and the page receives its id as the string "2".
        assertEquals("2", product.getStringExtra(ProductActivity.EXTRA_PRODUCT_ID));
        // The path's last segment, "market", becomes the topic feed's tag.
        ActionManagerCompat.openUrl(activity, "/t/market");
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicFeedActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("market", topic.getStringExtra(TopicFeedActivity.EXTRA_TAG));
    }
}
