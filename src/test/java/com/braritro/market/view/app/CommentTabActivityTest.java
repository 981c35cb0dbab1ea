/*
 * Checks an app's tabbed comment screen: which tab the index extra opens, the composer that the
 * action button starts, the return to the first tab after a post, that refreshing the first tab
 * repeats no comment, and that the tab at index 2 lists the latest comment first. Data is seeded
 * in the stub server or posted through DataManager before the screen starts.
 */
package com.braritro.market.view.app;

import static com.braritro.market.view.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braritro.market.R;
import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.manager.ApiManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.post.NewFeedActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentTabActivityTest {

    @Test
    public void tabsOfAnAppsCommentsOpenItsComposerAndShowAPostedComment() throws Exception {
        ApiServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentTabActivity.class)
                .putExtra(CommentTabActivity.KEY_APK_ID, "1").putExtra(CommentTabActivity.KEY_TARGET_ID, "1")
                .putExtra(CommentTabActivity.KEY_TITLE, "记事本").putExtra(CommentTabActivity.KEY_INDEX, 2);
        CommentTabActivity activity = Robolectric.buildActivity(CommentTabActivity.class, intent).setup().get();
        assertEquals(3, activity.getTabTitles().length);
        assertEquals(2, activity.getViewPager().getCurrentItem());

        activity.findViewById(R.id.action_view).performClick();
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewFeedActivity.class.getName(), composer.getComponent().getClassName());
        // The composer gets a draft typed apk_comment whose extra id is the app id 1, tying the
        // new post to that app.
        FeedDraft draft = composer.getParcelableExtra("extra_feed_draft");
        assertEquals("apk_comment", draft.getType());
        assertEquals("1", draft.getExtraId());

        // A posted feed event, here a plain feed, moves the pager back to the first tab.
        EventBus.getDefault().post(new FeedPostEvent(Feed.newBuilder().feedType("feed").build()));
        assertEquals(0, activity.getViewPager().getCurrentItem());
    }

    @Test
    public void aRefreshOfTheUpdateTabShowsEachCommentOnce() throws Exception {
        ApiServer server = ApiServer.start();
        for (String id : new String[]{"901", "902"}) {
            JsonObject comment = new JsonObject();
            comment.addProperty("entityType", "feed");
            comment.addProperty("id", id);
            comment.addProperty("feedType", "comment");
            comment.addProperty("targetId", "1");
            comment.addProperty("message", "comment " + id);
            comment.addProperty("dateline", 1700000000);
            comment.add("picArray", new com.google.gson.JsonArray());
            server.collection("feeds").add(comment);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentTabActivity.class)
                .putExtra(CommentTabActivity.KEY_APK_ID, "1").putExtra(CommentTabActivity.KEY_TARGET_ID, "1");
        CommentTabActivity activity = Robolectric.buildActivity(CommentTabActivity.class, intent).setup().get();
        // With no index extra, the first fragment is the update tab's list.
        CommentListFragment updates = (CommentListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Waiting for both seeded comments makes the reload below start only after the first load
        // has finished.
        waitFor(() -> updates.getDataList().size() == 2);

        updates.reloadData();
        // The reload must add no copies: once it ends, the list still holds two items, one per
        // comment.
        waitFor(() -> !updates.isRefreshing());
        assertEquals(2, updates.getDataList().size());
    }

    @Test
    public void theNewestTabListsTheLatestCommentFirst() throws Exception {
        ApiServer.start();
        ApiManager.getInstance().login("alice", "alice-pass").toBlocking().single();
        DataManager.getInstance().postApkComment("1", "先发的评论", null).toBlocking().single();
        DataManager.getInstance().postApkComment("1", "后发的评论", null).toBlocking().single();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentTabActivity.class)
                .putExtra(CommentTabActivity.KEY_APK_ID, "1").putExtra(CommentTabActivity.KEY_TARGET_ID, "1")
                .putExtra(CommentTabActivity.KEY_INDEX, 2);
        CommentTabActivity activity = Robolectric.buildActivity(CommentTabActivity.class, intent).setup().get();
        // instantiateItem hands back the adapter's fragment for position 2, the newest tab.
        CommentListFragment newest = (CommentListFragment) activity.getViewPager().getAdapter().instantiateItem(activity.getViewPager(), 2);
        waitFor(() -> newest.getDataList().size() == 2);
        // The comment posted second comes first.
        assertEquals("后发的评论", newest.getDataList().get(0).getMessage());
    }
}
