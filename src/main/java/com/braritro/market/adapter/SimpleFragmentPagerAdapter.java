/*
 * Pages a list of fragments through FragmentStatePagerAdapter and supplies each tab's title and
 * icon to PagerSlidingTabStrip. The list is held by reference and the add, set and remove methods
 * change it directly, so the pager only picks up changes after notifyDataSetChanged is called.
 */
package com.braritro.market.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter implements
        PagerSlidingTabStrip.PagerSlidingTabProvider {

    /**
     * Never null after construction, because setItems swaps a null argument for an empty list.
     */
    private List<Fragment> mFragments;

    public SimpleFragmentPagerAdapter(FragmentManager fm) {
        this(fm, null);
    }

    public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        setItems(fragmentList);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = getItem(position);
        // Only BaseFragment pages have titles; other fragments get an empty title.
        return fragment instanceof BaseFragment ? ((BaseFragment) fragment).getTitle() : "";
    }

    @Override
    public int getPageIconResource(int position) {
        Fragment fragment = getItem(position);
        // Fragments that are not BaseFragment get 0.
        return fragment instanceof BaseFragment ? ((BaseFragment) fragment).getTitleIconResource() : 0;
    }

    public void setItems(List<Fragment> fragmentList) {
        if (fragmentList == null) {
            mFragments = new ArrayList<>();
        } else {
            // The caller's list is kept, not copied, so later changes to it also change the pages.
            mFragments = fragmentList;
        }
    }

    public List<Fragment> getItems() {
        return mFragments;
    }

    public Fragment setItem(int index, Fragment fragment) {
        return mFragments.set(index, fragment);
    }

    public boolean addItem(Fragment fragment) {
        return mFragments.add(fragment);
    }

    public void addItem(int index, Fragment fragment) {
        mFragments.add(index, fragment);
    }

    public boolean removeItem(Fragment fragment) {
        return mFragments.remove(fragment);
    }

    public Fragment removeItem(int index) {
        return mFragments.remove(index);
    }

    public void clear() {
        mFragments.clear();
    }

}
