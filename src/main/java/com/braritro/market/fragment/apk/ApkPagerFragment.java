/*
 * Builds the three pages of an app or game section, all for the apkType in this fragment's
 * arguments: an "update" list, a "rank" list and the category page. Each page gets a Bundle with a
 * title, the type, and the action bar height as marginHeaderHeight, which ApkListFragment reads in
 * onCreate as its toast top margin. If the base class already returns a fragment list, that list
 * is used as is and no pages are built.
 */
package com.braritro.market.fragment.apk;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.braritro.market.R;
import com.braritro.market.fragment.BasePagerFragment;
import com.braritro.market.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ApkPagerFragment extends BasePagerFragment {

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        List<Fragment> list = super.initFragments(savedInstanceState);
        if (list != null) {
            return list;
        }

        List<Fragment> fragmentList = new ArrayList<Fragment>();

        // Defaults to 0 when the argument is absent, but getArguments itself must not be null
        // here.
        final int apkType = getArguments().getInt("apkType", 0);
        final int mMarginHeaderHeight = UiUtils.getActionBarSize(mContext);

        // new updates
        ApkListFragment newUpdatesFragment = new ApkListFragment();
        Bundle newUpdatesBundle = new Bundle();
        // Type 1 gets the app title; any other value, including the default 0, gets the game
        // title.
        newUpdatesBundle.putString("title", apkType == 1 ? getString(R.string.title_home_nav_app) : getString(R.string.title_home_nav_game));
        newUpdatesBundle.putString("listType", "update");
        newUpdatesBundle.putInt("apkType", apkType);
        newUpdatesBundle.putInt("marginHeaderHeight", mMarginHeaderHeight);
        // The title is also set directly on the fragment, read back from the bundle so both match.
        newUpdatesFragment.setTitle(newUpdatesBundle.getString("title"));
        newUpdatesFragment.setArguments(newUpdatesBundle);
        fragmentList.add(newUpdatesFragment);

        // rank
        ApkListFragment rankFragment = new ApkListFragment();
        Bundle rankBundle = new Bundle();
        rankBundle.putString("title", getString(R.string.title_app_list_rank));
        rankBundle.putString("listType", "rank");
        rankBundle.putInt("apkType", apkType);
        rankBundle.putInt("marginHeaderHeight", mMarginHeaderHeight);
        rankFragment.setTitle(rankBundle.getString("title"));
        rankFragment.setArguments(rankBundle);
        fragmentList.add(rankFragment);

        // category
        ApkCategoryFragment categoryFragment = new ApkCategoryFragment();
        Bundle categoryBundle = new Bundle();
        categoryBundle.putString("title", getString(R.string.title_app_list_category));
        // No listType for this page; ApkCategoryFragment reads only apkType from its arguments.
        categoryBundle.putInt("apkType", apkType);
        categoryBundle.putInt("marginHeaderHeight", mMarginHeaderHeight);
        categoryFragment.setTitle(categoryBundle.getString("title"));
        categoryFragment.setArguments(categoryBundle);
        fragmentList.add(categoryFragment);

        return fragmentList;
    }

}
