package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

/** Stand-in for a content SDK widget (not served by any registry): its page, an empty fragment without the service. */
public class IDPWidget {

    private final Fragment fragment = new Fragment();

    public Fragment getFragment() {
        return fragment;
    }

    public boolean canBackPress() {
        return true;
    }

    public void backRefresh() {
    }

    public void destroy() {
    }
}
