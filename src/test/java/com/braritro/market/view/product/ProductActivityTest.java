package com.braritro.market.view.product;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.topic.RecommendTopicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @Test
    public void aProductsPageShowsItsRatings() throws Exception {
        ApiServer.start();
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra(ProductActivity.EXTRA_PRODUCT_ID, "1")).setup().get();
        waitFor(() -> activity.getFragment() instanceof ProductFragment);

        TextView title = activity.getFragment().requireView().findViewById(R.id.title_view);
        assertEquals("星河 X1", title.getText().toString());
        TextView score = activity.getFragment().requireView().findViewById(R.id.score_view);
        assertEquals("8.3 分 · 3 人评分", score.getText().toString());
    }

    @Test
    public void aTagOpensItsProductOrElseItsTopic() throws Exception {
        ApiServer.start();
        TopicCompatProductActivity product = Robolectric.buildActivity(TopicCompatProductActivity.class,
                new Intent().putExtra(TopicCompatProductActivity.EXTRA_TAG, "星河 X1")).setup().get();
        waitFor(() -> product.getFragment() instanceof ProductFragment);
        assertTrue(product.getFragment() instanceof ProductFragment);

        TopicCompatProductActivity topic = Robolectric.buildActivity(TopicCompatProductActivity.class,
                new Intent().putExtra(TopicCompatProductActivity.EXTRA_TAG, "market")).setup().get();
        waitFor(() -> topic.getFragment() instanceof RecommendTopicFragment);
        assertEquals("market", ((RecommendTopicFragment) topic.getFragment()).getTopic().getTitle());
    }
}
