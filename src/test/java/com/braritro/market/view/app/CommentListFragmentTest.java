/*
 * Checks that an app's comment list fragment loads only that app's comments and puts a newly
 * posted one at the top when a FeedPostEvent arrives. Comments are posted through DataManager as
 * alice before the fragment is added to a bare activity.
 */
package com.braritro.market.view.app;

import static com.braritro.market.view.node.ProductNodeTest.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.braritro.market.R;
import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.stub.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest {

    @Test
    public void listsAnAppsCommentsAndTakesANewOneOnTop() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        DataManager.getInstance().postApkComment("1", "记事很方便", null).toBlocking().single();
        DataManager.getInstance().postApkComment("1", "同步有点慢", null).toBlocking().single();
        // This comment is on app 2 and must stay out of app 1's list, so the wait below expects
        // two items, not three.
        DataManager.getInstance().postApkComment("2", "别的应用", null).toBlocking().single();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        CommentListFragment fragment = CommentListFragment.newInstance("1", "update", "1", true, 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.getDataList().size() == 2);

        Feed posted = DataManager.getInstance().postApkComment("1", "新版好多了", null).toBlocking().single().getData();
        // The event carries the posted feed. The assertions run straight after the post with no
        // wait, so the fragment takes the feed in during the post, without reloading, and adds it
        // first to both the data list and the adapter.
        EventBus.getDefault().post(new FeedPostEvent(posted));
        assertEquals(3, fragment.getDataList().size());
        assertEquals("新版好多了", fragment.getDataList().get(0).getMessage());
        assertEquals(3, fragment.getAdapter().getItemCount());
    }
}
