/*
 * Hosts a NewFeedFragment in the toolbar activity, built from the FeedDraft parcelable in the
 * launching intent under "extra_feed_draft", which is null when that extra is absent.
 */
package com.braritro.market.view.feed;

import android.app.Fragment;

import com.braritro.market.model.FeedDraft;
import com.braritro.market.view.base.ToolbarActivity;
import com.braritro.market.view.feed.post.NewFeedFragment;

public class NewFeedActivity
        extends ToolbarActivity {


    @Override
    public Fragment onCreateFragment() {
        return getNewFeedFragment();
    }

    public NewFeedFragment getNewFeedFragment() {
        return NewFeedFragment.newInstance(getIntent().<FeedDraft>getParcelableExtra("extra_feed_draft"));
    }

}
