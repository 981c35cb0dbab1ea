/*
 * Opens the main screen on the stub server, switches to the discovery tab and checks that each
 * entity in its list gets the view holder for its kind and that a tap on each opens the matching
 * screen. Started activities queue on the main activity's shadow and are popped in order, so each
 * tap's intent is checked right after the tap.
 */
package com.braritro.market.view.cardlist;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.R;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.app.AppViewV8Activity;
import com.braritro.market.view.feed.FeedDetailActivity;
import com.braritro.market.view.feed.TopicListFragment;
import com.braritro.market.view.main.DataListFragment;
import com.braritro.market.view.main.MainActivity;
import com.braritro.market.viewholder.FeedViewHolder;
import com.braritro.market.viewholder.ProductBrandViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EntityListTest {

    /** The main screen's discovery page shows its feed and topic with their own holders and the app as a card; a tap on each opens its page. */
    @Test
    public void aConfigPageShowsEachEntityWithItsHolderAndATapOpensItsPage() throws Exception {
        ApiServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // The main screen first starts a privacy screen; popping that intent here leaves the queue
        // holding only what the taps below start.
        shadow.getNextStartedActivity(); // the privacy gate
        LinearLayout bar = main.findViewById(R.id.bottom_bar);
        // Five bottom bar items show the bar is built; the third of them opens discovery.
        waitFor(() -> bar.getChildCount() == 5);
        bar.getChildAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("DISCOVERY") != null);
        DataListFragment page = (DataListFragment) main.getSupportFragmentManager().findFragmentByTag("DISCOVERY");
        // At least six items give the positions 1 to 5 checked below; position 0 is not checked.
        waitFor(() -> page.getDataList().size() >= 6);
        RecyclerView list = page.getRecyclerView();
        // Exact specs of 480 by 4000 give the list room to lay out rows through position 5, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        RecyclerView.ViewHolder feed = list.findViewHolderForAdapterPosition(1);
        assertTrue(feed instanceof FeedViewHolder);
        // A feed row opens its detail from its card view, not from the whole item.
        feed.itemView.findViewById(R.id.card_view).performClick();
        assertEquals(FeedDetailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        RecyclerView.ViewHolder app = list.findViewHolderForAdapterPosition(2);
        assertTrue(app instanceof EntityCardViewHolder);
        app.itemView.performClick();
        Intent appPage = shadow.getNextStartedActivity();
        assertEquals(AppViewV8Activity.class.getName(), appPage.getComponent().getClassName());
        // The app card passes its package name on to the app page.
        assertEquals("org.example.notes", appPage.getStringExtra(AppViewV8Activity.KEY_PACKAGE_NAME));

        RecyclerView.ViewHolder topic = list.findViewHolderForAdapterPosition(3);
        assertTrue(topic instanceof TopicListFragment.TopicViewHolder);
        topic.itemView.performClick();
        // The topic page is matched by part of its class name, not by an exact class.
        assertTrue(shadow.getNextStartedActivity().getComponent().getClassName().contains("Topic"));

        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Position 4 gets no holder check; only the user space page its tap opens is checked.
        assertTrue(shadow.getNextStartedActivity().getComponent().getClassName().contains("UserSpace"));
        assertTrue(list.findViewHolderForAdapterPosition(5) instanceof ProductBrandViewHolder);
    }
}
