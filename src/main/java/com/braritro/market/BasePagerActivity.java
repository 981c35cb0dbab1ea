/*
 * Base for screens whose content is a ViewPager of fragments under a tab strip. onCreate inflates
 * the pager layout, applies an optional "title" extra and asks the subclass for pages via
 * initFragments. It then wraps the pages in a SimpleFragmentPagerAdapter and selects mCurrentItem.
 * Subclasses call super.initFragments first: it returns the restored fragments after recreation,
 * or null so the subclass builds new ones. The tab strip shows only when there is more than one
 * page.
 */
package com.braritro.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.braritro.market.adapter.SimpleFragmentPagerAdapter;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.HackyViewPager;
import com.braritro.market.widget.PagerSlidingTabStrip;

import java.util.List;

public abstract class BasePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    protected ViewPager mViewPager;
    protected PagerSlidingTabStrip mPagerTabStrip;
    protected SimpleFragmentPagerAdapter mPagerAdapter;

    /**
     * The list handed to the adapter; getFragments returns it.
     */
    private List<Fragment> mFragmentList;
    /**
     * The starting page. Subclasses may set it through setCurrentItem during initFragments, before
     * the pager applies it.
     */
    private int mCurrentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.view_base_viewpager);
    }

    protected void onCreate(Bundle savedInstanceState, int layoutResId) {
        // BaseActivity.onCreate runs first, so the theme and action bar exist before the layout.
        // setContentView then calls initView, which must find the pager and strip before
        // setupFragments uses them.
        super.onCreate(savedInstanceState);

        setContentView(layoutResId);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setupFragments(initFragments(savedInstanceState));
        mViewPager.setCurrentItem(mCurrentItem);
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.base_view_pager);
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.base_pager_indicator);
    }

    @Override
    public void updateStyles() {
        super.updateStyles();

        if (mPagerTabStrip != null) {
            int actionBarColor = UiUtils.getActionBarColor(this);
            mPagerTabStrip.setBackgroundColor(actionBarColor);
            // A divider color of 0 and an underline height of 0 hide both lines, leaving white tab
            // text on the action bar color.
            mPagerTabStrip.setDividerColor(0);
            mPagerTabStrip.setTextColor(Color.WHITE);
            mPagerTabStrip.setUnderlineHeight(0);
            mPagerTabStrip.setShouldExpand(false);
        }
    }

    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        // Only after recreation: the fragment manager already holds the restored pages, so they
        // are reused instead of being added twice.
        if (savedInstanceState != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                return fragments;
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return mFragmentList;
    }

    public void setupFragments(List<Fragment> fragments) {
        mFragmentList = fragments;
        // A null list leaves the adapter unset and the pager empty.
        if (mFragmentList != null) {
            setPagerAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList));
        }
    }

    @Override
    public void onTitleChanged(Fragment fragment, CharSequence title, int iconRes) {
        if (mPagerTabStrip != null) {
            mPagerTabStrip.notifyTabTitleChanged();
        }
        // With one page or none, the activity title follows the fragment. With several pages, only
        // the tab labels are refreshed.
        if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() <= 1) {
            setTitle(title);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
    }

    @Override
    public void onPageSelected(int position) {
        try{
            // The selected page becomes the back handler if it implements the listener. Otherwise
            // no page handles the back key.
            Fragment fragment = getFragment(position);
            mBackKeyListener = fragment instanceof BackKeyPressListener ? (BackKeyPressListener) fragment : null;
        }catch (Exception e){
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    protected void onPagerAdapterChanged(PagerAdapter pagerAdapter) {
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            mViewPager.setAdapter(pagerAdapter);
            // Keeps every page alive while off screen; for example, four pages give a limit of
            // three.
            mViewPager.setOffscreenPageLimit(count - 1);
            // The strip is bound and made the page-change listener only for two or more pages, so
            // onPageSelected is never called for a single page.
            if (count > 1) {
                mPagerTabStrip.setViewPager(mViewPager);
                mPagerTabStrip.setVisibility(View.VISIBLE);
                mPagerTabStrip.setOnPageChangeListener(this);
                updateStyles();
            } else {
                mPagerTabStrip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Also forwards the result to the page at the pager's current position.
        mPagerAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public PagerSlidingTabStrip getPagerTabStrip() {
        return mPagerTabStrip;
    }

    public int getCurrentItem() {
        // Returns -1 until initView has found the pager.
        return mViewPager == null ? -1 : mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        mCurrentItem = item;
    }

    public Fragment getFragment(int position) {
        return mPagerAdapter.getItem(position);
    }

    public SimpleFragmentPagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    public void setPagerAdapter(SimpleFragmentPagerAdapter adapter) {
        // Passing null, or the adapter already in use, does nothing.
        if (adapter != null && adapter != mPagerAdapter) {
            mPagerAdapter = adapter;
            onPagerAdapterChanged(mPagerAdapter);
        }
    }

    public Fragment getCurrentFragment() {
        return mPagerAdapter != null ? mPagerAdapter.getItem(getCurrentItem()) : null;
    }

    @Override
    public void scrollToTop() {
        Fragment f = getCurrentFragment();
        if (f != null && f instanceof BaseFragment) {
            ((BaseFragment) f).scrollToTop();
        }
    }

    public HackyViewPager getHackyViewPager() {
        // Only valid when the layout's pager is a HackyViewPager; otherwise the cast throws.
        return (HackyViewPager) mViewPager;
    }

}
