/*
 * Two tabs on top of TabActivity: position 0 holds a FeedListFragment driven by
 * AtCommentListPresenter, and position 1 a MessageListFragment with MessageListPresenter.
 * Fragments made by getFragmentItem get their presenter at once. After a restore, onCreate finds
 * the existing fragments by tag and gives them new presenters.
 */
package com.braritro.market.view.notification;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.braritro.market.R;
import com.braritro.market.view.base.TabActivity;
import com.braritro.market.view.feed.FeedListFragment;

/**
 * The user's notifications: the replies that mention them and the private messages, a tab each.
 * EXTRA_PAGE picks the tab that opens.
 */
public class NotificationActivity extends TabActivity {
    public static final String EXTRA_PAGE = "page";

    private static final int TAB_AT_COMMENT = 0;
    private static final int TAB_MESSAGE = 1;

    @Override
    protected String[] onCreateTabs() {
        return new String[]{getString(R.string.title_at_comment), getString(R.string.title_messages)};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_notification);
        // Restored pages come back without their presenters, which are not saved.
        if (savedInstanceState != null) {
            for (int i = 0; i < getTabTitles().length; i++) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentItemTag(i));
                if (fragment != null) setPresenter(fragment, i);
            }
        }
    }

    @Override
    protected int getDefaultPosition() {
        // Only the upper end is limited: a page of 5 opens the message tab, while a negative page
        // is returned unchanged.
        return Math.min(getIntent().getIntExtra(EXTRA_PAGE, 0), TAB_MESSAGE);
    }

    @Override
    protected Fragment getFragmentItem(int position) {
        Fragment fragment = position == TAB_AT_COMMENT ? FeedListFragment.newInstance() : MessageListFragment.newInstance();
        setPresenter(fragment, position);
        return fragment;
    }

    private void setPresenter(Fragment fragment, int position) {
        if (position == TAB_AT_COMMENT) {
            // Any position other than TAB_AT_COMMENT is handled as the message tab, so the cast in
            // the else branch holds only while the positions are 0 and 1.
            FeedListFragment list = (FeedListFragment) fragment;
            list.setPresenter(new AtCommentListPresenter(list));
        } else {
            MessageListFragment list = (MessageListFragment) fragment;
            list.setPresenter(new MessageListPresenter(list));
        }
    }
}
