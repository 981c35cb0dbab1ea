/*
 * Finds the image pager, its width-limited container, the count text, the indicator and a spacer
 * by id on the root, and keeps them as final fields for the image viewer code to drive.
 */
package com.braritro.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.braritro.market.R;
import com.braritro.market.widget.view.IndicatorView;
import com.braritro.market.widget.view.MaxWidthFrameLayout;

/** Binding of the feed_image_page_view_part layout: the large pictures' pager, count and dots. */
public class FeedImagePageViewPartBinding extends ViewsOnlyBinding {
    @NonNull
    public final MaxWidthFrameLayout viewPagerContainer;
    /**
     * ViewPager2 is built on RecyclerView, so it takes a RecyclerView.Adapter rather than a
     * PagerAdapter.
     */
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final TextView imageCountView;
    @NonNull
    public final IndicatorView indicatorView;
    @NonNull
    public final View viewPagerSpaceView;

    public FeedImagePageViewPartBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        viewPagerContainer = root.findViewById(R.id.view_pager_container);
        viewPager = root.findViewById(R.id.view_pager);
        imageCountView = root.findViewById(R.id.image_count_view);
        indicatorView = root.findViewById(R.id.indicator_view);
        // The spacer is held as a plain View, so only its size or visibility can be adjusted
        // through this field.
        viewPagerSpaceView = root.findViewById(R.id.view_pager_space_view);
        setRootTag(root);
        invalidateAll();
    }
}
