package com.braritro.market.view.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braritro.market.R;
import com.braritro.market.event.FeedPostEvent;
import com.braritro.market.model.Feed;
import com.braritro.market.model.FeedDraft;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.view.feed.post.NewFeedActivity;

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
        FeedDraft draft = composer.getParcelableExtra("extra_feed_draft");
        assertEquals("apk_comment", draft.getType());
        assertEquals("1", draft.getExtraId());

        EventBus.getDefault().post(new FeedPostEvent(Feed.newBuilder().feedType("feed").build()));
        assertEquals(0, activity.getViewPager().getCurrentItem());
    }
}
