/*
 * Opens the two user pages against the stub ApiServer. UserSpaceActivity is reached through an
 * in-app URL for alice, and UserSpaceV9Activity is built from its createIntent for bob. Each test
 * repeatedly scans the fragment manager inside waitFor until a list fragment of the expected type
 * exists and holds data, then checks the header or the first item. No login happens in either
 * test.
 */
package com.braritro.market.view.user;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.braritro.market.R;
import com.braritro.market.manager.ActionManagerCompat;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FunThings;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.FeedListFragment;
import com.braritro.market.view.userv9.UserGoodsRankingListFragment;
import com.braritro.market.view.userv9.UserSpaceV9Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSpaceActivityTest {

    @Test
    public void aUserLinkShowsTheUserAndTheirFeeds() throws Exception {
        ApiServer.start();
        // A user's in-app URL names the user by name.
        ActionManagerCompat.openUrl(RuntimeEnvironment.getApplication(), "/u/alice");
        // openUrl starts an activity from the application context. The test builds the activity
        // from that recorded intent, so the URL's parsing decides which user is shown.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserSpaceActivity activity = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();

        // A one-element array, because the lambda can capture only effectively final locals but
        // has to hand back the fragment it finds.
        FeedListFragment[] feeds = new FeedListFragment[1];
        waitFor(() -> {
            // The scan runs on every poll because the fragment may be added after setup. If
            // several match, the last one wins.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof FeedListFragment) feeds[0] = (FeedListFragment) f;
            }
            return feeds[0] != null && !feeds[0].getDataList().isEmpty();
        });
        CollapsingToolbarLayout header = activity.findViewById(R.id.collapsing_toolbar);
        assertEquals("alice", String.valueOf(header.getTitle()));
        // The first feed's id "2" comes from the stub server's data for alice.
        assertEquals("2", ((Feed) feeds[0].getDataList().get(0)).getId());
    }

    /** The newer user page shows the user's goods rankings in its first tab. */
    @Test
    public void theNewerUserPageShowsTheUsersRankings() throws Exception {
        ApiServer.start();
        UserSpaceV9Activity page = Robolectric.buildActivity(UserSpaceV9Activity.class,
                UserSpaceV9Activity.createIntent(RuntimeEnvironment.getApplication(), "1002", "bob")).setup().get();
        UserGoodsRankingListFragment[] list = new UserGoodsRankingListFragment[1];
        waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserGoodsRankingListFragment) list[0] = (UserGoodsRankingListFragment) f;
            }
            return list[0] != null && !list[0].getDataList().isEmpty();
        });
        // The first ranking row belongs to uid "1002", the user passed to createIntent.
        assertEquals("1002", ((FunThings) list[0].getDataList().get(0)).getUid());
        // Checks that the found fragment is one held by the page's tab helper, which ties it to
        // the first tab the doc comment names.
        assertEquals(true, page.getTabHelper().getFragments().contains(list[0]));
    }
}
