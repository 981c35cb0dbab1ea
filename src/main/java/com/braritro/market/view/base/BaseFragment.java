package com.braritro.market.view.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. A host may give the fragment an identity (a page name such as a
 * tab title) that statistics report as the page name.
 */
public class BaseFragment extends Fragment {

    private String mFragmentIdentity;

    public BaseFragment getFragment() {
        return this;
    }

    public void setFragmentIdentity(String identity) {
        mFragmentIdentity = identity;
    }

    public String getFragmentIdentity() {
        return mFragmentIdentity;
    }

    /** The identity a host gave, else the class name. */
    public String getPageName() {
        return mFragmentIdentity != null ? mFragmentIdentity : getClass().getSimpleName();
    }
}
