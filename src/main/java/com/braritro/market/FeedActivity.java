package com.braritro.market;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.feed.FeedDetailFragment;
import com.braritro.market.fragment.feed.FeedListFragment;
import com.braritro.market.fragment.feed.FeedTopicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed screen: a feed's detail ("openType" detail, with the feed "entity" or its "id"), a
 * topic's feeds with a bar to post to it ("feedType" topic, "topicName"), or a user's list (the
 * "uid"'s plaza feeds, discoveries, liked discoveries, comments...). The intent extras are the
 * page's arguments.
 */
public class FeedActivity extends BasePagerActivity {

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        List<Fragment> fragmentList = super.initFragments(savedInstanceState);
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            String feedType = args.getString("feedType", "");
            boolean isMine = args.getInt("uid") == AppHelper.getApplication().getLoginUid();
            Fragment fragment;
            int titleRes = R.string.app_name;
            if ("detail".equals(args.getString("openType"))) {
                fragment = new FeedDetailFragment();
            } else if ("topic".equals(feedType)) {
                fragment = new FeedTopicFragment();
                args.putString("listType", "topic");
            } else {
                fragment = new FeedListFragment();
                // A user's plaza feeds are the list of type userFeed.
                if ("plaza".equals(feedType)) {
                    args.putString("feedType", "userFeed");
                    titleRes = isMine ? R.string.title_my_feed : R.string.title_home_nav_plaza;
                } else if ("discovery".equals(feedType)) {
                    titleRes = "open_liked_list".equals(args.getString("openType")) ? R.string.title_my_like_feed
                            : isMine ? R.string.title_my_discovery : R.string.title_home_nav_discovery;
                }
                if (!args.containsKey("listType")) args.putString("listType", "userFeed");
            }
            if (TextUtils.isEmpty(args.getString("title"))) {
                setTitle(args.containsKey("topicName") ? args.getString("topicName") : getString(titleRes));
            }
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
        return fragmentList;
    }
}
