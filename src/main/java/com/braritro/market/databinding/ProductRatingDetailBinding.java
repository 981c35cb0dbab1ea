/*
 * Holds the rating page's views, found by id under a root that is itself the system-bar frame,
 * plus a product reference that callers store and read back. The product is not applied to any
 * view here: setProduct only keeps it, and views change only when callers use the exposed fields.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.braritro.market.R;
import com.braritro.market.model.Product;
import com.braritro.market.widget.DrawSystemBarFrameLayout;
import com.braritro.market.widget.HomeTabLayout;
import com.braritro.market.widget.view.IgnoreInsetFrameLayout;
import com.google.android.material.appbar.AppBarLayout;

/** Binding of a product's rating page (product_rating_detail): its header, tabs and pages. */
public class ProductRatingDetailBinding extends ViewsOnlyBinding {
    @NonNull public final DrawSystemBarFrameLayout systemBarFrameLayout;
    @NonNull public final CoordinatorLayout coordinator;
    @NonNull public final AppBarLayout appBarLayout;
    @NonNull public final IgnoreInsetFrameLayout ignoreInsetFrameLayout;
    @NonNull public final LinearLayout headerContentView;
    @NonNull public final View spacerView;
    @NonNull public final TextView titleView;
    @NonNull public final TextView publishInfo;
    @NonNull public final ImageView ratingIconView;
    @NonNull public final TextView ratingTextView;
    @NonNull public final Toolbar toolbar;
    @NonNull public final ComposeView composeView;
    @NonNull public final HomeTabLayout tabs;
    @NonNull public final ViewPager viewPager;

    /**
     * Null until setProduct is called; nothing else in the binding reads it.
     */
    @Nullable
    private Product mProduct;

    public ProductRatingDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The root is cast rather than looked up, so the layout's top-level view must be a
        // DrawSystemBarFrameLayout or construction fails with a ClassCastException.
        systemBarFrameLayout = (DrawSystemBarFrameLayout) root;
        // The other thirteen views must carry these ids in the layout; a missing one leaves its
        // field null.
        coordinator = root.findViewById(R.id.coordinator);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        ignoreInsetFrameLayout = root.findViewById(R.id.ignore_inset_frame_layout);
        headerContentView = root.findViewById(R.id.header_content_view);
        spacerView = root.findViewById(R.id.spacer_view);
        titleView = root.findViewById(R.id.title_view);
        publishInfo = root.findViewById(R.id.publish_info);
        ratingIconView = root.findViewById(R.id.rating_icon_view);
        ratingTextView = root.findViewById(R.id.rating_text_view);
        toolbar = root.findViewById(R.id.toolbar);
        composeView = root.findViewById(R.id.compose_view);
        tabs = root.findViewById(R.id.tabs);
        viewPager = root.findViewById(R.id.view_pager);
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(@Nullable Product product) {
        // Stores the reference only: no rebind is requested and no view changes, so a later
        // getProduct returns exactly this value, null included.
        mProduct = product;
    }
}
