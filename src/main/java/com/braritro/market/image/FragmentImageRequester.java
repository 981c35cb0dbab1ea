package com.braritro.market.image;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.braritro.market.imageloader.ImageLoader;

/** Loads pictures for the views of a fragment, so that the loads end with it. */
public class FragmentImageRequester {
    private final Fragment fragment;

    public FragmentImageRequester(Fragment fragment) {
        this.fragment = fragment;
    }

    public void load(String url, ImageView imageView, int placeholderRes) {
        ImageLoader.getInstance().displayImage(fragment, url, imageView, placeholderRes);
    }
}
