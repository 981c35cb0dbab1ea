/*
 * Builds the three tabs of the feed pager (latest updates, hot comments and a topic tab), but only
 * when the base class returns no fragment list. Each tab gets its title, a listType, feedType
 * "feed" and the action bar height as marginHeaderHeight, which FeedListFragment uses as its toast
 * offset.
 */
package com.braritro.market.fragment.feed;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.braritro.market.R;
import com.braritro.market.fragment.BasePagerFragment;
import com.braritro.market.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedPagerFragment extends BasePagerFragment {

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        List<Fragment> fragmentList = super.initFragments(savedInstanceState);

        // A non-null list from the base class is returned unchanged.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();

            FeedListFragment feedListFragment;
            Bundle bundle;
            // Computed once and shared by all three tabs.
            int marginHeaderHeight = UiUtils.getActionBarSize(mContext);

            feedListFragment = new FeedListFragment();
            bundle = new Bundle();
            bundle.putString("title", getString(R.string.title_feed_update));
            bundle.putString("listType", "update");
            // With feedType "feed", FeedListFragment.onDataLoadStart keeps its default
            // /feed/getFeedList path.
            bundle.putString("feedType", "feed");
            bundle.putInt("marginHeaderHeight", marginHeaderHeight);
            feedListFragment.setTitle(bundle.getString("title"));
            feedListFragment.setArguments(bundle);
            fragmentList.add(feedListFragment);

            feedListFragment = new FeedListFragment();
            bundle = new Bundle();
            bundle.putString("title", getString(R.string.title_feed_hot_comment));
            bundle.putString("listType", "hotComment");
            bundle.putString("feedType", "feed");
            bundle.putInt("marginHeaderHeight", marginHeaderHeight);
            feedListFragment.setTitle(bundle.getString("title"));
            feedListFragment.setArguments(bundle);
            fragmentList.add(feedListFragment);

            feedListFragment = new FeedTopicFragment();
            bundle = new Bundle();
            bundle.putString("title", getString(R.string.title_feed_topic));
            // The topic name is the tab's own title, which FeedTopicFragment wraps in '#' marks
            // for its hint.
            bundle.putString("topicName", bundle.getString("title"));
            bundle.putString("listType", "topic");
            bundle.putString("feedType", "feed");
            bundle.putInt("marginHeaderHeight", marginHeaderHeight);
            feedListFragment.setTitle(bundle.getString("title"));
            feedListFragment.setArguments(bundle);
            fragmentList.add(feedListFragment);
        }

        return fragmentList;
    }
}
