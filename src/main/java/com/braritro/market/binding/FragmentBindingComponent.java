package com.braritro.market.binding;

import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.Fragment;

/** The binding component of views shown in a fragment: image loads follow its lifecycle. */
public class FragmentBindingComponent implements DataBindingComponent {
    private final Fragment mFragment;

    public FragmentBindingComponent(Fragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    /** The fragment, as the type that the caller knows it is. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment() {
        return (T) mFragment;
    }

    /** The fragment that holds the views. */
    public Fragment getContainer() {
        return mFragment;
    }
}
