/*
 * Shows a feed of posts for one topic tag in a toolbar activity that hosts a single
 * FeedListFragment. onCreate reads the tag from the intent, shows it as the title, and sets an add
 * icon on the floating button. onFragmentCreated attaches a TopicFeedPresenter for the tag. A
 * successful result for REQUEST_CODE reloads the list while it is visible.
 */
package com.braritro.market.view.feed;

import android.content.Intent;
import android.os.Bundle;

import com.braritro.market.R;
import com.braritro.market.view.base.ToolbarActivity;

@Deprecated
public class TopicFeedActivity extends ToolbarActivity<FeedListFragment> {

    public static final String EXTRA_TAG = "extra_tag";
    private static final int REQUEST_CODE = 5234;

    private String tag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getStringExtra(EXTRA_TAG);
        // A tag such as "news" becomes the title "#news# " with a trailing space; a tag that
        // already contains '#' is shown as given.
        if (!tag.contains("#")) {
            tag = String.format("#%s# ", tag);
        }
        setTitle(tag);
        getFab().setImageResource(R.drawable.ic_add_white_24dp);
    }

    @Override
    public FeedListFragment onCreateFragment() {
        return FeedListFragment.newInstance();
    }

    @Override
    protected void onFragmentCreated(FeedListFragment fragment) {
        super.onFragmentCreated(fragment);
        // The presenter gets the raw extra, not the '#'-wrapped title, because its filter adds the
        // '#' marks itself.
        fragment.setPresenter(new TopicFeedPresenter(fragment, getIntent().getStringExtra(EXTRA_TAG)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (isFragmentVisible()) {
                getContentFragment().reloadData();
            }
        }
    }
}
