/*
 * Lays out a tab bar under the toolbar, above a ViewPager whose pages come through a
 * FragmentStatePagerAdapter. onCreate fetches the titles from onCreateTabs once and keeps them in
 * mTabTitles. The tab count, the default tags, the default titles and the tab mode are all read
 * from that array. Pages are tagged by their title unless getFragmentItemTag is overridden.
 */
package com.braritro.market.view.base;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.braritro.market.R;
import com.google.android.material.tabs.TabLayout;

/**
 * An activity of tabs under a toolbar: the titles come from onCreateTabs, the page of each tab
 * from getFragmentItem, kept under getFragmentItemTag (the title by default).
 */
public abstract class TabActivity extends BaseActivity {

    private CoordinatorLayout mCoordinatorLayout;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] mTabTitles;

    protected abstract String[] onCreateTabs();

    protected abstract Fragment getFragmentItem(int position);

    /**
     * Tags must differ between tabs, because the adapter looks a page up by its tag before making
     * a new one.
     */
    protected String getFragmentItemTag(int position) {
        return mTabTitles[position];
    }

    /** The title of a tab; the one that onCreateTabs gives by default. */
    protected String getPageTitle(int position) {
        return mTabTitles[position];
    }

    /** The tab shown first. */
    protected int getDefaultPosition() {
        return 0;
    }

    /** 0: tabs fill the width; 1: tabs scroll. */
    protected int getTabStyle() {
        // Example: five titles give 1 (scrolling tabs); four or fewer give 0 (fixed tabs).
        return mTabTitles.length > 4 ? 1 : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, since getCount, the tags, the titles and getTabStyle all read
        // mTabTitles.
        mTabTitles = onCreateTabs();
        mTabLayout = new TabLayout(this);
        mViewPager = new ViewPager(this);
        // The adapter adds each page into the container by this id, so it is set before
        // setAdapter.
        mViewPager.setId(R.id.view_pager);
        ToolbarLayout layout = new ToolbarLayout(this, mViewPager, mTabLayout);
        mCoordinatorLayout = layout.coordinatorLayout;
        mToolbar = layout.toolbar;

        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getFragmentItem(position);
            }

            @Override
            public String getItemTag(int position) {
                return getFragmentItemTag(position);
            }

            @Override
            public int getCount() {
                return mTabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TabActivity.this.getPageTitle(position);
            }
        });
        // The mode is set before setupWithViewPager, which creates the tabs from the adapter's
        // page titles.
        mTabLayout.setTabMode(getTabStyle() == 1 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
        // This comes after setAdapter, so the pager already has pages to move to.
        mViewPager.setCurrentItem(getDefaultPosition());
    }

    public String[] getTabTitles() {
        return mTabTitles;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return mCoordinatorLayout;
    }
}
