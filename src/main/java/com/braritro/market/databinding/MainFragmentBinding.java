/*
 * Holds the main fragment's search header, page container, picture switcher and status-bar views,
 * looked up by id from an already inflated root. inflate creates that root through
 * DataBindingUtil, which constructs this binding for it. The binding has no variables, so its
 * fields are fixed once the constructor ends.
 */
package com.braritro.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.braritro.market.R;

/**
 * Binding of the main_fragment layout: the search header over the pages, the picture behind the home list and the status bar's background and cover.
 */
public class MainFragmentBinding extends ViewsOnlyBinding {

    @NonNull
    public final android.widget.ImageSwitcher imageSwitcher;
    @NonNull
    public final View statusBarBackground;
    @NonNull
    public final android.widget.FrameLayout mainPageContainer;
    @NonNull
    public final View statusBarCover;
    @NonNull
    public final com.braritro.market.widget.SearchAppHeader searchHeader;

    public MainFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null when an id is missing, so the layout must hold each of these
        // five ids for the fields to be non-null.
        this.imageSwitcher = root.findViewById(R.id.image_switcher);
        this.statusBarBackground = root.findViewById(R.id.status_bar_background);
        this.mainPageContainer = root.findViewById(R.id.main_page_container);
        this.statusBarCover = root.findViewById(R.id.status_bar_cover);
        this.searchHeader = root.findViewById(R.id.search_header);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the parent only supplies layout parameters, and the view comes
        // back unattached.
        return DataBindingUtil.inflate(inflater, R.layout.main_fragment, root, attachToRoot);
    }
}
