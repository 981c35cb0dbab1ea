package com.braritro.market.view.base;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter of fragment pages that keeps each page under a tag of its own (getItemTag), so
 * that a page already in the fragment manager, e.g. after a recreation, is found again and not
 * created twice. Pages that leave the pager are detached and keep their state.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    private Fragment mPrimaryItem;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    /** The tag of a page; null takes the default, which depends on the position only. */
    public String getItemTag(int position) {
        return null;
    }

    private String tagOf(ViewGroup container, int position) {
        String tag = getItemTag(position);
        return tag != null ? tag : "page:" + container.getId() + ":" + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mTransaction == null) mTransaction = mFragmentManager.beginTransaction();
        String tag = tagOf(container, position);
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            mTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mTransaction.add(container.getId(), fragment, tag);
        }
        if (fragment != mPrimaryItem) fragment.setMenuVisibility(false);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mTransaction == null) mTransaction = mFragmentManager.beginTransaction();
        mTransaction.detach((Fragment) object);
        if (object == mPrimaryItem) mPrimaryItem = null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mPrimaryItem) {
            if (mPrimaryItem != null) mPrimaryItem.setMenuVisibility(false);
            fragment.setMenuVisibility(true);
            mPrimaryItem = fragment;
        }
    }

    /** The page shown now. */
    public Fragment getPrimaryItem() {
        return mPrimaryItem;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            mTransaction.commitNowAllowingStateLoss();
            mTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
