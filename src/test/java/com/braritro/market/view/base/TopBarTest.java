/*
 * Starts several screens with the extras each needs and checks the toolbar title they set, or that
 * a screen drawing its own bar has no support action bar. Every screen starts through one helper
 * against the stub server with alice signed in, since some screens load user data.
 */
package com.braritro.market.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.braritro.market.manager.ApiManager;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.block.BlockCategoryActivity;
import com.braritro.market.view.chart.RatingChartActivity;
import com.braritro.market.view.contact.ContactListActivity;
import com.braritro.market.view.feed.FeedReplyHiddenListActivity;
import com.braritro.market.view.node.prodcut.ProductTagTabActivity;
import com.braritro.market.view.node.topic.TopicTagTabActivity;
import com.braritro.market.view.settings.EditSignatureActivity;
import com.braritro.market.view.userv9.UserSpaceV9Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The top bars of the screens: the title that a screen sets, and no window bar over a screen's own bar. */
@RunWith(RobolectricTestRunner.class)
public class TopBarTest {

    /**
     * Points the intent at the activity class and runs setup, which drives create, start and
     * resume, so callers pass bare intents that carry only extras.
     */
    private static <T extends AppCompatActivity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @Test
    public void tabScreensShowTheTitleThatTheySet() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // Both tag screens get the same one-tag array, and each is checked for its own title, not
        // for the tag.
        Intent tags = new Intent().putExtra("tag_array", new String[]{"手机"});
        assertEquals("更多话题", start(TopicTagTabActivity.class, tags).getToolbar().getTitle().toString());
        assertEquals("更多数码", start(ProductTagTabActivity.class, tags).getToolbar().getTitle().toString());
        assertEquals("酷友列表", start(ContactListActivity.class, new Intent()).getToolbar().getTitle().toString());
        Application app = RuntimeEnvironment.getApplication();
        // The user space title comes from the name passed to createIntent, here bob with uid 1002.
        assertEquals("bob", start(UserSpaceV9Activity.class, UserSpaceV9Activity.createIntent(app, "1002", "bob")).getToolbar().getTitle().toString());
    }

    @Test
    public void screensThatDrawTheirOwnTopBarHaveNoWindowBar() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        // A null support action bar means the window has no action bar of its own, so only the
        // screen's bar is drawn.
        assertNull(start(BlockCategoryActivity.class, new Intent()).getSupportActionBar());
        assertNull(start(EditSignatureActivity.class, new Intent().putExtra("signature", "old")).getSupportActionBar());
        assertNull(start(RatingChartActivity.class, new Intent().putExtra("id", "1").putExtra("title", "星河 X1")).getSupportActionBar());
        assertNull(start(FeedReplyHiddenListActivity.class, new Intent()
                .putExtra(FeedReplyHiddenListActivity.EXTRA_FEED_ID, "1")
                .putExtra(FeedReplyHiddenListActivity.EXTRA_LIST_TYPE, "lastupdate_desc")).getSupportActionBar());
    }
}
