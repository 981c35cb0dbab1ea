/*
 * Ties FragmentStatePagerAdapter to two abstract hooks: getItem passes to createFragment and
 * getPageTitle to getTitleText, each with the same position.
 */
package com.braritro.market.view.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A pager of fragments that subclasses create (createFragment) and name (getTitleText).
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Called whenever the pager needs the page at that position.
     */
    public abstract Fragment createFragment(int position);

    public abstract String getTitleText(int position);

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitleText(position);
    }
}
