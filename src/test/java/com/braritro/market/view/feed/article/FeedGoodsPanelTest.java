/*
 * Builds the bound-goods panel on a bare FragmentActivity, logged in as bob, for feed 3002, which
 * has two goods. The test removes one goods and closes the panel. It then checks that the server
 * record keeps only the other goods, that a GoodsChangedEvent names the feed, and that the panel
 * has left its frame. The test instance is itself the EventBus subscriber. It registers after the
 * panel is attached and unregisters at the end, and the events it receives collect in a list that
 * the waits poll.
 */
package com.braritro.market.view.feed.article;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.databinding.ItemBindGoodsChildBinding;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.stub.FeedDetailApi;
import com.braritro.market.view.feed.goods.FeedBindGoodsViewPart;
import com.braritro.market.view.feed.goods.GoodsChangedEvent;
import com.braritro.market.widget.DrawSystemBarFrameLayout;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedGoodsPanelTest {
    /**
     * Filled only by onGoodsChanged, while this test instance is registered on the default
     * EventBus.
     */
    private final List<GoodsChangedEvent> events = new ArrayList<>();

    @Subscribe
    public void onGoodsChanged(GoodsChangedEvent event) {
        events.add(event);
    }

    @Test
    public void aGoodsTakenOffTheFeedIsSavedWhenThePanelCloses() throws Exception {
        ApiServer server = ApiServer.start();
        FeedDetailApi.seed(server);
        // Blocks until the login completes, so the panel works with bob signed in.
        ApiManager.getInstance().login("bob", "bob-pass").toBlocking().single();
        JsonObject record = server.find("feeds", "id", "3002");
        Feed feed = ApiManager.getInstance().getGson().fromJson(record, Feed.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DrawSystemBarFrameLayout frame = new DrawSystemBarFrameLayout(host);
        host.setContentView(frame);
        FeedBindGoodsViewPart panel = new FeedBindGoodsViewPart();
        // The panel is set up in three steps: its view is inflated, the feed is bound, and the
        // panel is attached to the frame. The last assertion checks that it is removed from that
        // frame again.
        panel.createView(LayoutInflater.from(host), frame);
        panel.bindData(feed);
        panel.attachTo(frame);
        EventBus.getDefault().register(this);

        RecyclerView goods = panel.getBinding().recyclerView;
        waitFor(() -> goods.getAdapter().getItemCount() == 2);
        // The counter reads "2 goods added", matching the adapter count.
        assertEquals("已添加2个好物", panel.getBinding().countView.getText().toString());
        goods.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        goods.layout(0, 0, 480, 400);
        ((ItemBindGoodsChildBinding) androidx.databinding.DataBindingUtil.getBinding(
                goods.findViewHolderForAdapterPosition(0).itemView)).closeView.performClick();
        waitFor(() -> goods.getAdapter().getItemCount() == 1);
        assertEquals("已添加1个好物", panel.getBinding().countView.getText().toString());

        // Clicking the title closes the panel. The record is checked only after the event arrives,
        // because the save is done when the panel closes.
        panel.getBinding().titleView.performClick();
        waitFor(() -> !events.isEmpty());
        // record is the live JsonObject held by the server, so a save shows in it directly. The
        // goods left is id 78.
        assertEquals(1, record.getAsJsonArray("includeGoods").size());
        assertEquals("78", record.getAsJsonArray("includeGoods").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("3002", events.get(0).getFeedId());
        assertNull(panel.getView().getParent());
        EventBus.getDefault().unregister(this);
    }
}
