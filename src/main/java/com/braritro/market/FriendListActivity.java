/*
 * Builds two FriendsFragment pages, follows then fans, each given the intent's extras plus its own
 * title and listType.
 */
package com.braritro.market;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.fragment.user.FriendsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's follows and fans in two tabs; "uid" and the user "entity" come with the intent.
 */
public class FriendListActivity extends BasePagerActivity {

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        List<Fragment> fragmentList = super.initFragments(savedInstanceState);
        // The pages are made only when the base class returns null, and the list order puts
        // follows before fans.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            fragmentList.add(page(getString(R.string.title_user_follow), "userFollow"));
            fragmentList.add(page(getString(R.string.title_user_fans), "userFans"));
        }
        return fragmentList;
    }

    private Fragment page(String title, String listType) {
        BaseFragment fragment = new FriendsFragment();
        // Each page works on its own copy of the extras, so the title and listType set here change
        // neither the intent nor the other page; with no extras the page gets only these two keys.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putString("title", title);
        args.putString("listType", listType);
        fragment.setTitle(title);
        fragment.setArguments(args);
        return fragment;
    }
}
