/*
 * Holds the album screen's views, resolved by slot: the app bar, toolbar, pager, comment bar and
 * the two mask views. It also keeps an AlbumDetailViewModel that no binding reads, so callers
 * fetch it back with getViewModel.
 */
package com.braritro.market.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.braritro.market.R;
import com.braritro.market.view.album.AlbumDetailViewModel;
import com.braritro.market.widget.CommentBar;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Binding of the album_test_view layout, the album screen: its bar, its pages (apps and comments),
 * its comment bar and the placeholder mask shown while it loads. The view model is held for the
 * screen; no view reads it.
 */
public class AlbumTestViewBinding extends ViewsOnlyBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 6 follow this order; slot 0 is the root.
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
        sViewsWithIds.put(R.id.comment_bar, 4);
        sViewsWithIds.put(R.id.mask_view, 5);
        sViewsWithIds.put(R.id.mask_back_view, 6);
    }

    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final CommentBar commentBar;
    @NonNull
    public final ImageView maskView;
    @NonNull
    public final View maskBackView;
    @Nullable
    protected AlbumDetailViewModel mViewModel;

    public AlbumTestViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the six mapped ids plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private AlbumTestViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.appBar = (AppBarLayout) bindings[1];
        this.toolbar = (Toolbar) bindings[2];
        this.viewPager = (ViewPager) bindings[3];
        this.commentBar = (CommentBar) bindings[4];
        this.maskView = (ImageView) bindings[5];
        this.maskBackView = (View) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable AlbumDetailViewModel viewModel) {
        // Stored only: it is neither observed nor invalidated, so no view changes when it is set.
        mViewModel = viewModel;
    }

    @Nullable
    public AlbumDetailViewModel getViewModel() {
        // Returns the last model passed to setViewModel, or null.
        return mViewModel;
    }
}
