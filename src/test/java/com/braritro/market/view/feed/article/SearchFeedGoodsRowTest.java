/*
 * Binds one goods row from the search list by hand and checks what it shows and where its button
 * leads. The goods is parsed from the feedGoods field of seeded feed 3001. The row is inflated
 * without being attached to a parent and bound through SearchFeedGoodsViewHolder. Its open button
 * is then clicked by calling the holder's click handler directly, and the started activity is read
 * back from the host's shadow.
 */
package com.braritro.market.view.feed.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.braritro.market.R;
import com.braritro.market.binding.ContextBindingComponent;
import com.braritro.market.model.FeedGoods;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.stub.FeedDetailApi;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.view.feed.pick.SearchFeedGoodsViewHolder;
import com.braritro.market.view.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFeedGoodsRowTest {

    @Test
    public void aFoundGoodsShowsItsTitleAndPriceAndItsButtonOpensItsPage() throws Exception {
        ApiServer server = ApiServer.start();
        FeedDetailApi.seed(server);
        // Parsing the server's nested feedGoods object with the app's Gson gives the holder the
        // same data the API returns.
        FeedGoods goods = ApiManager.getInstance().getGson().fromJson(
                server.find("feeds", "id", "3001").getAsJsonObject("feedGoods"), FeedGoods.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View row = LayoutInflater.from(host).inflate(R.layout.item_search_feed_goods, new FrameLayout(host), false);
        SearchFeedGoodsViewHolder holder = new SearchFeedGoodsViewHolder(row, new ContextBindingComponent(host), null);
        holder.bindTo(goods);
        assertEquals("Trail shoes", holder.getBinding().goodsTitleView.getText().toString());
        // The price is shown with the "after coupon" prefix and the yuan sign.
        assertEquals("券后 ¥399", holder.getBinding().priceText.getText().toString());

        // The click goes straight to the holder's onClick with the open button as its source. The
        // holder opens the goods' URL in WebViewActivity under the "url" extra.
        holder.onClick(row.findViewById(R.id.open_btn));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/shoes", opened.getStringExtra("url"));
    }
}
