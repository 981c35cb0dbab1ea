package com.braritro.market.view.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A pager adapter of fragments that subclasses make in createFragment (or getItem), titled by
 * getTitle.
 */
public abstract class FragmentPagerAdapterBase extends FragmentStatePagerAdapter {

    public FragmentPagerAdapterBase(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /** The page's fragment, made anew. */
    public Fragment createFragment(int position) {
        throw new UnsupportedOperationException("no page at " + position);
    }

    public String getTitle(int position) {
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }
}
