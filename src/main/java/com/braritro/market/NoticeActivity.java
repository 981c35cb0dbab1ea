/*
 * Builds four notice tabs, one NoticeListFragment and three NoticeFeedListFragments, each with a
 * fresh Bundle that holds its title, listType and feedType, and opens the tab given by
 * currentIndex.
 */
package com.braritro.market;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.fragment.user.NoticeFeedListFragment;
import com.braritro.market.fragment.user.NoticeListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices in four tabs (notifications, @me, @me in comments, comments on me), opened on the
 * "currentIndex" tab.
 */
public class NoticeActivity extends BasePagerActivity {

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        List<Fragment> fragmentList = super.initFragments(savedInstanceState);
        // The pages, the screen title and the starting tab are set only when the base class
        // returns null.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            setTitle(R.string.title_notice);
            fragmentList.add(page(new NoticeListFragment(), R.string.title_notice_notification, "notification"));
            fragmentList.add(page(new NoticeFeedListFragment(), R.string.title_notice_at_me, "atMe"));
            fragmentList.add(page(new NoticeFeedListFragment(), R.string.title_notice_at_comment_me, "atCommentMe"));
            fragmentList.add(page(new NoticeFeedListFragment(), R.string.title_notice_comment_me, "commentMe"));
            // A missing currentIndex opens the first tab, notifications, and index 2 opens the
            // @me-in-comments tab, following the order of the adds above.
            setCurrentItem(getIntent().getIntExtra("currentIndex", 0));
        }
        return fragmentList;
    }

    private Fragment page(BaseFragment fragment, int titleRes, String listType) {
        // This is a new Bundle rather than a copy of the intent's extras, so none of the intent's
        // keys reach the pages.
        Bundle args = new Bundle();
        args.putString("title", getString(titleRes));
        args.putString("listType", listType);
        // The @me and reply lists show the feeds that the notices are about.
        args.putString("feedType", "feed");
        fragment.setTitle(args.getString("title"));
        fragment.setArguments(args);
        return fragment;
    }
}
