/*
 * Opens a picture feed's detail screen through its static start helper and replays the launched
 * intent into a real activity. It then follows a like tap from the UI to the stub server's stored
 * data and back to the count on screen. The login comes first, so the like is made as a logged-in
 * user.
 */
package com.braritro.market.view.wallpaper.coolpic;

import static com.braritro.market.view.feed.FeedListsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.braritro.market.R;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoolPicDetailTest {

    @Test
    public void aPictureFeedOpensOnItsPictureAndItsLikeReachesTheServer() throws Exception {
        ApiServer server = ApiServer.start();
        // Blocks until the login call emits, so the detail screen is opened only after it.
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoolPicDetailActivity.start(host, "3");
        // The intent the host recorded builds the detail activity, so the extras that start put in
        // reach it unchanged.
        CoolPicDetailActivity activity = Robolectric.buildActivity(CoolPicDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        CoolPicListFragment list = (CoolPicListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The list fragment loads asynchronously; the header fields are checked once its one row
        // is attached.
        waitFor(() -> list.recyclerView.getChildCount() == 1);
        assertEquals("bob", ((TextView) activity.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.like_count)).getText().toString());

        activity.findViewById(R.id.like_layout).performClick();
        waitFor(() -> server.find("likes", "feedId", "3") != null);
        // Reads the server's count after the like is stored, then waits for the screen to show
        // that same value instead of a number fixed in the test.
        String counted = server.find("feeds", "id", "3").get("likeNum").getAsString();
        waitFor(() -> counted.contentEquals(((TextView) activity.findViewById(R.id.like_count)).getText()));
        assertEquals(counted, ((TextView) activity.findViewById(R.id.like_count)).getText().toString());
    }
}
