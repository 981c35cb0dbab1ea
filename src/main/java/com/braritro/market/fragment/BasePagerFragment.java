/*
 * Hosts a set of child fragments in a ViewPager, with a tab strip styled in the action bar color.
 * On view creation, initFragments returns the child fragments restored from saved state, or null.
 * setupFragments wraps the list in an adapter, and onPagerAdapterChanged binds it to the pager and
 * shows the tabs only for more than one page. The back key, scroll-to-top and becoming visible are
 * forwarded to the current page.
 */
package com.braritro.market.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.BaseActivity;
import com.braritro.market.R;
import com.braritro.market.adapter.SimpleFragmentPagerAdapter;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.PagerSlidingTabStrip;

import java.util.List;

public abstract class BasePagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
	BaseActivity.BackKeyPressListener {

    /**
     * Stays null until setupFragments receives a non-null list.
     */
    private List<Fragment> mFragmentList;
    protected SimpleFragmentPagerAdapter mPagerAdapter;
    protected PagerSlidingTabStrip mPagerTabStrip;
    protected ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.fragment_base_pager, container, false);

	mViewPager = (ViewPager) rootView.findViewById(R.id.fragment_view_pager);
	mPagerTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.fragment_pager_indicator);

	return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	// Whatever initFragments returns decides whether an adapter is built. With no saved state and
	// no override, the pager stays empty.
	setupFragments(initFragments(savedInstanceState));
    }

    @Override
    public void updateStyles() {
	// The tab strip gets white text on the action bar color, with no divider and no underline.
	if (mPagerTabStrip != null) {
	    int actionColor = UiUtils.getActionBarColor(mContext);

	    mPagerTabStrip.setTextColor(Color.WHITE);
	    mPagerTabStrip.setBackgroundColor(actionColor);
	    mPagerTabStrip.setDividerColor(Color.TRANSPARENT);
	    mPagerTabStrip.setUnderlineHeight(0);
	}
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
	super.onVisibleToUserChanged(isVisibleToUser);
	// Styles are reapplied whenever visibility to the user changes.
	updateStyles();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onBackKeyPressed() {
	Fragment currentFragment = getCurrentFragment();
	// Only pages that are BaseCardListFragment instances can consume the back key.
	if (currentFragment != null && currentFragment instanceof BaseCardListFragment) {
	    return ((BaseCardListFragment) currentFragment).onBackKeyPressed();
	} else {
	    return false;
	}
    }

    protected List<Fragment> initFragments(Bundle savedInstanceState) {
	if (savedInstanceState != null) {
	    // After recreation the child manager already holds the pages, so they are reused rather
	    // than created again.
	    List<Fragment> savedFragments = getChildFragmentManager().getFragments();
	    if (savedFragments != null && savedFragments.size() > 0) {

		return savedFragments;
	    }
	}
	return null;
    }

    public List<Fragment> getFragments() {
	return mFragmentList;
    }

    public void setupFragments(List<Fragment> fragments) {
	this.mFragmentList = fragments;

	if (this.mFragmentList != null) {
	    SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(
		    getChildFragmentManager(), this.mFragmentList);
	    setPagerAdapter(adapter);
	}
    }

    public void setPagerAdapter(SimpleFragmentPagerAdapter adapter) {
	// A null adapter, or the one already set, is ignored, so the pager is not reset for nothing.
	if ((adapter == null) || (adapter == mPagerAdapter)) {
	    return;
	} else {
	    mPagerAdapter = adapter;
	    onPagerAdapterChanged(adapter);
	}
    }

    protected void onPagerAdapterChanged(PagerAdapter pagerAdapter) {
	if (pagerAdapter != null) {
	    int itemCount = pagerAdapter.getCount();
	    mViewPager.setAdapter(pagerAdapter);
	    // Keeps every page alive. For example, 3 pages give a limit of 2. With one page the value
	    // is 0, which ViewPager raises to its minimum of 1.
	    mViewPager.setOffscreenPageLimit(itemCount - 1);
	    if (itemCount > 1) {
		mPagerTabStrip.setViewPager(mViewPager);
		mPagerTabStrip.setVisibility(View.VISIBLE);
		updateStyles();
	    } else {
		mPagerTabStrip.setVisibility(View.GONE);
	    }

	    // Page changes are received through the tab strip rather than directly from the pager.
	    mPagerTabStrip.setOnPageChangeListener(this);
	}
    }

    public int getCurrentItem() {
	// -1 signals that the pager view has not been created yet.
	return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
	if (mViewPager != null) {
	    mViewPager.setCurrentItem(position);
	}
    }

    public Fragment getCurrentFragment() {
	return mPagerAdapter != null ? mPagerAdapter.getItem(getCurrentItem()) : null;
    }

    @Override
    public void scrollToTop() {
	Fragment currentFragment = getCurrentFragment();
	if (currentFragment != null) {
	    if (currentFragment instanceof BaseFragment) {
		((BaseFragment) currentFragment).scrollToTop();
	    }
	}
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
	super.setVisibleToUser(isVisibleToUser);
	// Only becoming visible is passed on to the current page; becoming hidden is not forwarded.
	if (isVisibleToUser) {
	    Fragment currentFragment = getCurrentFragment();
	    if (currentFragment != null) {
		if (currentFragment instanceof BaseFragment) {
		    ((BaseFragment) currentFragment).setVisibleToUser(isVisibleToUser);
		}
	    }
	}
    }

}
