/*
 * Carries the Fragment itself, so any receiver keeping the event also keeps that fragment.
 */
package com.braritro.market.event;

import androidx.fragment.app.Fragment;

/**
 * The page now shown.
 */
public class FragmentChangeEvent {
    private final Fragment fragment;

    public FragmentChangeEvent(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
