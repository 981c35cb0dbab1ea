/*
 * Adds ProductConfigsV15Fragment for config id 1 to a plain activity over the stub ApiServer and
 * reads the outcome from ProductConfigViewModel rather than from views. It checks the two loaded
 * cards: the first is a screen card whose first row pairs a label with its value, and the second
 * has a battery capacity as its first value.
 */
package com.braritro.market.view.product;

import static com.braritro.market.view.node.ProductNodeTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.braritro.market.R;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductConfigsV15FragmentTest {

    @Test
    public void specsShowTheProductsCardsOfRows() throws Exception {
        ApiServer.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ProductConfigsV15Fragment fragment = new ProductConfigsV15Fragment();
        Bundle args = new Bundle();
        args.putString("product_config_id", "1");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The model comes from the activity's ViewModelStore, and the test expects the fragment to
        // fill that same instance.
        ProductConfigViewModel viewModel = new ViewModelProvider(activity).get(ProductConfigViewModel.class);
        // getValue() is read again on each poll, so the wait ends once two cards have loaded.
        waitFor(() -> viewModel.getUiState().getValue().getDataList().size() == 2);
        ProductConfigViewModel.ConfigCardData screen = viewModel.getUiState().getValue().getDataList().get(0);
        assertEquals("屏幕", screen.getTitle());
        assertEquals("尺寸", screen.getChildList().get(0).getFirst());
        assertEquals("6.7 英寸", screen.getChildList().get(0).getSecond());
        assertEquals("5000 mAh", viewModel.getUiState().getValue().getDataList().get(1).getChildList().get(0).getSecond());
    }
}
