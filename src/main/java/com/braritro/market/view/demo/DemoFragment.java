package com.braritro.market.view.demo;

import android.os.Bundle;

import com.braritro.market.view.cardlist.EntityResultListFragment;

/**
 * A list of apps (a user's followed apps, the favorite ones) that its presenter requests; the
 * user whose apps they are goes in the "uid" argument.
 */
public class DemoFragment extends EntityResultListFragment {

    public static DemoFragment newInstance() {
        DemoFragment fragment = new DemoFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static DemoFragment newInstance(String uid) {
        DemoFragment fragment = newInstance();
        fragment.getArguments().putString("uid", uid);
        return fragment;
    }
}
