/*
 * Builds an empty fragment through a factory that attaches an empty argument bundle, adding
 * nothing else to BaseFragment.
 */
package com.braritro.market.view.wallpaper;

import android.os.Bundle;

import com.braritro.market.view.base.BaseFragment;

public class PictureViewFragment extends BaseFragment {


    public static PictureViewFragment newInstance() {
        Bundle args = new Bundle();
        PictureViewFragment fragment = new PictureViewFragment();
        fragment.setArguments(args);
        return fragment;
    }


}
