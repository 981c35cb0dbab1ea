/*
 * Logs in on the ApiServer stub, asks ActionManager for the favorites page, and builds
 * FavoriteActivity from the intent that call records on the application. The test then checks that
 * the "all" tab and, after switching the pager, the feed tab each load their first item from the
 * stub.
 */
package com.braritro.market.view.collection;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.model.Favorite;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.FeedListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void favoritesShowAllTogetherAndByType() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();

        // Started from the application context; Robolectric records the intent instead of
        // launching it.
        ActionManager.startUserCollectionActivity(RuntimeEnvironment.getApplication(), FavoriteActivity.PAGE_ALL);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        // Tab fragments are looked up by a tag equal to their tab title; title 0 is the "all" tab.
        FavoriteFragment all = (FavoriteFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getTabTitles()[0]);
        waitFor(() -> !all.getDataList().isEmpty());
        assertEquals("1", ((Favorite) all.getDataList().get(0)).getTargetId());

        // Switching the pager to PAGE_FEED is what puts the feed tab in place before it is looked
        // up by title 1.
        activity.getViewPager().setCurrentItem(FavoriteActivity.PAGE_FEED);
        FeedListFragment feeds = (FeedListFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getTabTitles()[1]);
        waitFor(() -> !feeds.getDataList().isEmpty());
        assertEquals("Hello from the market", ((Feed) feeds.getDataList().get(0)).getMessage());
    }
}
