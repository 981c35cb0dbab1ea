package com.braritro.market.view.center;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.base.SimpleActivity;
import com.braritro.market.view.main.DataListFragment;
import com.braritro.market.view.main.MainActivity;
import com.braritro.market.view.privacy.PrivacyIntent;
import com.braritro.market.view.privacy.PrivacyPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CenterV8SFragmentTest {

    /** The "me" tab: the logged-in user's name and feed count from the server; an item opens its list. */
    @Test
    public void theMeTabShowsTheUserAndOpensItsItems() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        PrivacyPolicy.configure(PrivacyIntent.AGREE, true, true, true, true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = main.findViewById(R.id.bottom_bar);
        waitFor(() -> bar.getChildCount() == 5);
        bar.getChildAt(4).performClick();

        assertEquals("alice", ((TextView) main.findViewById(R.id.name_view)).getText().toString());
        TextView feedCount = (TextView) ((LinearLayout) main.findViewById(R.id.user_feed_item)).getChildAt(0);
        waitFor(() -> "2".equals(feedCount.getText().toString()));
        assertEquals("2", feedCount.getText().toString());

        main.findViewById(R.id.item_view_6).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), started.getComponent().getClassName());
        SimpleActivity pictures = Robolectric.buildActivity(SimpleActivity.class, started).setup().get();
        DataListFragment list = (DataListFragment) pictures.getContentFragment();
        waitFor(() -> !list.getDataList().isEmpty());
        assertEquals("A quiet lake", ((Feed) list.getDataList().get(0)).getMessage());
    }
}
