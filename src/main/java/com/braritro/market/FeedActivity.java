package com.braritro.market;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.braritro.market.fragment.feed.FeedDetailFragment;
import com.braritro.market.fragment.feed.FeedListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed screen: a feed's detail ("openType" detail), or a feed list of the "feedType" (a
 * user's plaza feeds, discoveries, comments, a topic...). The intent extras are the page's
 * arguments.
 */
public class FeedActivity extends BasePagerActivity {

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        List<Fragment> fragmentList = super.initFragments(savedInstanceState);
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            Fragment fragment;
            if ("detail".equals(args.getString("openType"))) {
                fragment = new FeedDetailFragment();
            } else {
                fragment = new FeedListFragment();
                if (!args.containsKey("listType")) {
                    args.putString("listType", "topic".equals(args.getString("feedType")) ? "topic" : "userFeed");
                }
            }
            if (TextUtils.isEmpty(args.getString("title"))) {
                setTitle(args.containsKey("topicName") ? args.getString("topicName") : getString(R.string.app_name));
            }
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
        return fragmentList;
    }
}
