package com.braritro.market.view.feed;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.braritro.market.manager.ActionManager;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    @Test
    public void aFeedOpenedByItsIdIsTitledByItsType() throws Exception {
        ApiServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActionManager.startFeedDetailActivity(host, "1", null);
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.getTitle() != null && "动态".contentEquals(detail.getTitle()));
        assertEquals("动态", detail.getTitle().toString());
    }
}
